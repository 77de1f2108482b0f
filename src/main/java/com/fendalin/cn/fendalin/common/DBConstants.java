/*
 * Column names of the alarminfo table, used by DBOperateDao as ContentValues keys when writing and
 * as cursor column lookups when reading. DBHelper's SQL spells the same names, so renaming one
 * here means changing that SQL too.
 */
package com.fendalin.cn.fendalin.common;

/**
 * 持久化常量
 */
public class DBConstants {
    public static final String ID = "id";
    public static final String HOUR = "hour";
    public static final String MINUTE = "minute";
    /** 工作日还是每天 */
    public static final String REPEAT = "repeat";
    /** 周次（周一、周二、周三、周四、周五、周六、周日）*/
    public static final String WEEKS = "weeks";
    /** 标签信息 */
    public static final String TAG = "tag";
    /** 铃声声音 */
    public static final String RINGNAME = "ringName";
    public static final String RINGURL = "ringUrl";
    public static final String VIBRATE = "vibrate";
    public static final String ONOFF = "onOff";
    /** 小睡分钟、AI电话、用户（版本2加入） */
    public static final String SLEEP = "sleep";
    public static final String CALL = "call";
    public static final String USERID = "userid";
    public static final String MOBILE = "mobile";
}
