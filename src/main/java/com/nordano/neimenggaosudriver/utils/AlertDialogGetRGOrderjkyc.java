/*
 * Shows an order dialog with a rental type, immediate-use text, start time, start and end
 * addresses, distance and three action buttons. It follows the same pattern as AlertDialogGetOrder
 * but has no title, remaining-time text or button row, and its views come from a separate layout
 * with their own ids. The constructor shows the dialog and looks up each view; callers then set
 * the text, pick the visible rows and buttons and attach listeners, and must dismiss the dialog
 * themselves.
 */
package com.nordano.neimenggaosudriver.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordano.neimenggaosudriver.R;

/**
 * 提示人工接入的对话框
 */

public class AlertDialogGetRGOrderjkyc {
    private Context mContext;
    AlertDialog ad;
    /**
     * The type and immediate-use texts are plain strings set by the caller; nothing here derives
     * one from the other.
     */
    private TextView mOrderType;//租用类型 长租或者短租
    private TextView mIsUerNow;//如果是短租是否立即用车
    private TextView mOrderStartTimeTV; // 订单开始时间
    private RelativeLayout mOrderStartTimeRL;// 订单开始时间布局
    private TextView mUserOrderStartAddressTV;// 订单开始地址
    private TextView mUserOrderEndAddressTV;// 订单结束地址
    private RelativeLayout mOrderEndRL;// 订单结束地址布局
    private TextView mOrderYuguDistanceTV;// 订单距离
    private TextView mOrderCheckTV;// 订单查验
    private TextView mOrderJieRenTV;// 订单接收
    private TextView mOrderWaitingTV;// 订单拒绝
    private View mLine;// 分割线

    public AlertDialogGetRGOrderjkyc(Context context, boolean mSetCanceledOnTouchOutside) {
        this.mContext = context;
        ad = new AlertDialog.Builder(context, R.style.dialog_warn).create();
        ad.setCanceledOnTouchOutside(mSetCanceledOnTouchOutside);
        // show() comes before setContentView so that the dialog's default content does not
        // overwrite the custom layout.
        ad.show();

        Window window = ad.getWindow();
        window.setContentView(R.layout.alertdialog_get_regongjkycorder);
        mOrderType = (TextView) window.findViewById(R.id.orderType);
        mIsUerNow =  (TextView) window.findViewById(R.id.orderisUerNow);
        mOrderStartTimeTV = (TextView) window.findViewById(R.id.alert_get_order_start_time_tv_rengong);
        mOrderStartTimeRL = (RelativeLayout) window.findViewById(R.id.alert_get_order_start_time_RL_rengong);
        mUserOrderStartAddressTV = (TextView) window.findViewById(R.id.alert_get_order_start_address_tv_rengong);
        mUserOrderEndAddressTV = (TextView) window.findViewById(R.id.alert_get_order_end_address_tv_rengong);
        mOrderEndRL = (RelativeLayout) window.findViewById(R.id.alert_get_order_end_RL_rengong);
        mOrderYuguDistanceTV = (TextView) window.findViewById(R.id.alert_get_order_yugu_distance_tv_rengong);
        mOrderCheckTV = (TextView) window.findViewById(R.id.alert_get_order_check_tv_rengong);
        mOrderJieRenTV = (TextView) window.findViewById(R.id.alert_get_order_jieRen_tv_rengong);
        mOrderWaitingTV = (TextView) window.findViewById(R.id.alert_get_order_waiting_tv_rengong);
        mLine=window.findViewById(R.id.alert_get_order_line);


    }

    // 设置租用类型
    public void setOrderType(String name) {
        mOrderType.setText(name);
    }

    // 设置是否立即用车
    public void setOrderIsUseNow(String name){
        mIsUerNow.setText(name);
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
        // The distance arrives already formatted; this class does no unit conversion.
        mOrderYuguDistanceTV.setText(orderYuguDistance);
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
    // 设置三个按钮是否显示
    public void setTextVisible(boolean orderCheckTV,boolean orderJieRenTV,boolean orderWaitingTV){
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
    // 订单结束地址是否显示
    public void setOrderEndRLVisible(boolean orderEndRL){
        // Hiding the end row keeps the address text already set, so showing it again restores it.
        if(orderEndRL){
            mOrderEndRL.setVisibility(View.VISIBLE);
        }else {
            mOrderEndRL.setVisibility(View.GONE);
        }
    }
    // 订单开始时间是否显示
    public void setOrderStartTimeRL(boolean orderStartTimeRL){
        // Same VISIBLE/GONE rule, applied to the whole start time row.
        if(orderStartTimeRL){
            mOrderStartTimeRL.setVisibility(View.VISIBLE);
        }else {
            mOrderStartTimeRL.setVisibility(View.GONE);
        }
    }
    // 设置查验按钮监听
    public void setOrderCheckBtn(View.OnClickListener listener) {
        // Each listener setter replaces the previous one; clicks never close the dialog unless the
        // listener calls dismiss.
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
        // Gives callers the dialog for options not wrapped here, e.g. setCancelable.
        return ad;
    }


    // 对话框是否显示出来
    public boolean getIsShow() {
        // Tracks the live dialog and turns false once it is dismissed or cancelled.
        return ad.isShowing();
    }

    // 关闭对话框
    public void dismiss() {
        ad.dismiss();

    }
}
