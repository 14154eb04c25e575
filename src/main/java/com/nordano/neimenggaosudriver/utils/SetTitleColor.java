/*
 * Colors an activity's status bar from a color resource and registers that activity with
 * ActivityCollector. The work is done in the void method named like the class, not in a
 * constructor, so it must be called explicitly. That method takes a translucent-status path on API
 * 19–22 and sets the system status-bar color with light-bar flags on 23 and up. It then applies
 * SystemBarTintManager tint on every version.
 */
package com.nordano.neimenggaosudriver.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nordano.neimenggaosudriver.collector.ActivityCollector;

/**
 * 包名: com.nordano.neimenggaosudriver.utils
 * 类描述:设置状态条颜色
 */
public class SetTitleColor {
    protected SystemBarTintManager mTintManager;
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * activity
     */
    private AppCompatActivity mActivity = null;
    /**
     * 标题颜色
     */
    private int mTitleColor;

    /**
     * 设置状态条颜色
     */
    public void SetTitleColor(Context mContext, AppCompatActivity mActivity, int mTitleColor) {
        this.mContext = mContext;
        this.mActivity = mActivity;
        this.mTitleColor = mTitleColor;
        //4.4 以上版本使用沉浸式
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 23) {
            setTranslucentStatus(true);
        }
        //android6.0以后可以对状态栏文字颜色和图标进行修改
        if (Build.VERSION.SDK_INT >= 23) {
            // LAYOUT_FULLSCREEN lets content draw under the status bar and LIGHT_STATUS_BAR
            // switches its icons to dark. mTitleColor must be a color resource id, since it is
            // resolved through getColor.
            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            mActivity.getWindow().setStatusBarColor(mActivity.getResources().getColor(this.mTitleColor));
        }
        mTintManager = new SystemBarTintManager(mActivity);
        //显示状态栏
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(this.mTitleColor);
        //添加该界面到Activity管理器中
        ActivityCollector.addActivity(mActivity);
    }

    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        Window win = mActivity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the translucent-status bit, leaving the other window flags as
            // they were.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
