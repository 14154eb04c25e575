/*
 * Formats times for display: the current time for list refresh labels, and ride times as relative
 * day labels or a month and day. Relative labels come from comparing the start-of-day values of
 * the ride date and today.
 */
package com.nordano.neimenggaosudriver.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class CalendarUtil {

    /**
     * 当前时间，用于列表刷新时间
     */
    public static String GetNowTime() {
        // Month, day, hour and minute only, with no year.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /**
     * 用车时间（yyyy-MM-dd HH:mm[:ss]）转为显示文字：昨天/今天/明天 HH:mm，其他日期 MM月dd日 HH:mm；
     * 无法解析时原样返回
     */
    public static String compareTime(String usetime) {
        if (usetime == null) {
            return null;
        }
        Date date;
        try {
            // parse reads only the leading yyyy-MM-dd HH:mm, so trailing seconds are ignored.
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(usetime);
        } catch (ParseException e) {
            return usetime;
        }
        // The gap between midnights is divided by a day and rounded, so a 23- or 25-hour day still
        // counts as 1. Example: a ride at 08:30 tomorrow gives 86 400 000 ms, so days is 1 and the
        // result is the tomorrow label with 08:30.
        long days = Math.round((startOfDay(date) - startOfDay(new Date())) / (24 * 60 * 60 * 1000.0));
        String hm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        if (days == -1) {
            return "昨天 " + hm;
        } else if (days == 0) {
            return "今天 " + hm;
        } else if (days == 1) {
            return "明天 " + hm;
        }
        // Any other day, in any year, shows month and day with no year.
        return new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(date);
    }

    /**
     * Sets the time to midnight in the default time zone. Both sides of the comparison use this so
     * they match.
     */
    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
