/*
 * Shows short messages in a dialog styled dialog_toast that has a single message view. The
 * constructor already shows the dialog, so the static helpers only construct an instance and set
 * its text. showAlertDialogToast2 also starts a background thread that sleeps showTime
 * milliseconds and then dismisses the toast. showAlertDialogToastError instead builds an
 * AlertDialogBase with a title and one acknowledge button. The static mContext is overwritten by
 * every construction and helper call, so it holds only the most recent context.
 */
package com.nordano.neimenggaosudriver.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nordano.neimenggaosudriver.R;

/**
 * Describe : 纯Toast
 *
 */

public class AlertDialogToast {
    AlertDialog ad;
     TextView messageView;
    /**
     * Static, so it is shared by all instances and reflects whichever context was passed last.
     */
    static private Context mContext;

    public AlertDialogToast(Context context, boolean setCanceledOnTouchOutside) {
        AlertDialogToast.mContext = context;
        ad = new AlertDialog.Builder(context, R.style.dialog_toast).create();
        ad.setCanceledOnTouchOutside(setCanceledOnTouchOutside);

        // The dialog must be shown before setContentView; AlertDialog sets its own layout in
        // onCreate and would replace the custom one.
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.alertdialog_toast);
        messageView = (TextView) window.findViewById(R.id.alert_dialog_toast_message);
    }

    /**
     * A String is shown as is, and an Integer is treated as a string resource id through
     * setText(int). Any other type, or null, leaves the text unchanged.
     */
    public void setMessage(Object message) {
        if( message instanceof String ){
            messageView.setText((String) message);
        }else if( message instanceof Integer ){
            messageView.setText((Integer) message);
        }
    }

    public void dismiss() {
        // 所在页面已关闭时窗口已随之移除，不再关闭
        if (ad.getWindow().getDecorView().getWindowToken() != null) {
            ad.dismiss();
        }
    }

    static public void showAlertDialogToast(Context context, Object message , boolean setCanceledOnTouchOutside) {
        AlertDialogToast.mContext = context;
        final AlertDialogToast ad = new AlertDialogToast(mContext, setCanceledOnTouchOutside);
        ad.setMessage(message);
    }

    /**
     * showTime is passed to Thread.sleep in milliseconds, so 2000 keeps the toast up for about two
     * seconds before the thread dismisses it.
     */
    static public void showAlertDialogToast2(Context context, Object message , boolean setCanceledOnTouchOutside , final int showTime) {
        AlertDialogToast.mContext = context;
        final AlertDialogToast ad = new AlertDialogToast(mContext, setCanceledOnTouchOutside);
        ad.setMessage(message);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(showTime);
                    ad.dismiss();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    ad.dismiss();
                }
            }
        }).start();
    }

    //显示带错误信息标识的Toast
    static  public void showAlertDialogToastError(Context context, Object message){
        final AlertDialogBase ad = new AlertDialogBase(context, false);
        ad.setTitle("提示");
        ad.setMessage(message);
        ad.setTextVisible(false, R.color.color_333333, true, R.color.color_007AFF);
        // The only action of this button is closing the dialog.
        ad.setOkBtnPhone("我知道了",new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
            }
        });

    }


}
