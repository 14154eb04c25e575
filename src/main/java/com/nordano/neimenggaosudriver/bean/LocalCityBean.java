/*
 * Pairs a string tag with an offline-map update element; both are set by the constructor, can be
 * replaced through setters and are printed by toString.
 */
package com.nordano.neimenggaosudriver.bean;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;

import java.io.Serializable;

public class LocalCityBean implements Serializable {
    private String tag;
    /**
     * Stored as passed; the constructor and setter take whatever element the caller gives,
     * including null.
     */
    private MKOLUpdateElement mMKOLUpdateElement;

    public LocalCityBean(String tag, MKOLUpdateElement MKOLUpdateElement) {
        this.tag = tag;
        this.mMKOLUpdateElement = MKOLUpdateElement;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public MKOLUpdateElement getMKOLUpdateElement() {
        return mMKOLUpdateElement;
    }

    public void setMKOLUpdateElement(MKOLUpdateElement MKOLUpdateElement) {
        mMKOLUpdateElement = MKOLUpdateElement;
    }

    @Override
    public String toString() {
        return "LocalCityBean{" +
                "tag='" + tag + '\'' +
                ", mMKOLUpdateElement=" + mMKOLUpdateElement +
                '}';
    }
}
