/*
 * Reads device and system facts straight from android.os.Build and Settings.Secure on every call,
 * with nothing cached; only the identifier needs a Context.
 */
package com.nordano.neimenggaosudriver.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备信息工具类
 */
public class DeviceInfoUtil {

    /**
     * 系统版本号
     */
    public static String getDisplay() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 手机品牌
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 手机型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 设备唯一标识（uuid）。Android 10 起应用无法读取IMEI，用 ANDROID_ID 代替
     */
    public static String getIMEI(Context context) {
        // The value is a hex string, not a 15-digit IMEI, so any code that checks its format must
        // allow letters; it can change after a factory reset.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
