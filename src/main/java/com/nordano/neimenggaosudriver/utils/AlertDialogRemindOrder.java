/*
 * Shows a reminder dialog with layout alertdialog_remind_order. It holds a title, the order start
 * time, the start address, the estimated distance, a time row with remaining-time text, and two
 * clickable texts for remind and no-remind. The constructor shows the dialog, installs the layout
 * and caches the views. After that the setters fill the text, setOrderTimeLLVisible toggles the
 * time row, and setOrderRemindBtn and setOrderNoRemindBtn attach the click handlers. Nothing in
 * the class dismisses the dialog on a click, so those handlers must call dismiss themselves.
 */
package com.nordano.neimenggaosudriver.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordano.neimenggaosudriver.R;

public class AlertDialogRemindOrder {
    private TextView mOrderTitleTV1;
    private TextView mOrderStartTimeTV;
    private TextView mUserOrderStartAddressTV;
    private TextView mOrderYuguDistanceTV;
    private LinearLayout mOrderTimeLL;
    private TextView mOrderTV1;
    private TextView mOrderSurplusTV1;
    private TextView mOrderRemindTV;
    private TextView mOrderNoRemindTV;
    private View mLine;
    private Context mContext;

    /**
     * Package-private and also returned by getDialogInstance.
     */
    AlertDialog ad;

    public AlertDialogRemindOrder(Context context, boolean setCanceledOnTouchOutside) {
        mContext = context;
        ad = new AlertDialog.Builder(context, R.style.dialog_warn).create();
        ad.setCanceledOnTouchOutside(setCanceledOnTouchOutside);
        // show() must run before setContentView, because AlertDialog installs its own layout
        // during onCreate and would otherwise replace the custom one.
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.alertdialog_remind_order);
        mOrderTitleTV1 = (TextView) window.findViewById(R.id.alert_remind_order_success_tv1);
        mOrderStartTimeTV = (TextView) window.findViewById(R.id.alert_remind_order_start_time_tv);
        mUserOrderStartAddressTV = (TextView) window.findViewById(R.id.alert_remind_order_start_address_tv);
        mOrderYuguDistanceTV = (TextView) window.findViewById(R.id.alert_remind_order_yugu_distance_tv);
        mOrderTimeLL = (LinearLayout) window.findViewById(R.id.alert_remind_order_time_LL);
        mOrderTV1 = (TextView) window.findViewById(R.id.alert_remind_order_tv1);
        mOrderSurplusTV1 = (TextView) window.findViewById(R.id.alert_remind_order_surplus_tv1);
        // Each of these two text views is both a label (set through setOrderRemindTV or
        // setOrderNoRemindTV) and a button (set through setOrderRemindBtn or setOrderNoRemindBtn).
        mOrderRemindTV = (TextView) window.findViewById(R.id.alert_remind_order_remind_tv);
        mOrderNoRemindTV = (TextView) window.findViewById(R.id.alert_remind_order_noremind_tv);
        mLine = window.findViewById(R.id.alert_get_order_line);
    }

    public void setOrderTitleTV1(String orderSuccessTV1) {
        mOrderTitleTV1.setText(orderSuccessTV1);
    }

    public void setOrderStartTimeTV(String orderStartTimeTV) {
        mOrderStartTimeTV.setText(orderStartTimeTV);
    }

    public void setUserOrderStartAddressTV(String userOrderStartAddress) {
        mUserOrderStartAddressTV.setText(userOrderStartAddress);
    }

    public void setOrderYuguDistanceTV(String orderYuguDistance) {
        mOrderYuguDistanceTV.setText(orderYuguDistance);
    }

    public void setOrderShengYuTimeTV1(String orderSurplus) {
        mOrderSurplusTV1.setText(orderSurplus);
    }

    public void setOrderRemindTV(String orderRemind) {
        mOrderRemindTV.setText(orderRemind);
    }

    public void setOrderNoRemindTV(String orderNoRemind) {
        mOrderNoRemindTV.setText(orderNoRemind);
    }


    /**
     * GONE rather than INVISIBLE, so the hidden time row takes no space in the dialog.
     */
    public void setOrderTimeLLVisible(boolean orderTimeLL) {
        if (orderTimeLL) {
            mOrderTimeLL.setVisibility(View.VISIBLE);
        } else {
            mOrderTimeLL.setVisibility(View.GONE);
        }

    }


    /**
     * Replaces any earlier listener on the remind text. No dismissal is added, so the listener
     * decides whether the dialog closes.
     */
    public void setOrderRemindBtn(View.OnClickListener listener) {
        mOrderRemindTV.setOnClickListener(listener);
    }

    public void setOrderNoRemindBtn(View.OnClickListener listener) {
        mOrderNoRemindTV.setOnClickListener(listener);
    }


    public AlertDialog getDialogInstance() {
        return ad;
    }

    /**
     * Live state: false once dismissed, or once cancelled by an outside touch when the constructor
     * allowed that.
     */
    public boolean getIsShow() {
        return ad.isShowing();
    }

    public void dismiss() {
        ad.dismiss();
    }

}
