/*
 * Shows a bottom-anchored popup with camera, album and cancel text buttons over an activity's
 * content view. showPopwindow must run first, because it inflates the layout and fills the fields
 * that setBtnCamera, setBtnAlbum, setBtnCancel and dismiss use. getStatusBarHeight also needs the
 * activity that showPopwindow stores. Each call replaces popWindow, so dismiss closes only the
 * latest popup.
 */
package com.nordano.neimenggaosudriver.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordano.neimenggaosudriver.R;

//图片选择pop
public class ShowPopwindow {
    private TextView btnCamera;
    private TextView btnAlbum;
    private TextView btnCancel;
    PopupWindow popWindow = null;
    private Context mContext;
    private AppCompatActivity mActivity;
    /**
     * Static, so the setting is shared by every instance; when true, a touch delivered to the
     * popup's root view dismisses it.
     */
    public static boolean mSetOutSideToubleAble = false;

    // 显示弹出窗体
    public void showPopwindow(AppCompatActivity mActivity,
                              boolean showCamera, boolean showAlbum, boolean showCancel) {
        this.mActivity = mActivity;
        // The content root serves only as the parent passed to showAtLocation.
        ViewGroup parent = (ViewGroup) mActivity
                .findViewById(android.R.id.content);
        parent.getChildAt(0);

        View popView = View.inflate(mActivity, R.layout.camera_pop_menu, null);
        btnCamera = (TextView) popView.findViewById(R.id.btn_camera_pop_camera);
        btnAlbum = (TextView) popView.findViewById(R.id.btn_camera_pop_album);
        btnCancel = (TextView) popView.findViewById(R.id.btn_camera_pop_cancel);
        if (showCamera) {
            btnCamera.setVisibility(View.VISIBLE);
        } else {
            btnCamera.setVisibility(View.GONE);
        }
        if (showAlbum) {
            btnAlbum.setVisibility(View.VISIBLE);
        } else {
            btnAlbum.setVisibility(View.GONE);
        }
        if (showCancel) {
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setVisibility(View.GONE);
        }

        int width = mActivity.getResources().getDisplayMetrics().widthPixels;
        int height = mActivity.getResources().getDisplayMetrics().heightPixels;

        // The screen-size values passed here are overridden right away with full width and content
        // height.
        popWindow = new PopupWindow(popView, width, height);
        popWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        popWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        popWindow.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0x30000000);
        popWindow.setBackgroundDrawable(dw);

        // Focusable so the popup receives key events; outside touches are not delivered to it.
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);
        popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        popView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popWindow.isShowing() && mSetOutSideToubleAble) {
                    popWindow.dismiss();
                }
                // Returning false leaves the event unconsumed.
                return false;
            }
        });
    }

    public void setBtnCamera(String camera, View.OnClickListener listener) {
        // A null or empty label keeps the layout's text. The listener is set either way, so
        // passing null clears it.
        if (!TextUtils.isEmpty(camera))
            btnCamera.setText(camera);
        btnCamera.setOnClickListener(listener);
    }

    public void setBtnAlbum(String album, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(album))
            btnAlbum.setText(album);
        btnAlbum.setOnClickListener(listener);
    }

    public void setBtnCancel(String cancel, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(cancel))
            btnCancel.setText(cancel);
        btnCancel.setOnClickListener(listener);
    }

    /***
     * 隐藏弹出窗体
     */
    public void dismiss() {
        popWindow.dismiss();
    }

    /***
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the framework status_bar_height dimen by name; 0 is returned when the id is not
        // found.
        int resourceId = mActivity.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = mActivity.getResources()
                    .getDimensionPixelSize(resourceId);
        }
        return result;
    }

}
