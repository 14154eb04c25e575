/*
 * Offers three static ways to force the screen on with full wake locks, while the service itself
 * only logs its lifecycle. MyThread keeps the screen lit with back-to-back 10-second locks, and
 * MyThread2 waits 60 seconds and then lights it for 25. lockScreen holds one lock on the calling
 * thread until isLock turns false. All three share the static mContext, isLock and refreshThread,
 * so a start method must run before a thread reads the context, and stopThread() ends whichever
 * loop is running.
 */
package com.baidu.trackutils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;

import com.nordano.neimenggaosudriver.utils.LogUtil;

/**
 * 
 * 强制开启亮屏 服务 的mThread : 执行延时的 操作
 * 将强制设置为亮屏   mThread == MyThread : 设置点亮的过程保持一直
 * 
 */
public class LockScreenService extends Service {

	protected static final String TAG = LockScreen.class.getSimpleName();

	private static Context mContext;

	public static volatile boolean isLock = false;// 判断锁屏线程是否 停止

	/**
	 * Shared by both start methods: whichever creates it first decides the class, so
	 * startLockScreenThread2 reuses a MyThread already stored here, and the reverse.
	 */
	private static Thread refreshThread;// MyThread 或 MyThread2

	private static int lightInterval = 1 * 60 * 1000;// 间隔规定的点亮时间，每次点亮之前都休眠上次点亮的方法的点亮时间
	private static int lightTime = 10 * 1000;// 每次点亮的时间
	
	private static int lightInterval2 = 1 * 60 * 1000;// 间隔规定的点亮时间，每次点亮之前都休眠上次点亮的方法的点亮时间
	private static int lightTime2 = 25 * 1000;// 每次点亮的时间

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.e(TAG, "************ onCreate()********** *******");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.e(TAG, "************ onStartCommand()********** *******");
		return super.onStartCommand(intent, flags, startId);

	}

	/**
	 * 开启 强制亮屏的线程
	 * 
	 * @param context
	 * @param isstart
	 */
	public static void startLockScreenThread(Context context, boolean isstart) {

		mContext = context;
		isLock = isstart;

		// A false call still creates a thread here and then drops it at once without starting it.
		if (refreshThread == null) {
			refreshThread = new MyThread();
		}

		if (isstart) {
			LogUtil.e(TAG, "开始 强制亮屏线程—-------------------— ");
			if (!refreshThread.isAlive()) {
				refreshThread.start();
			}
		} else {
			LogUtil.e(TAG, "关闭 强制亮屏线程—-------------------— ");
			refreshThread = null;
		}
	}

	/**
	 * Blocks the caller: it must run on a thread that has no Looper yet, since Looper.prepare
	 * throws otherwise, and it returns only after another thread clears isLock.
	 */
	public static void lockScreen(Context context, boolean isstart) {

		mContext = context;
		isLock = isstart;

		Looper.prepare();
			PowerManager pm = (PowerManager) mContext
					.getSystemService(Context.POWER_SERVICE);

			// lightInterval is used only in this message; the lock below is held for the whole
			// wait, not for an interval.
			LogUtil.e(TAG, "------间隔 " + (lightInterval / 1000) + " 秒将强制亮屏***********************************");
			PowerManager.WakeLock mPowerWakeLock = pm.newWakeLock(
					PowerManager.FULL_WAKE_LOCK
							| PowerManager.ACQUIRE_CAUSES_WAKEUP
							| PowerManager.ON_AFTER_RELEASE, "My Tag");
			mPowerWakeLock.acquire();

			// 持有唤醒锁，每秒查看一次，直到另一线程把 isLock 置为 false（stopThread）
			while (isLock) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// isLock is false once the wait ends, so the lock is released here.
			if(!isLock){
				mPowerWakeLock.release();
			}

		Looper.myLooper().quitSafely();
		Looper.loop();

	}

	/**
	 * 开启 锁屏的2的线程
	 * 
	 * @param context
	 * @param isstart
	 */
	public static void startLockScreenThread2(Context context, boolean isstart) {

		mContext = context;
		isLock = isstart;

		if (refreshThread == null) {
			refreshThread = new MyThread2();
		}

		if (isstart) {
			LogUtil.i(TAG, "开始锁屏线程—-------------------— ");
			if (!refreshThread.isAlive()) {
				refreshThread.start();
			}
		} else {
			LogUtil.i(TAG, "关闭锁屏线程—-------------------— ");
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

					// The lock is released and a new one is acquired at once, so the screen stays
					// lit with no gap; a stop takes effect within 10 seconds.
					while (isLock) {
						PowerManager.WakeLock mPowerWakeLock = pm
								.newWakeLock(PowerManager.FULL_WAKE_LOCK
										| PowerManager.ACQUIRE_CAUSES_WAKEUP
										| PowerManager.ON_AFTER_RELEASE,
										"My Tag");
						mPowerWakeLock.acquire();

						try {
								Thread.sleep(lightTime);
								mPowerWakeLock.release();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}

			Looper.myLooper().quitSafely();// 循环结束后退出 looper，线程随之结束
			Looper.loop();
		}
	}
	
	/**
	 * 强制亮屏 线程
	 * 
	 */
	public static class MyThread2 extends Thread {
		@Override
		public void run() {
			Looper.prepare();
					PowerManager pm = (PowerManager) mContext
							.getSystemService(Context.POWER_SERVICE);

					// Each cycle is 60 + 25 = 85 seconds; a stop that lands during the wait still
					// lights the screen once more before the loop check.
					while (isLock) {
						
						LogUtil.e(TAG, "------间隔 " + (lightInterval2 / 1000) + " 秒将强制亮屏***********************************");
								try {
									Thread.sleep(lightInterval2);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

								PowerManager.WakeLock mPowerWakeLock = pm
										.newWakeLock(PowerManager.FULL_WAKE_LOCK
												| PowerManager.ACQUIRE_CAUSES_WAKEUP
												| PowerManager.ON_AFTER_RELEASE,
												"My Tag");
								mPowerWakeLock.acquire();

								try {
									Thread.sleep(lightTime2);
									mPowerWakeLock.release();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							

					}

			Looper.myLooper().quitSafely();// 循环结束后退出 looper，线程随之结束
			Looper.loop();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.e(TAG, "onDestroy()");
	}

}
