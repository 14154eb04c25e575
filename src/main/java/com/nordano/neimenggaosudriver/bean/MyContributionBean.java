/*
 * Holds a monthly contribution record. All four values come back as strings, so callers must parse
 * them before doing any math.
 */
package com.nordano.neimenggaosudriver.bean;

/**
 * 我的贡献统计（OrderStatistics 的 statistics 数组元素）
 */
public class MyContributionBean {
    private String count;//订单数
    private String cost;//金额
    private String month;//月
    private String year;//年

    public String getCount() {
        return count;
    }

    public String getCost() {
        return cost;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }
}
