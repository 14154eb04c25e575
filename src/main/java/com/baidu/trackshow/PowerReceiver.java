/*
 * Picks the wake lock of whichever tracker is recording and holds it while the screen is off,
 * releasing it when the screen turns back on. Other screen actions are ignored.
 */
package com.baidu.trackshow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * 屏幕状态监听：熄屏时持有正在记录轨迹的 BaiDuYingYan（或 BaiDuYingYan2）的 wakeLock，让后台继续上传轨迹；亮屏时释放
 */
public class PowerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 正在记录轨迹的是 BaiDuYingYan2 时用它的唤醒锁
        PowerManager.WakeLock wakeLock = BaiDuYingYan2.isRefresh ? BaiDuYingYan2.wakeLock : BaiDuYingYan.wakeLock;
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            // The isHeld guard keeps the lock at a single hold, so one release on screen-on is
            // enough.
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            // Release only when held, because releasing an unheld wake lock throws.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }
}
