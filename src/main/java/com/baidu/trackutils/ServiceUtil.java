/*
 * Checks whether a service class is among the running services reported by ActivityManager.
 */
package com.baidu.trackutils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 服务状态工具
 */
public class ServiceUtil {

    /**
     * 判断服务是否正在运行
     *
     * @param serviceClassName 服务的完整类名
     */
    public static boolean checkServiceStatus(Context context, String serviceClassName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the whole list, so no running service is cut off.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            // This is an exact match against the full class name, so a simple name never matches.
            if (serviceClassName.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
