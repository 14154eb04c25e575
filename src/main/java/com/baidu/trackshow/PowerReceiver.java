package com.baidu.trackshow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 屏幕状态监听：熄屏时持有 BaiDuYingYan.wakeLock，让后台继续上传轨迹；亮屏时释放
 */
public class PowerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            if (!BaiDuYingYan.wakeLock.isHeld()) {
                BaiDuYingYan.wakeLock.acquire();
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            if (BaiDuYingYan.wakeLock.isHeld()) {
                BaiDuYingYan.wakeLock.release();
            }
        }
    }
}
