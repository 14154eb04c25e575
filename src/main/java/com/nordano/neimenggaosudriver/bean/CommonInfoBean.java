/*
 * Holds app-wide information: a version as both a string and an int number, a download address, an
 * ad page, a list of guide pages, a release time, a locally kept release time, a contact value and
 * whether an update is needed; toString prints every field.
 */
package com.nordano.neimenggaosudriver.bean;

import java.io.Serializable;
import java.util.List;

public class CommonInfoBean implements Serializable {
    private String version;//版本号
    /**
     * Integer form of the version, separate from the string in version; the two are set
     * independently and nothing here keeps them in step.
     */
    private int versionno;//版本号
    private String downloadhref;//下载地址
    private String adpage;//广告页
    private List<String> guidepage;//引导页
    private String releasetime;//发布时间
    private String localreleasetime;//本地保留信息发布时间
    private String concact;//联系方式

    /**
     * Defaults to false until setNeedupdate is called.
     */
    private boolean needupdate;//是否需要升级

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDownloadhref() {
        return downloadhref;
    }

    public void setDownloadhref(String downloadhref) {
        this.downloadhref = downloadhref;
    }

    public String getAdpage() {
        return adpage;
    }

    public void setAdpage(String adpage) {
        this.adpage = adpage;
    }

    /**
     * Returns the stored list itself, so changes made through it change this bean.
     */
    public List<String> getGuidepage() {
        return guidepage;
    }

    public void setGuidepage(List<String> guidepage) {
        this.guidepage = guidepage;
    }

    public String getReleasetime() {
        return releasetime;
    }

    public void setReleasetime(String releasetime) {
        this.releasetime = releasetime;
    }

    public String getLocalreleasetime() {
        return localreleasetime;
    }

    public void setLocalreleasetime(String localreleasetime) {
        this.localreleasetime = localreleasetime;
    }

    public String getConcact() {
        return concact;
    }

    public void setConcact(String concact) {
        this.concact = concact;
    }

    public int getVersionno() {
        return versionno;
    }

    public void setVersionno(int versionno) {
        this.versionno = versionno;
    }

    public boolean isNeedupdate() {
        return needupdate;
    }

    public void setNeedupdate(boolean needupdate) {
        this.needupdate = needupdate;
    }

    @Override
    public String toString() {
        // Strings are printed in single quotes and the number, boolean and list without, so a null
        // string shows as 'null'.
        return "CommonInfoBean{" +
                "version='" + version + '\'' +
                ", versionno=" + versionno +
                ", downloadhref='" + downloadhref + '\'' +
                ", adpage='" + adpage + '\'' +
                ", guidepage=" + guidepage +
                ", releasetime='" + releasetime + '\'' +
                ", localreleasetime='" + localreleasetime + '\'' +
                ", concact='" + concact + '\'' +
                ", needupdate=" + needupdate +
                '}';
    }
}
