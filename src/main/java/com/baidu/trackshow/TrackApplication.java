/*
 * Shows tracking messages as long toasts on the main thread, but only while Configs.showable is
 * on.
 */
package com.baidu.trackshow;

import android.os.Handler;
import android.widget.Toast;

import com.nordano.neimenggaosudriver.config.Configs;

/**
 * 鹰眼提示：Configs.showable 打开时在主线程弹出消息
 */
public class TrackApplication {

    public static void showMessage(final String message) {
        // Posting to the main looper lets callers on any thread show a toast. Configs.showable is
        // checked when the runnable runs, not when it is posted.
        new Handler(BaiDuYingYan.mContext.getMainLooper()).post(new Runnable() {
            public void run() {
                if (Configs.showable) {
                    Toast.makeText(BaiDuYingYan.mContext, message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
