/*
 * Returns the package name of the given context.
 */
package com.baidu.trackutils;

import android.content.Context;

/**
 * 应用包信息
 */
public class GetPackageInfo {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
