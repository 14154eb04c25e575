/*
 * Shows an order notice in a dialog with layout alertdialog_push_order: start time, user distance,
 * order status, start and end addresses, estimated distance and a countdown. The constructor shows
 * the dialog and then installs the layout and caches every view, so the setters can write straight
 * into those views any time after construction. Callers fill in the fields and pick the optional
 * rows with setTextVisible. They attach the accept handler with getOrderBtn, then close the dialog
 * with dismiss or poll getIsShow.
 */
package com.nordano.neimenggaosudriver.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordano.neimenggaosudriver.R;

public class AlertDialogPushOrder {

    /**
     * Package-private and also returned by getDialogInstance; every view field below belongs to
     * this dialog's window.
     */
    AlertDialog ad;
    private TextView mStartTimeTV;
    private TextView mUserDistanceTV;
    private TextView mOrderStatusTV;
    private TextView mUserOrderStartAddressTV;
    private TextView mUserOrderEndAddressTV;
    private TextView mOrderYuguDistanceTV;
    private TextView mCountDownTV;
    private LinearLayout mCountDownLL;
    private LinearLayout mUserOrderDistanceLL ;
    private Context mContext ;
    public AlertDialogPushOrder(Context context, boolean setCanceledOnTouchOutside) {
        mContext = context ;
        ad = new AlertDialog.Builder(context, R.style.dialog_warn).create();
        ad.setCanceledOnTouchOutside(setCanceledOnTouchOutside);
        // show() runs the dialog's onCreate, which installs AlertDialog's own layout, so the
        // custom content view must be set after it or it would be replaced.
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.alertdialog_push_order);
        mStartTimeTV = (TextView) window.findViewById(R.id.alert_push_order_startTime_tv);
        mUserDistanceTV = (TextView) window.findViewById(R.id.alert_push_order_distance_tv);
        mOrderStatusTV = (TextView) window.findViewById(R.id.alert_push_order_status_tv);

        mUserOrderStartAddressTV = (TextView) window.findViewById(R.id.alert_push_order_start_address_tv);
        mUserOrderEndAddressTV = (TextView) window.findViewById(R.id.alert_push_order_end_address_tv);
        mOrderYuguDistanceTV = (TextView) window.findViewById(R.id.alert_push_order_yugu_distance_tv);
        mCountDownTV = (TextView) window.findViewById(R.id.alert_push_order_count_down_tv);
        // Click target registered by getOrderBtn; mCountDownTV only holds the countdown text.
        mCountDownLL = (LinearLayout) window.findViewById(R.id.alert_push_order_count_down_LL);
        // The whole distance row; setTextVisible hides this layout rather than mUserDistanceTV
        // alone.
        mUserOrderDistanceLL = (LinearLayout) window.findViewById(R.id.alert_push_order_distance_LL);

    }



    public void setStartTimeTV(String startTime) {
        mStartTimeTV.setText(startTime);
    }

    public void setUserDistanceTV(String userDistance) {
        mUserDistanceTV.setText(userDistance);
    }

    public void setOrderStatusTV(String orderStatus) {
        mOrderStatusTV.setText(orderStatus);
    }

    /**
     * 订单状态的颜色
     * @param color 颜色资源id(Integer) 或颜色字符串(String)
     */
    public void setOrderStatusTVColor(Object color){
        // An Integer is treated as a color resource id and resolved through Resources.getColor. A
        // String goes to Color.parseColor, for example "#FF3B30", and Color.parseColor throws
        // IllegalArgumentException on text it cannot parse. Any other type, or null, fails both
        // instanceof checks and leaves the color unchanged.
        if( color instanceof Integer ){
            mOrderStatusTV.setTextColor(mContext.getResources().getColor((Integer)color));
        }else if( color instanceof String ){
            mOrderStatusTV.setTextColor(Color.parseColor((String)color));
        }
    }


    public void setUserOrderStartAddressTV(String userOrderStartAddress) {
        mUserOrderStartAddressTV.setText(userOrderStartAddress);
    }

    public void setUserOrderEndAddressTV(String userOrderEndAddress) {
        mUserOrderEndAddressTV.setText(userOrderEndAddress);
    }

    public void setOrderYuguDistanceTV(String orderYuguDistance) {
        mOrderYuguDistanceTV.setText(orderYuguDistance);
    }

    /**
     * The class keeps no timer, so the countdown text changes only when a caller invokes this.
     */
    public void setmCountDownTV(String countDown){
        mCountDownTV.setText(countDown);
    }

    /**
     * Returns nothing. It sets the listener on the countdown layout, replacing any earlier one,
     * and does not dismiss the dialog on click.
     */
    public void getOrderBtn(View.OnClickListener listener) {
        mCountDownLL.setOnClickListener(listener);
    }



    /**
     * Each flag maps to VISIBLE or GONE. GONE removes the view from layout, so for example (false,
     * true, true) collapses the start-time line and leaves no gap.
     */
    public void setTextVisible(boolean startTime , boolean userOrderDistance , boolean orderStatus   ){
        if(startTime){
            mStartTimeTV.setVisibility(View.VISIBLE);
        }else {
            mStartTimeTV.setVisibility(View.GONE);
        }

        if(userOrderDistance){
            mUserOrderDistanceLL.setVisibility(View.VISIBLE);
        }else {
            mUserOrderDistanceLL.setVisibility(View.GONE);
        }

        if(orderStatus){
            mOrderStatusTV.setVisibility(View.VISIBLE);
        }else {
            mOrderStatusTV.setVisibility(View.GONE);
        }
    }

    /**
     * Gives callers the raw AlertDialog for any dialog API this wrapper does not expose.
     */
    public AlertDialog getDialogInstance(){
        return ad;
    }


    public void dismiss(){
        ad.dismiss();
    }

    /**
     * Reads the live dialog state, so this turns false after dismiss or after a cancel from an
     * outside touch.
     */
    public boolean getIsShow() {
        return ad.isShowing();
    }

}
