/*
 * Keeps one static background thread that, while isLock is true, waits 60 seconds and then holds a
 * full wake lock that turns the screen on for 10 seconds, over and over.
 * startLockScreenThread(context, true) must come first, since the thread reads the stored context
 * to get PowerManager. stopThread() or a false start call clears isLock, and the running thread
 * exits at its next loop check.
 */
package com.baidu.trackutils;

import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

public class LockScreen {

	protected static final String TAG = LockScreen.class.getSimpleName();

	private static Context mContext;

	public static volatile boolean isLock = false;// 判断锁屏线程是否 停止

	private static MyThread refreshThread;

	public static void startLockScreenThread(Context context, boolean isstart) {

		mContext = context;
		isLock = isstart;

		if (refreshThread == null) {
			refreshThread = new MyThread();
		}

		if (isstart) {
			if (!refreshThread.isAlive()) {
				refreshThread.start();
			}
		} else {
			refreshThread = null;
		}
	}

	/**
	 * 杀掉 强制亮屏的线程
	 */
	public static void stopThread() {
		isLock = false;// 线程在本次休眠后结束
		if (refreshThread != null) {
			refreshThread = null;
		}
	}

	/**
	 * 强制亮屏 线程
	 * 
	 */
	public static class MyThread extends Thread {
		@Override
		public void run() {
			Looper.prepare();
			PowerManager pm = (PowerManager) mContext
					.getSystemService(Context.POWER_SERVICE);

			// One cycle is 60 + 10 = 70 seconds, so if isLock is cleared during the wait, the
			// screen is still lit once more before the loop ends.
			while (isLock) {
				Log.e(TAG, "间隔 60 秒***********************************");
				try {
					Thread.sleep(1 * 60 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				PowerManager.WakeLock mPowerWakeLock = pm.newWakeLock(
						PowerManager.FULL_WAKE_LOCK
								| PowerManager.ACQUIRE_CAUSES_WAKEUP
								| PowerManager.ON_AFTER_RELEASE, "My Tag");
				mPowerWakeLock.acquire();
				Log.e(TAG, "强制  亮屏10秒***********************************");
				try {
					Thread.sleep(10 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				mPowerWakeLock.release();
			}

			// Reached only after isLock turns false; the looper is quit first, so the thread ends.
			Looper.myLooper().quitSafely();
			Looper.loop();
		}
	}

}
