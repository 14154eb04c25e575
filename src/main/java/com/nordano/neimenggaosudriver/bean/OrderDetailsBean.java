/*
 * Holds an order as returned by the server. Gson fills the fields by matching names to JSON keys.
 * The class is Serializable so a whole order can travel in an Intent extra. There are no setters,
 * so values come only from JSON parsing or deserialization. Every field is a String or a
 * primitive, which keeps the object serializable.
 */
package com.nordano.neimenggaosudriver.bean;

import java.io.Serializable;

/**
 * 订单详情（订单列表与 GetOrderState 的 order），字段名即json的key；经Intent传给计费规则页
 */
public class OrderDetailsBean implements Serializable {
    private String orderid;//订单号
    /**
     * Primitive int, so a missing key gives 0 rather than null.
     */
    private int status;//订单状态
    private int type;//订单类型
    private String usetime;//用车时间
    private String startloc;//上车地点
    private String targetloc;//下车地点
    /**
     * The four coordinates are doubles, so a missing key reads as 0.0. Callers cannot tell that
     * from a real zero.
     */
    private double onaddrlat;//上车纬度
    private double onaddrlng;//上车经度
    private double offaddrlat;//下车纬度
    private double offaddrlng;//下车经度
    private String passengers;//乘客姓名
    private String passengerphone;//乘客电话
    private String passengericonmin;//乘客头像
    private String remark;//备注
    private String lasttime;//剩余时间
    private String contact;//客服电话
    /**
     * The estimate fields are strings, so they need parsing before any arithmetic.
     */
    private String estimatedmileage;//预估里程
    private String estimatedtime;//预估时长
    private String estimatedcost;//预估费用
    private String orderamount;//订单金额
    /**
     * Compared as the string "0" for unpaid, not as a number.
     */
    private String paystatus;//支付状态，0未支付
    private String mileage;//里程
    private String times;//时长
    private String canceltime;//取消时间
    /**
     * The fare breakdown fields, from start price through time price, are shown as strings and are
     * not recalculated here.
     */
    private String startprice;//起步价
    private String rangecost;//里程费
    private String rangeprice;//里程单价
    private String timecost;//时长费
    private String timeprice;//时长单价
    private String timetype;//计费时段
    private String city;//城市
    private String cartype;//车型
    private String cartypelogo;//车型图片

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

    public double getOnaddrlat() {
        return onaddrlat;
    }

    public double getOnaddrlng() {
        return onaddrlng;
    }

    public double getOffaddrlat() {
        return offaddrlat;
    }

    public double getOffaddrlng() {
        return offaddrlng;
    }

    public String getPassengers() {
        return passengers;
    }

    public String getPassengerphone() {
        return passengerphone;
    }

    public String getPassengericonmin() {
        return passengericonmin;
    }

    public String getRemark() {
        return remark;
    }

    public String getLasttime() {
        return lasttime;
    }

    public String getContact() {
        return contact;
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

    public String getOrderamount() {
        return orderamount;
    }

    public String getPaystatus() {
        return paystatus;
    }

    public String getMileage() {
        return mileage;
    }

    public String getTimes() {
        return times;
    }

    public String getCanceltime() {
        return canceltime;
    }

    public String getStartprice() {
        return startprice;
    }

    public String getRangecost() {
        return rangecost;
    }

    public String getRangeprice() {
        return rangeprice;
    }

    public String getTimecost() {
        return timecost;
    }

    public String getTimeprice() {
        return timeprice;
    }

    public String getTimetype() {
        return timetype;
    }

    public String getCity() {
        return city;
    }

    public String getCartype() {
        return cartype;
    }

    public String getCartypelogo() {
        return cartypelogo;
    }
}
