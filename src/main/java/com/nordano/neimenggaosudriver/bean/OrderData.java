package com.nordano.neimenggaosudriver.bean;

/**
 * Process-wide state held in static fields, shared by every screen and reset only when they are
 * reassigned.
 */
public class OrderData {
    public static String orderId;//订单id
    public static String c_id;//车辆id
    public static int c_whetheraproval;//车辆审核状态
    /**
     * isconnect and navigation start as true.
     */
    public static boolean isconnect = true;
    public static boolean navigation = true;

    public static String CT_NAME;//所属公司名称
    public static String CT_ID;//所属公司id
    public static String V_ID;//司机车辆关联id
    public static String d_name;//司机姓名
    public static String d_code;//司机工号
    public static int d_id;//司机id
    public static String d_mobile;//司机电话
    public static int d_workstatue; //工作状态
    public static String B_ID;//部门id
    public static int LR_ID; // 职位id

    public static String city;//城市

    public static String O_VERSIONSFROM = "1"; //手机系统类型

    public OrderData() {

    }
}
