/*
 * Applies the NoDoubleClickListener throttle to AdapterView item clicks. The timer belongs to the
 * listener, not the row, so a tap on any row within 1000 ms of the last forwarded one is dropped,
 * even on a different row.
 */
package com.nordano.neimenggaosudriver.utils;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

/**
 * 防止列表项快速重复点击
 */
public abstract class NoDoubleItemListener2 implements AdapterView.OnItemClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    //首次点击总是有效
    private long mLastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long currentTime = SystemClock.uptimeMillis();
        // uptimeMillis stops while the device sleeps, so time asleep does not count toward the
        // delay.
        if (currentTime - mLastClickTime >= MIN_CLICK_DELAY_TIME) {
            mLastClickTime = currentTime;
            onNoDoubleItemClick(parent, view, position, id);
        }
    }

    public abstract void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id);
}
