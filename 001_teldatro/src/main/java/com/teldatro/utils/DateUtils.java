/*
 * Formats and parses dates by pattern, creating a new SimpleDateFormat on every call because that
 * class holds mutable state and is not thread-safe, and counts whole days between two instants.
 */
package com.teldatro.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化与解析
 */
public class DateUtils {

    public static final String FORMAT_SHORT = "yyyy-MM-dd";

    public static final String FORMAT_NO_SECNOD = "yyyy-MM-dd HH:mm";

    public static final String FORMAT_LONG = "yyyy-MM-dd HH:mm:ss";

    /**
     * A fixed 86,400,000 ms per day, so a 23-hour daylight-saving day counts as zero whole days.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * A null date gives null.
     */
    public static String format(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    public static Date parse(String date, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern).parse(date);
    }

    /**
     * Whole days from start to end; negative when end is before start.
     */
    public static int daysBetween(Date start, Date end) {
        // Integer division truncates toward zero: plus 36 hours gives 1, minus 36 hours gives -1,
        // not -2.
        return (int) ((end.getTime() - start.getTime()) / DAY_MILLIS);
    }
}
