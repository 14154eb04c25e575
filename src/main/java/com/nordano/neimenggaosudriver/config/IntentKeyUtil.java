/*
 * Shared string keys, each equal to its own field name, for version, update-check, download-link
 * and guide-path values, so that the code writing a value and the code reading it use the same
 * spelling.
 */
package com.nordano.neimenggaosudriver.config;

public class IntentKeyUtil {
    /**
     * 版本号
     */
    public static final String version = "version";

    /**
     * 公司版本号
     */
    public static final String versionno = "versionno";

    /**
     * 是否需要更新
     */
    public static final String needUpdate = "needUpdate";

    /**
     * 公司释放时间
     */
    public static final String releasetime = "releasetime";

    /**
     * 本地更新检查时间
     */
    public static final String localreleasetime = "localreleasetime";

    /**
     * 下载地址
     */
    public static final String downloadhref = "downloadhref";

    //引导页路径
    public static final String guidePathList = "guidePathList";
}
