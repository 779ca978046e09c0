package com.teldatro.utils;

import java.util.Date;

/**
 * 巡检列表用的时间工具
 */
public class DateUtil {

    public static final String FORMAT_SHORT = DateUtils.FORMAT_SHORT;

    public static final String FORMAT_NO_SECNOD = DateUtils.FORMAT_NO_SECNOD;

    public static String format(Date date, String pattern) {
        return DateUtils.format(date, pattern);
    }

    /**
     * 1 when the finish time is not after the expected end, else 0.
     */
    public static Integer isFinishInTime(Date expectEndTime, Date finishTime) {
        return finishTime.after(expectEndTime) ? 0 : 1;
    }

    /**
     * Type 0 gives text such as "1小时2分3秒" (leading zero units left out); any other type gives
     * "01:02:03".
     */
    public static String secondsConvertToDateStr(Integer seconds, int type) {
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        if (type != 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, secs);
        }
        StringBuilder text = new StringBuilder();
        if (hours > 0) {
            text.append(hours).append("小时");
        }
        if (hours > 0 || minutes > 0) {
            text.append(minutes).append("分");
        }
        return text.append(secs).append("秒").toString();
    }
}
