package com.nordano.neimenggaosudriver.bean;

/**
 * 首页今日订单（GetTodayOrders 的 orders 数组元素），与订单详情同一组字段
 */
public class GetOrderBean extends OrderDetailsBean {
}
