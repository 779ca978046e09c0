/*
 * Thin wrappers over Hutool DateUtil, with yyyy-MM-dd HH:mm:ss as the default format used by
 * format(Date) and getNow.
 */
package com.teldatro.utils;

import cn.hutool.core.date.DateUtil;

import java.util.Date;

/**
 * 日期格式化工具；空日期格式化为 null
 */
public class DateUtils {

    private static final String FORMAT_LONG = "yyyy-MM-dd HH:mm:ss";

    public static String format(Date date, String pattern) {
        return DateUtil.format(date, pattern);
    }

    public static String format(Date date) {
        return format(date, FORMAT_LONG);
    }

    public static Date parse(String date, String pattern) {
        // Hutool throws its DateException when the text does not match the pattern.
        return DateUtil.parse(date, pattern);
    }

    public static Date getStartTimeOfDay(Date date) {
        // Hutool gives 00:00:00.000 of the same day; getEndTimeOfDay gives 23:59:59.999.
        return DateUtil.beginOfDay(date);
    }

    public static Date getEndTimeOfDay(Date date) {
        return DateUtil.endOfDay(date);
    }

    public static String getNow() {
        return format(new Date());
    }
}
