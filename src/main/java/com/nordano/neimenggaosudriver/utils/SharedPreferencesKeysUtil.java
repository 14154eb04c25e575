package com.nordano.neimenggaosudriver.utils;

/**
 * 类描述:Shared保存数据key
 */
public class SharedPreferencesKeysUtil {
    //Shared保存 司机登陆状态key
    public static final String driverLoginStatus = "driverLoginStatus";
    //Shared保存 司机工作状态key
    public static final String driverWorkStatus = "driverWorkStatus";

    //Shared保存 广告地址 key
    public static final String adUrl = "adUrl";

}
