/*
 * Listens for push custom messages and posts each non-null message text on the default EventBus as
 * a plain String.
 */
package com.nordano.neimenggaosudriver.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nordano.neimenggaosudriver.utils.LogUtil;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;

/**
 * 极光推送接收器：自定义消息的内容通过EventBus发给页面
 */
public class MyReceiver extends BroadcastReceiver {

    private static final String TAG = MyReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
            // The raw message is logged before the null check.
            LogUtil.e(TAG, "收到自定义消息: " + message);
            if (message != null) {
                // The event is a String, so only subscribers with a String parameter receive it.
                EventBus.getDefault().post(message);
            }
        }
    }
}
