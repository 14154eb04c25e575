/*
 * Key names, each the same text as its field, for stored driver status, update time, auto-download
 * and launch image values; writers and readers must share these exact strings.
 */
package com.nordano.neimenggaosudriver.config;

public class SharedPreferencesKeyUtil {
    /**
     * 司机工作状态
     */
    public static final String  driverWorkStatus = "driverWorkStatus";

    /**
     * 司机登录状态
     */
    public static final String  driverLoginStatus = "driverLoginStatus";
    /**
     * app更新时间
     */
    public static final String  appUpdateTime= "appUpdateTime";
    /**
     * 是否自动下载
     */
    public static final String  autoDownLoad= "autoDownLoad";
    /**
     * 启动页图片路径
     */
    public static final String  adPath= "adPath";
}
