/*
 * Holds the action strings for the app's broadcast intents; the fields are public static but not
 * final, so any code can reassign them.
 */
package com.baidu.trackutils;

/**
 * 服务 广播事件管理 类
 */
public class BroadCastActionUtil {

	public static String CurrentTimeAction = "ACTION_UPDATEUI_TIME_ZHENGQI";
	public static String EndServiceAction = "ACTION_END_SERVICE_ZHENGQI";
	public static String StartEndTraceAction = "ACTION_START_END_TRACE_ZHENGQI";
	public static String StopTimerAction = "ACTION_STOP_TIMER_ZHENGQI";

	/**
	 * A second group of action names; each value differs from those above.
	 */
	public static String CurrentTime = "ACTION_CURRENT_TIME_ZHENGQI";
	public static String CurrentMileage = "ACTION_CURRENT_MILEAGE_ZHENGQI";
	public static String UnregisterReceiver = "ACTION_UNREGISTERRECEIVER_ZHENGQI";
	public static String RestartTrace = "ACTION_RESTART_TRACE_ZHENGQI";
	public static String SpeechString = "ACTION_SPEECH_BROADCASET_ZHENGQI";
}
