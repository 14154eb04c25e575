/*
 * Wraps one ProgressDialog per instance with a fixed loading message; the same dialog is shown and
 * dismissed as often as needed.
 */
package com.nordano.neimenggaosudriver.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框
 */
public class LoadingDialog {

    private ProgressDialog mDialog;

    public LoadingDialog(Context context) {
        mDialog = new ProgressDialog(context);
        mDialog.setMessage("加载中...");
        // Only touches outside the dialog are blocked; setCancelable keeps its default, so the
        // back key still closes it.
        mDialog.setCanceledOnTouchOutside(false);
    }

    public void show() {
        mDialog.show();
    }

    /**
     * 关闭（未显示时无操作）
     */
    public void close() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
