/*
 * Shows an order-details dialog with a title, start time, start and end addresses, estimated
 * distance, remaining time and three action buttons, all in one custom layout. The constructor
 * shows the dialog and looks up every view; callers then fill in the text, choose which rows and
 * buttons are visible and attach a listener to each button. The visibility setters use GONE rather
 * than INVISIBLE, so hidden rows collapse and the layout closes up around them. No button closes
 * the dialog by itself; listeners decide when to call dismiss.
 */
package com.nordano.neimenggaosudriver.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordano.neimenggaosudriver.R;

/**
 * 提示对话框
 *
 */

public class AlertDialogGetOrder {
    private Context mContext;
    /**
     * Package-visible handle to the shown dialog; getIsShow and dismiss delegate to it.
     */
    AlertDialog ad;
    private TextView mOrderSuccessTV1;// 标题1
    private TextView mOrderStartTimeTV; // 订单开始时间
    private RelativeLayout mOrderStartTimeRL;// 订单开始时间布局
    private TextView mUserOrderStartAddressTV;// 订单开始地址
    private TextView mUserOrderEndAddressTV;// 订单结束地址
    private RelativeLayout mOrderEndRL;// 订单结束地址布局
    private TextView mOrderYuguDistanceTV;// 订单距离
    /**
     * No setter changes its text; only setTextVisible toggles it.
     */
    private TextView mOrderTV1;
    private TextView mOrderSurplusTV1;// 订单剩余时间
    private TextView mOrderCheckTV;// 订单查验
    private TextView mOrderJieRenTV;// 订单接人
    private TextView mOrderWaitingTV;// 订单等待
    /**
     * Toggled as a whole by setOrderTimeLLVisible; a GONE parent hides all its children whatever
     * their own visibility.
     */
    private LinearLayout mOrderTimeLL;// 控制按钮布局
    private View mLine;// 分割线

    public AlertDialogGetOrder(Context context, boolean mSetCanceledOnTouchOutside) {
        this.mContext = context;
        ad = new AlertDialog.Builder(context, R.style.dialog_warn).create();
        ad.setCanceledOnTouchOutside(mSetCanceledOnTouchOutside);
        // Shown first, then the layout replaces the default content; the reverse order would leave
        // the stock dialog layout and break the lookups.
        ad.show();

        Window window = ad.getWindow();
        window.setContentView(R.layout.alertdialog_get_order);

        mOrderSuccessTV1 = (TextView) window.findViewById(R.id.alert_get_order_success_tv1);
        mOrderStartTimeTV = (TextView) window.findViewById(R.id.alert_get_order_start_time_tv);
        mOrderStartTimeRL = (RelativeLayout) window.findViewById(R.id.alert_get_order_start_time_RL);
        mUserOrderStartAddressTV = (TextView) window.findViewById(R.id.alert_get_order_start_address_tv);
        mUserOrderEndAddressTV = (TextView) window.findViewById(R.id.alert_get_order_end_address_tv);
        mOrderEndRL = (RelativeLayout) window.findViewById(R.id.alert_get_order_end_RL);
        mOrderYuguDistanceTV = (TextView) window.findViewById(R.id.alert_get_order_yugu_distance_tv);
        mOrderTV1 = (TextView) window.findViewById(R.id.alert_get_order_tv1);
        mOrderSurplusTV1 = (TextView) window.findViewById(R.id.alert_get_order_surplus_tv1);
        mOrderCheckTV = (TextView) window.findViewById(R.id.alert_get_order_check_tv);
        mOrderJieRenTV = (TextView) window.findViewById(R.id.alert_get_order_jieRen_tv);
        mOrderWaitingTV = (TextView) window.findViewById(R.id.alert_get_order_waiting_tv);
        mOrderTimeLL = (LinearLayout) window.findViewById(R.id.alert_get_order_time_LL);
        mLine=window.findViewById(R.id.alert_get_order_line);

    }

