/*
 * Gathers the broadcast action strings in one place; a sender and a receiver match only on
 * identical values, so changing a constant changes both ends.
 */
package com.nordano.neimenggaosudriver.utils;

/**
 * 广播action
 * 
 */

public class Actions {
	public static final String MESSAGECOUNT_ACTION = "messageCount";// 收到新的推送消息,更新消息按钮显示
	public static final String UNBIND_DEVICE_ACTION = "unBindDevice";// 解绑设备、登出、token失效、在别处登陆
	public static final String DEPARTMENT_ACTION = "departmentBtn";// 设置部门
	public static final String DELAY_PLAN_ACTION = "delayPlan";// 延迟了计划
	public static final String CANCEL_PLAN_ACTION = "cancelPlan";// 取消了计划
	public static final String MENGBAN_ACTION = "mengBan";// 显示蒙板
}
