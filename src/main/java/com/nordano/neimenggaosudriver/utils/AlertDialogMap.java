/*
 * Shows a bottom-anchored sheet of three text buttons (pause, delete, cancel) in a custom layout.
 * The constructor shows the dialog, installs the layout and looks up the buttons; callers then set
 * the pause label, attach listeners and may hide or show the pause button. No button dismisses the
 * sheet on its own; listeners call dismiss.
 */
package com.nordano.neimenggaosudriver.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nordano.neimenggaosudriver.R;

/**
 * 地图界面暂停、删除、取消按钮对话框
 *
 */

public class AlertDialogMap {
    private Context mContext;
    AlertDialog ad;
    private TextView mPauseBtn;
    private TextView mDeleteBtn;
    private TextView mCancelBtn;

    public AlertDialogMap(Context context, boolean mSetCanceledOnTouchOutside) {
        this.mContext = context;
        ad = new AlertDialog.Builder(context, R.style.dialog_warn).create();
        ad.setCanceledOnTouchOutside(mSetCanceledOnTouchOutside);
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_mapbtn);
        // Setting the window's gravity places the dialog at the bottom of the screen instead of
        // the centre.
        window.setGravity(Gravity.BOTTOM);

        mPauseBtn = (TextView) window.findViewById(R.id.dialog_map_pause);
        mDeleteBtn = (TextView) window.findViewById(R.id.dialog_map_delete);
        mCancelBtn = (TextView) window.findViewById(R.id.dialog_map_cancel);

    }

    // 设置暂停按钮文字
    public void setPauseText(Object text) {
        // A String is used as literal text and an Integer as a string resource id; any other type
        // is ignored.
        if (text instanceof String) {
            mPauseBtn.setText((String) text);
        } else if (text instanceof Integer) {
            mPauseBtn.setText(((Integer) text).intValue());
        }
    }

    // 获取暂停按钮文字
    public String getPauseText() {
        // Returns the current label trimmed of surrounding whitespace, so comparing it with a
        // plain string is not thrown off by padding in the text.
        return mPauseBtn.getText().toString().trim();
    }

    public void setPauseListener(View.OnClickListener listener) {
        mPauseBtn.setOnClickListener(listener);
    }

    public void setDeleteListener(View.OnClickListener listener) {
        mDeleteBtn.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        mCancelBtn.setOnClickListener(listener);
    }

    /**
     * GONE removes the pause button from the layout so the remaining buttons close up;
     * setPauseBtnShow restores it.
     */
    public void setPauseBtnDismiss() {
        mPauseBtn.setVisibility(View.GONE);
    }

    public void setPauseBtnShow() {
        mPauseBtn.setVisibility(View.VISIBLE);
    }

    // 获取弹出框变量
    public AlertDialog getDialogInstance() {
        return ad;
    }

    // 对话框消失方法
    public void dismiss() {
        ad.dismiss();

    }
}
