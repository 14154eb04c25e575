/*
 * Shows a fixed-layout notice dialog with a title, order type, start time, start and end
 * addresses, and one acknowledge button. The constructor shows the dialog and then installs the
 * layout, so the text setters fill a dialog already on screen and may be called in any order.
 * Unlike the other dialogs here, the constructor flag goes to setCancelable, so false blocks both
 * the back key and outside touches.
 */
package com.nordano.neimenggaosudriver.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nordano.neimenggaosudriver.R;

/**
 * 未及时接单取消订单提示
 *
 */

public class AlertDialogCancelOrder {
    private Context mContext;
    AlertDialog ad;
    private TextView mOrderSuccessTV1;// 标题1
    private TextView mOrderTypeTv;
    private TextView mOrderStartTimeTV; // 订单开始时间
    private TextView mUserOrderStartAddressTV;// 订单开始地址
    private TextView mUserOrderEndAddressTV;// 订单结束地址
    private TextView mMyKnowTV;
    private View mLine;// 分割线

    public AlertDialogCancelOrder(Context context, boolean cancelable) {
        this.mContext = context;
        ad = new AlertDialog.Builder(context, R.style.dialog_warn).create();
        ad.setCancelable(cancelable);
        // Shown before setContentView because show() installs the default dialog content, which
        // would replace a layout set earlier.
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.alertdialog_cancel_order);
        mOrderSuccessTV1 = (TextView) window.findViewById(R.id.alert_cancel_order_success_tv1);
        mOrderTypeTv = (TextView) window.findViewById(R.id.alert_cancel_order_type_tv);
        mOrderStartTimeTV = (TextView) window.findViewById(R.id.alert_cancel_order_start_time_tv);
        mUserOrderStartAddressTV = (TextView) window.findViewById(R.id.alert_cancel_order_start_address_tv);
        mUserOrderEndAddressTV = (TextView) window.findViewById(R.id.alert_cancel_order_end_address_tv);
        mMyKnowTV=(TextView) window.findViewById(R.id.alert_cancel_order_jieRen_tv);
        mLine=window.findViewById(R.id.alert_cancel_order_line);

    }

    // 设置标题1
    public void setOrderTitleTV1(String orderSuccessTV1) {
        mOrderSuccessTV1.setText(orderSuccessTV1);
    }

    public void setOrderTypeTv(String type) {
        mOrderTypeTv.setText(type);
    }

    // 设置订单开始时间
    public void setOrderStartTimeTV(String orderStartTimeTV) {
        mOrderStartTimeTV.setText(orderStartTimeTV);
    }

    // 设置起点地址
    public void setUserOrderStartAddressTV(String userOrderStartAddress) {
        mUserOrderStartAddressTV.setText(userOrderStartAddress);
    }

    // 设置终点地址
    public void setUserOrderEndAddressTV(String userOrderEndAddress) {
        mUserOrderEndAddressTV.setText(userOrderEndAddress);
    }

    // 设置点击知道了按钮
    public void setOrderMyKnowBtn(View.OnClickListener listener) {
        // Only attaches the listener; the dialog stays open unless the listener calls dismiss.
        mMyKnowTV.setOnClickListener(listener);
    }

    // 获取弹出框变量
    public AlertDialog getDialogInstance() {
        return ad;
    }

    // 对话框是否显示出来
    public boolean getIsShow() {
        // Reflects the live dialog, so it turns false after dismiss or a cancel.
        return ad.isShowing();
    }

    // 关闭对话框
    public void dismiss() {
        ad.dismiss();

    }
}
