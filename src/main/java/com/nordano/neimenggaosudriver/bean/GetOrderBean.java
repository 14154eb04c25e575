package com.nordano.neimenggaosudriver.bean;

/**
 * 首页今日订单（GetTodayOrders 的 orders 数组元素），字段名即json的key
 */
public class GetOrderBean {
    private String orderid;//订单号
    private int status;//订单状态
    private int type;//订单类型
    private String usetime;//用车时间
    private String startloc;//上车地点
    private String targetloc;//下车地点
    private String lasttime;//剩余时间
    private String estimatedmileage;//预估里程
    private String estimatedtime;//预估时长
    private String estimatedcost;//预估费用

    public String getOrderid() {
        return orderid;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getUsetime() {
        return usetime;
    }

    public String getStartloc() {
        return startloc;
    }

    public String getTargetloc() {
        return targetloc;
    }

    public String getLasttime() {
        return lasttime;
    }

    public String getEstimatedmileage() {
        return estimatedmileage;
    }

    public String getEstimatedtime() {
        return estimatedtime;
    }

    public String getEstimatedcost() {
        return estimatedcost;
    }
}
