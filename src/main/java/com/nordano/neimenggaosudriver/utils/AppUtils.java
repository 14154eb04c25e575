/*
 * Reads this app's version name and code from the package manager. It can also open the system
 * details page for this app so the user can grant permissions by hand.
 */
package com.nordano.neimenggaosudriver.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * 应用信息工具类
 */
public class AppUtils {

    private static final String TAG = "AppUtils";

    /**
     * 获取应用版本名
     */
    public static String getVersionName(Context context) {
        try {
            // Queries the package info for this app's own package with no extra flags.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "getVersionName: " + e);
            // An empty string is returned when the package cannot be found.
            return "";
        }
    }

    /**
     * 获取应用版本号
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "getVersionCode: " + e);
            // 0 is returned when the package cannot be found.
            return 0;
        }
    }

    /**
     * 打开应用详情设置页（用于手动开启权限）
     */
    public static void openAppDetailSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The data must be a package: URI with this app's name, or the settings page cannot tell
        // which app to open.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
