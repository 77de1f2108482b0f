/*
 * Formats a duration in milliseconds as days, hours and minutes text.
 */
package com.fendalin.utils;

/**
 * 时间工具
 */
public class DateUtil {

    /**
     * 毫秒转为"X天X小时X分钟"，不足一分钟按一分钟算
     */
    public static String sToS(long millis) {
        // Adding 59999 rounds up, so 61000 ms gives 2 minutes and 3660000 ms gives "1小时1分钟"; 0
        // gives "0分钟".
        long minutes = (millis + 59999) / 60000;
        long day = minutes / 1440;
        long hour = minutes % 1440 / 60;
        StringBuilder builder = new StringBuilder();
        if (day > 0) {
            builder.append(day).append("天");
        }
        if (hour > 0) {
            builder.append(hour).append("小时");
        }
        return builder.append(minutes % 60).append("分钟").toString();
    }
}
