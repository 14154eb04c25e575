/*
 * Each check runs String.matches with a character-class pattern, so the whole string must match,
 * not just part of it. An empty string returns false because every pattern needs at least one
 * character, and null throws NullPointerException.
 */
package com.nordano.neimenggaosudriver.utils;

/**
 * 字符判断工具类（输入过滤用，传入的多为单个字符）
 */
public class CharUpperLowerChange {

    /**
     * 密码允许的字符：数字和字母
     */
    public static boolean isSearchAble4(String str) {
        return str.matches("[0-9a-zA-Z]+");
    }

    /**
     * 城市搜索允许的字符：汉字和字母
     */
    public static boolean isSearchAble5(String str) {
        // Letters and ideographs may be mixed in one string, so "Bei京" passes, while a digit or a
        // space anywhere makes the result false.
        return str.matches("[a-zA-Z\\u4e00-\\u9fa5]+");
    }

    /**
     * 是否为数字
     */
    public static boolean isNumeric(String str) {
        return str.matches("[0-9]+");
    }

    /**
     * 是否为汉字
     */
    public static boolean isChina2(String str) {
        return str.matches("[\\u4e00-\\u9fa5]+");
    }

    /**
     * 是否为字母
     */
    public static boolean isChar(String str) {
        return str.matches("[a-zA-Z]+");
    }

    /**
     * 是否为小写字母（小写需转大写后再和拼音比较）
     */
    public static boolean isLowerCase(String str) {
        return str.matches("[a-z]+");
    }
}
