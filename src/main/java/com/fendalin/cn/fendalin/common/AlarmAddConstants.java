/*
 * Holds string keys naming the kinds of alarm request, and one mutable static flag that any class
 * can set or read. The flag starts false and keeps its value for the life of the process.
 */
package com.fendalin.cn.fendalin.common;

public  class  AlarmAddConstants {
    public static final String REQUEST_ALARM_SET = "request_alarm_set";
    public static final String REQUEST_ALARM_EYE = "request_alarm_eye";
    public static final String REQUEST_ALARM_BODY = "request_alarm_body";
    public static final String REQUEST_ALARM_DRINK = "request_alarm_drink";
    public static final String REQUEST_ALARM_SLEEP = "request_alarm_sleep";
    public static final String REQUEST_ALARM_SMOKE = "request_alarm_smoke";
    public static final String REQUEST_ALARM_WAKE = "request_alarm_wake";
    /** 是否添加闹钟 */
    public static boolean REQUEST_ALARM_ADD;
}
