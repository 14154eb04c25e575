/*
 * Base for most screens: it tints the status bar after the parent setup and offers a permission
 * flow. requestPermission either calls permissionSuccess at once or asks the system.
 * onRequestPermissionsResult then routes the answer to permissionSuccess or permissionFail, which
 * subclasses override. ordercancel and thereNo are empty hooks for order screens to fill in.
 */
package com.nordano.neimenggaosudriver.activity;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.utils.SystemBarTintManager;

/**
 * 大多数页面的父类：页面管理、状态栏着色、运行时权限
 */
public class BaseActivity2 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mTintManager is an inherited field. It is set after super.onCreate so the parent's setup
        // runs first.
        super.onCreate(savedInstanceState);
        // 状态栏颜色适配
        mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.color_title_FAFAFA);
    }

    /**
     * 申请权限，已全部授权（或6.0以下）直接回调permissionSuccess
     */
    public void requestPermission(String[] permissions, int requestCode) {
        // Below Android 6.0, permissions are granted at install, so success is reported at once
        // without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkPermissions(permissions)) {
            permissionSuccess(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    private boolean checkPermissions(String[] permissions) {
        for (String permission : permissions) {
            // The first permission that is not granted stops the check. An empty array counts as
            // all granted.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is interrupted, counts as failure. A single denied
        // entry also makes the whole request fail.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            permissionSuccess(requestCode);
        } else {
            permissionFail(requestCode);
        }
    }

    /**
     * 权限申请成功
     */
    public void permissionSuccess(int requestCode) {
    }

    /**
     * 权限申请失败
     */
    public void permissionFail(int requestCode) {
    }

    /**
     * 订单已取消，由订单页面实现
     */
    public void ordercancel(String message) {
    }

    /**
     * 订单不存在，由订单页面实现
     */
    public void thereNo() {
    }
}