    // 设置1标题
    public void setOrderSuccessTV1(String orderSuccessTV1) {
        mOrderSuccessTV1.setText(orderSuccessTV1);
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

    // 预估到达地点距离
    public void setOrderYuguDistanceTV(String orderYuguDistance) {
        mOrderYuguDistanceTV.setText(orderYuguDistance);
    }
    // 剩余时间
    public void setOrderShengYuTimeTV1(String orderSurplus) {
        mOrderSurplusTV1.setText(orderSurplus);
    }
    // 设置按钮文字 查验
    public void setOrderCheckTV(String orderCheck) {
        mOrderCheckTV.setText(orderCheck);
    }
    // 设置按钮文字 开始接人
    public void setOrderJieRenTV(String orderJieRen) {
        mOrderJieRenTV.setText(orderJieRen);
    }
    // 设置按钮文字 等待乘客
    public void setOrderWaitingTV(String orderWaiting) {
        mOrderWaitingTV.setText(orderWaiting);
    }
    // 设置文字及三个按钮是否显示
    public void setTextVisible(boolean orderTV1,boolean orderCheckTV,boolean orderJieRenTV,boolean orderWaitingTV){
       if(orderTV1){
           mOrderTV1.setVisibility(View.VISIBLE);
       }else{
           mOrderTV1.setVisibility(View.GONE);
       }
        if(orderCheckTV){
            mOrderCheckTV.setVisibility(View.VISIBLE);
        }else{
            mOrderCheckTV.setVisibility(View.GONE);
        }
        if(orderJieRenTV){
            mOrderJieRenTV.setVisibility(View.VISIBLE);
        }else{
            mOrderJieRenTV.setVisibility(View.GONE);
        }
        if(orderWaitingTV){
            mOrderWaitingTV.setVisibility(View.VISIBLE);
        }else{
            mOrderWaitingTV.setVisibility(View.GONE);
        }
    }
    // 按钮布局是否显示
    public void setOrderTimeLLVisible(boolean orderTimeLL){
        if(orderTimeLL){
            mOrderTimeLL.setVisibility(View.VISIBLE);
        }else {
            mOrderTimeLL.setVisibility(View.GONE);
        }
    }
    // 订单结束地址是否显示
    public void setOrderEndRLVisible(boolean orderEndRL){
        // Collapsing the end row keeps any address already set, so showing it again brings the old
        // text back.
        if(orderEndRL){
            mOrderEndRL.setVisibility(View.VISIBLE);
        }else {
            mOrderEndRL.setVisibility(View.GONE);
        }
    }
    // 订单开始时间是否显示
    public void setOrderStartTimeRL(boolean orderStartTimeRL){
        // Visibility only, with the same VISIBLE/GONE rule; start time text set earlier is kept
        // while the row is hidden.
        if(orderStartTimeRL){
            mOrderStartTimeRL.setVisibility(View.VISIBLE);
        }else {
            mOrderStartTimeRL.setVisibility(View.GONE);
        }
    }
    // 设置查验按钮监听
    public void setOrderCheckBtn(View.OnClickListener listener) {
        // Replaces any earlier listener on the check button; passing null leaves it with no click
        // handler.
        mOrderCheckTV.setOnClickListener(listener);
    }

    // 设置接人按钮监听
    public void setOrderJieRenBtn(View.OnClickListener listener) {
        mOrderJieRenTV.setOnClickListener(listener);
    }

    // 设置等待乘客按钮监听
    public void setOrderWaitingBtn(View.OnClickListener listener) {
        mOrderWaitingTV.setOnClickListener(listener);
    }

    // 获取弹出框变量
    public AlertDialog getDialogInstance() {
        // Exposes the dialog for settings, such as cancelability, that this class does not wrap.
        return ad;
    }


    // 对话框是否显示出来
    public boolean getIsShow() {
        // Reflects the live dialog, so it is false after dismiss or after a touch-outside cancel
        // that the constructor flag allowed.
        return ad.isShowing();
    }

    // 关闭对话框
    public void dismiss() {
        ad.dismiss();

    }
}
