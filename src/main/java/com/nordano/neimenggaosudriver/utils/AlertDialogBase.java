/*
 * Builds and immediately shows a styled AlertDialog whose window content is replaced by a custom
 * layout with a title, a message, two fixed text buttons and a row for added buttons. The
 * constructor shows the dialog and looks up every view, so each setter restyles a dialog already
 * on screen. Text setters take either an Integer string resource id or a plain String and ignore
 * any other type. Buttons made by the positive and negative methods are created in code and put
 * into the button row, while the two fixed text buttons are toggled and coloured through
 * setTextVisible.
 */
package com.nordano.neimenggaosudriver.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordano.neimenggaosudriver.R;

/**
 * 对话框基类
 *
 */

public class AlertDialogBase {
    /**
     * Kept so that added buttons can be created and colour resources resolved after construction.
     */
    private Context mContext;
    /**
     * Package-visible handle to the shown dialog; dismiss, cancelability and showing state all go
     * through it.
     */
    AlertDialog ad;
    private TextView titleView, messageView;
    private TextView mOk,mPhone;
    private LinearLayout buttonLayout;

    public AlertDialogBase(Context context, boolean mSetCanceledOnTouchOutside) {
        this.mContext = context;
        // show() runs the dialog's own content setup, so the custom layout is set on the window
        // only afterwards; setting it earlier would be overwritten by the default dialog layout,
        // and the lookups below would fail.
        ad = new AlertDialog.Builder(context, R.style.dialog_warn).create();
        ad.setCanceledOnTouchOutside(mSetCanceledOnTouchOutside);
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.alertdialog);
        titleView = (TextView) window.findViewById(R.id.title);
        messageView = (TextView) window.findViewById(R.id.message);
        mOk = (TextView) window.findViewById(R.id.login_ok_tv);
        // The OK label starts in the same blue as the added buttons; setTextVisible with a colour
        // argument can override it.
        mOk.setTextColor(context.getResources().getColor(R.color.color_007AFF));
        mPhone = (TextView) window.findViewById(R.id.login_ok_phone);
        buttonLayout = (LinearLayout) window.findViewById(R.id.buttonLayout);

    }

    // 设置标题
    public void setTitle(Object title) {
        // An Integer is treated as a string resource id and a String as literal text; anything
        // else, including null, leaves the current title unchanged.
        if (title instanceof Integer) {
            titleView.setText(((Integer) title).intValue());// 设置标题
        } else if (title instanceof String) {
            titleView.setText(((String) title));// 设置标题
        }
    }
    // 设置信息
    public void setMessage(Object message) {
        // Same Integer-or-String rule as setTitle, applied to the message.
        if (message instanceof Integer) {
            messageView.setText(((Integer) message).intValue());// 设置信息
        } else if (message instanceof String) {
            messageView.setText(((String) message));// 设置信息
        }

    }


    public void setOk(String s) {
        mOk.setText(s);// 设置确定按钮文字
    }
    public void setOk(int resId) {
        mOk.setText(resId);// 设置确定按钮文字
    }

    /**
     * Sets the label with the same Integer-or-String rule and attaches the listener; a click does
     * not close the dialog by itself, so the listener must call dismiss if needed.
     */
    public void setOkBtn(Object text, View.OnClickListener listener) {
        if(text instanceof  Integer){
            mOk.setText(((Integer) text).intValue());
        }else if(text instanceof String){
            mOk.setText((String) text);
        }
        mOk.setOnClickListener(listener);
    }
    /**
     * Same handling as setOkBtn, applied to the second fixed text button.
     */
    public void setOkBtnPhone(Object text, View.OnClickListener listener) {
        if(text instanceof  Integer){
            mPhone.setText(((Integer) text).intValue());
        }else if(text instanceof String){
            mPhone.setText((String) text);
        }
        mPhone.setOnClickListener(listener);
    }

    /**
     * Each flag shows or removes (GONE, taking no space) its button, and a colour is applied only
     * when the button is shown. An Integer colour is a colour resource id; a String goes through
     * Color.parseColor, e.g. "#FF0000", which throws IllegalArgumentException on an unknown
     * format; any other type keeps the current colour.
     */
    public void setTextVisible(boolean ok, Object okColor, boolean okPhone,Object okPhoneColor){
        if(ok){
            mOk.setVisibility(View.VISIBLE);
            if(okColor instanceof Integer){
                mOk.setTextColor(mContext.getResources().getColor((Integer)okColor));
            }else if(okColor instanceof String){
                mOk.setTextColor(Color.parseColor((String) okColor));
            }

        }else{
            mOk.setVisibility(View.GONE);
        }
        if(okPhone){
            mPhone.setVisibility(View.VISIBLE);
            if(okPhoneColor instanceof Integer){
                mPhone.setTextColor(mContext.getResources().getColor((Integer)okPhoneColor));
            }else if(okPhoneColor instanceof String){
                mPhone.setTextColor(Color.parseColor((String) okPhoneColor));
            }
        }else{
            mPhone.setVisibility(View.GONE);
        }
    }
    /**
     * Visibility only; both buttons keep whatever colours they already have.
     */
    public void setTextVisible(boolean ok,boolean okPhone){
        if(ok){
            mOk.setVisibility(View.VISIBLE);

        }else{
            mOk.setVisibility(View.GONE);
        }
        if(okPhone){
            mPhone.setVisibility(View.VISIBLE);
        }else{
            mPhone.setVisibility(View.GONE);
        }
    }

    // 添加确定按钮以及监听
    public void setPositiveButton(Object text, View.OnClickListener listener) {
        // Each call creates and appends another button, so calling it twice puts two buttons in
        // the row.
        Button button = new Button(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        button.setLayoutParams(params);
        button.setBackgroundResource(R.color.color_white_FFFFFF);

        if(text instanceof  Integer){
            button.setText(((Integer) text).intValue());
        }else if(text instanceof String){
            button.setText((String) text);
        }

        // The OK text color, so the label shows on the white background set above.
        button.setTextColor(mContext.getResources().getColor(R.color.color_007AFF));
        // The size is in scaled pixels, the default unit of this setTextSize overload.
        button.setTextSize(17);
        button.setOnClickListener(listener);
        buttonLayout.addView(button);
    }

    public void setNegativeButton(Object text, View.OnClickListener listener) {
        Button button = new Button(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        button.setLayoutParams(params);// 设置控件宽高
        button.setBackgroundResource(R.color.color_white_FFFFFF);

        if(text instanceof  Integer){
            button.setText(((Integer) text).intValue());
        }else if(text instanceof String){
            button.setText((String) text);
        }
        button.setTextColor(mContext.getResources().getColor(R.color.color_007AFF));
        button.setTextSize(17);
        button.setOnClickListener(listener);
        // 判断有几个按钮
        if (buttonLayout.getChildCount() > 0) {
            // With a button already in the row, the new one gets a 20-pixel left margin and goes
            // in at index 1, right after the first child: after setPositiveButton the row is
            // [positive, negative]; with two children [a, b] it becomes [a, negative, b]. The
            // params object was changed after it was first applied, so it is set again before
            // adding.
            params.setMargins(20, 0, 0, 0);
            button.setLayoutParams(params);
            buttonLayout.addView(button, 1);
        } else {
            // With an empty row the button is appended with no margin, so a positive button added
            // later lands after it.
            button.setLayoutParams(params);
            buttonLayout.addView(button);
        }

    }

    // 获取弹出框变量
    public AlertDialog getDialogInstance() {
        return ad;
    }

    // 对话框消失方法
    public void dismiss() {
        ad.dismiss();
    }

    // 设置对话框能否取消
    public void setCancleAble(boolean cancleAble) {
        // Passing false also stops outside touches from cancelling, whatever the constructor flag
        // was, because Dialog needs cancelable to be true for both.
        ad.setCancelable(cancleAble);
    }

    // 对话框是否显示出来
    public boolean getIsShow() {
        return ad.isShowing();
    }

}
