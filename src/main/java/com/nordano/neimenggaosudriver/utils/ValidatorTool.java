/*
 * Checks mainland mobile numbers by pattern. matches requires the whole string, so "13800000001"
 * passes, while a "+86" prefix or spaces fail; the start check needs exactly three digits; null
 * returns false.
 */
package com.nordano.neimenggaosudriver.utils;

/**
 * 手机号校验
 */
public class ValidatorTool {

    /**
     * 是否为11位手机号
     */
    public static boolean isPhoneNumberValid(String phone) {
        return phone != null && phone.matches("1[3-9][0-9]{9}");
    }

    /**
     * 前三位是否为手机号号段
     */
    public static boolean isPhoneNumberValidStart(String start) {
        return start != null && start.matches("1[3-9][0-9]");
    }
}
