/*
 * Keeps track recording alive during a trip by asking the trace client to start again every 15
 * seconds. It runs only while both static flags are true, and stops itself on the first check that
 * finds either flag false. Other code sets the flags and starts the service. Each start command
 * resets the timer.
 */
package com.baidu.trackshow;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.nordano.neimenggaosudriver.utils.LogUtil;

/**
 * 鹰眼守护服务：isCheck 和 isRunning 为 true 时，每 15 秒重新开启一次轨迹服务
 * （已开启时鹰眼回调“服务已开启”），保证行程中轨迹不断；标志为 false 时服务自行停止
 */
public class MonitorService extends Service {

    private static final String TAG = MonitorService.class.getSimpleName();
    /**
     * 15 000 ms between checks, and also the delay before the first check after a start command.
     */
    private static final long CHECK_INTERVAL = 15 * 1000;

    /**
     * Both flags are public statics shared with other code. The loop only continues when both are
     * true.
     */
    public static boolean isRunning = false;
    public static boolean isCheck = false;

    private final Handler mHandler = new Handler();

    private final Runnable mCheck = new Runnable() {
        @Override
        public void run() {
            // The flags are read on every tick, so clearing either one ends the loop within one
            // interval.
            if (!isCheck || !isRunning) {
                stopSelf();
                return;
            }
            LogUtil.i(TAG, "检查鹰眼服务，重新开启轨迹");
            // 正在记录轨迹的是 BaiDuYingYan2 时重新开启它的轨迹
            if (BaiDuYingYan2.isRefresh) {
                BaiDuYingYan2.client.startTrace(BaiDuYingYan2.trace, BaiDuYingYan2.startTraceListener);
            } else {
                BaiDuYingYan.client.startTrace(BaiDuYingYan.trace, BaiDuYingYan.startTraceListener);
            }
            // The runnable posts itself again, so the loop runs until the flags stop it or the
            // service is destroyed.
            mHandler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing any pending check first means repeated starts leave only one loop queued.
        mHandler.removeCallbacks(mCheck);
        mHandler.postDelayed(mCheck, CHECK_INTERVAL);
        // START_STICKY lets the system recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mCheck);
        super.onDestroy();
    }
}
