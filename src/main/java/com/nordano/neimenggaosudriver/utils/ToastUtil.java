/*
 * Thin wrappers over Toast.makeText with the short length. The variants add a custom cancel time
 * or a gravity, and the resource-id form of showShortByPosition resolves the string first.
 */
package com.nordano.neimenggaosudriver.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast工具类
 */
public class ToastUtil {

    public static void showMessage(Context context, String msg) {
        // makeText and show need a thread with a Looper, normally the main thread.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示 duration 毫秒后取消
     */
    public static void showMessage2(Context context, String msg, int duration) {
        final Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
        // The Handler uses the main looper, so cancel runs on the UI thread whichever thread made
        // the call. A duration longer than the short length, about 2 s, has no visible effect
        // because the toast is already gone.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, duration);
    }

    /**
     * 指定位置显示
     */
    public static void showShortByPosition(Context context, String msg, int gravity) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // Zero x and y offsets place the toast flush against the given edge, for example at the
        // very top with Gravity.TOP.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public static void showShortByPosition(Context context, int resId, int gravity) {
        showShortByPosition(context, context.getString(resId), gravity);
    }
}
