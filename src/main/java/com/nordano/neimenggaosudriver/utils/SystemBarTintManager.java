/*
 * Colours an Activity's status bar. setStatusBarTintEnabled(true) must come before
 * setStatusBarTintResource, because the colour call is ignored while tinting is off. Both methods
 * do nothing below API 21.
 */
package com.nordano.neimenggaosudriver.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.WindowManager;

/**
 * 状态栏着色（Android 5.0 起直接设置状态栏颜色）
 */
public class SystemBarTintManager {

    private Activity mActivity;
    private boolean mStatusBarTintEnabled;

    public SystemBarTintManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * 是否着色；关闭时状态栏透明
     */
    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintEnabled = enabled;
        if (!enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Disabling makes the bar transparent at once. After it is enabled again, the bar
            // stays transparent until a colour resource is set.
            mActivity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 状态栏颜色（颜色资源）
     */
    public void setStatusBarTintResource(int res) {
        if (mStatusBarTintEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The window paints its own status bar colour only while
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            mActivity.getWindow().setStatusBarColor(mActivity.getResources().getColor(res));
        }
    }
}
