/*
 * Throttles a View's clicks per listener instance; one instance shared by several views throttles
 * them all together. onClick forwards to the subclass's onNoDoubleClick only after
 * MIN_CLICK_DELAY_TIME ms of uptime.
 */
package com.nordano.neimenggaosudriver.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止快速重复点击：距上次有效点击不足 MIN_CLICK_DELAY_TIME 毫秒的点击被忽略
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    //首次点击总是有效
    private long mLastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        long currentTime = SystemClock.uptimeMillis();
        // Ignored clicks don't restart the timer: taps at 0, 600 and 1000 ms forward the first and
        // the third.
        if (currentTime - mLastClickTime >= MIN_CLICK_DELAY_TIME) {
            mLastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
