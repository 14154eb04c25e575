package com.nordano.neimenggaosudriver.utils;

/**
 * 跳转页面传输参数 key
 *
 */
public class IntentKeyUtil {
    /**
     *订单ID
     */
    public static final String orderid = "orderid";
    /**
     * 订单状态
     */
    public static final String type = "type";
}
