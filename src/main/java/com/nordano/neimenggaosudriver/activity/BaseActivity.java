/*
 * Base activity that registers each instance with ActivityCollector and AppManager in onCreate and
 * removes it in onDestroy. It also offers setTitleColor for status bar tinting. That method picks
 * by API level: a translucent status bar on 19 to 22, or light status bar flags plus a color on 23
 * and up. It then always enables the tint manager with the same color.
 */
package com.nordano.neimenggaosudriver.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.collector.ActivityCollector;
import com.nordano.neimenggaosudriver.utils.AppManager;
import com.nordano.neimenggaosudriver.utils.SystemBarTintManager;

/**
 * 基础Activity
 */
public class BaseActivity extends CommonActivity {

    /**
     * In this class it is assigned only in setTitleColor, so it stays null until that method is
     * called.
     */
    protected SystemBarTintManager mTintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        AppManager.getAppManager().addActivity(this);
    }

    //沉浸式适配
    public void setTitleColor() {
        // 在Android 4.4上实现状态栏着色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setTranslucentStatus(true);
        }
        // 在Android 6.0上实现状态栏着色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // LIGHT_STATUS_BAR draws dark icons suited to the light bar color, and
            // LAYOUT_FULLSCREEN lets the content extend under the bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getResources().getColor(R.color.color_title_FAFAFA));
        }
        mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        // 状态栏颜色适配
        mTintManager.setStatusBarTintResource(R.color.color_title_FAFAFA);//通知栏所需颜色
    }


    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets, and AND with the complement clears, only the translucent flag, leaving
            // other window flags intact. setAttributes is needed for the change to take effect.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onDestroy() {
        // Unregistering happens before super.onDestroy, so both registries drop this activity as
        // it is destroyed.
        ActivityCollector.removeActivity(this);
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }
}
