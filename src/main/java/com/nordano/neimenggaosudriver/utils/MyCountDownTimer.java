/*
 * Drives the countdown shown on an AlertDialogPushOrder and closes the dialog when it runs out.
 * The constructor starts a CountDownTimer at once, and each tick writes the remaining whole
 * seconds to the dialog. On finish it writes "0s" and posts message 1 to mHandler 300 ms later,
 * which dismisses the dialog if it is showing and cancels the timer. timerCancel does the same
 * teardown immediately, and both null the timer field so it is cancelled at most once.
 */
package com.nordano.neimenggaosudriver.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

public class MyCountDownTimer {

    private CountDownTimer mCountDownTimer;
    private Context mContext;
    private AlertDialogPushOrder mDialog;

    /**
     * 1 表示消失Dialog
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (mContext != null) {
                        if (mDialog!=null && mDialog.getIsShow()) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                        if (mCountDownTimer != null) {
                            mCountDownTimer.cancel();
                            mCountDownTimer = null;
                        }
                    }
                    break;
            }
        }
    };

    public MyCountDownTimer(Context context, AlertDialogPushOrder dialog, long countDownTime, long interval) {
        this.mDialog = dialog;
        this.mContext = context;
        // interval is the tick length in ms; the display shows whole seconds by truncation, so
        // 4999 ms appears as "4s".
        mCountDownTimer = new CountDownTimer(countDownTime, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // With no context the timer cancels itself instead of updating the dialog.
                if (mContext == null) {
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                        mCountDownTimer = null;
                    }
                } else {
                    String count = String.valueOf(millisUntilFinished / 1000);
                    if (mDialog != null) {
                        mDialog.setmCountDownTV(count + "s");
                    }
                }
            }

            @Override
            public void onFinish() {
                if (mContext == null) {
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                        mCountDownTimer = null;
                    }
                } else {
                    if (mDialog != null) {
                        mDialog.setmCountDownTV("0s");
                    }
                    // The 300 ms delay leaves "0s" on screen briefly before the handler closes the
                    // dialog.
                    mHandler.sendEmptyMessageDelayed(1, 300);
                }

            }
        };
        mCountDownTimer.start();
    }

    public void timerCancel() {
        // The dialog is dismissed only when getIsShow reports true; otherwise the reference is
        // kept.
        if (mDialog != null && mDialog.getIsShow()) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }
}
