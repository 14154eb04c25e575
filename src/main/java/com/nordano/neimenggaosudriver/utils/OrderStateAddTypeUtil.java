/*
 * Maps numeric order codes to Chinese display labels. orderState covers states 2 through 8 and
 * returns an empty string for any other value, while orderType returns one label for 1, another
 * for 2 and a third for every other value.
 */
package com.nordano.neimenggaosudriver.utils;

public class OrderStateAddTypeUtil {
    /**
     * 返回订单状态
     */
    public static String orderState(int orderState) {
        String orderStates = "";
        if (orderState == 2) {
            orderStates = "待出发";
        } else if (orderState == 3) {
            orderStates = "已出发";
        } else if (orderState == 4) {
            orderStates = "已抵达";
        } else if (orderState == 5) {
            orderStates = "接到乘客";
        } else if (orderState == 6) {
            orderStates = "行程中";
        } else if (orderState == 7) {
            orderStates = "行程结束";
        } else if (orderState == 8) {
            orderStates = "订单取消";
        }
        return orderStates;
    }

    /**
     * 根据type类型返回
     */
    public static String orderType(int type) {
        String types = "";
        if (type == 1) {
            types = "约车";
        } else if (type == 2) {
            types = "接机";
        } else {
            types = "送机";
        }
        return types;
    }

}
