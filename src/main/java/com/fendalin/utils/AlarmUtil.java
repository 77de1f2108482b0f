/*
 * Schedules and cancels alarm broadcasts through AlarmManager and works out when an alarm rings
 * next. startAlarmClock turns an alarm's fields into a time with calculateNextTime and registers
 * it with setAlarmClock. It also keeps the pending ring time in SPUtils under RING_TIME and
 * ALARM_HAS_SOUNDED, and cancelAlarmClock clears a future one. Both build the PendingIntent with
 * getPendingIntent, so they match by alarm id.
 */
package com.fendalin.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.blankj.utilcode.util.SPUtils;
import com.fendalin.bean.AlarmClockBean;
import com.fendalin.cn.fendalin.broadcast.AlarmClockBroadcast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 闹钟工具：用AlarmManager开启/取消闹钟广播，计算下次响铃时间
 */
public class AlarmUtil {

    /**
     * Time of the previous isFastDoubleClick call, shared by every caller in the process.
     */
    private static long lastClickTime;

    /**
     * 开启闹钟：在下次响铃时间发送AlarmClockBroadcast，携带闹钟id
     */
    public static void startAlarmClock(Context context, AlarmClockBean bean) {
        long time = calculateNextTime(bean.getHour(), bean.getMinute(), bean.getWeeks(), bean.getRepeat());
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(time, null), getPendingIntent(context, bean.getId()));
        // 记录最近一次响铃时间：已响过、未记录或更早时才覆盖，错过的响铃时间保留给首页提示
        SPUtils sp = SPUtils.getInstance();
        long ringTime = sp.getLong(AppConstant.RING_TIME, 0);
        // Example: the stored time is 07:00 tomorrow and has not sounded. A new 06:00 alarm
        // replaces it, while 09:00 leaves it. A stored time that has passed without sounding is
        // kept.
        if (ringTime == 0 || sp.getBoolean(AppConstant.ALARM_HAS_SOUNDED) || (ringTime > System.currentTimeMillis() && time < ringTime)) {
            sp.put(AppConstant.RING_TIME, time);
            sp.put(AppConstant.ALARM_HAS_SOUNDED, false);
        }
    }

    /**
     * 取消闹钟
     */
    public static void cancelAlarmClock(Context context, int id) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getPendingIntent(context, id));
        // 尚未到达的响铃时间可能属于该闹钟，清除后由其余开启的闹钟重新记录
        if (SPUtils.getInstance().getLong(AppConstant.RING_TIME, 0) > System.currentTimeMillis()) {
            SPUtils.getInstance().put(AppConstant.RING_TIME, 0L);
        }
    }

    private static PendingIntent getPendingIntent(Context context, int id) {
        Intent intent = new Intent(context, AlarmClockBroadcast.class);
        intent.putExtra("alarm_id", id);
        // The alarm id is the request code, so each alarm gets its own PendingIntent and cancel
        // finds the same one. FLAG_UPDATE_CURRENT refreshes the alarm_id extra.
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 计算下次响铃时间
     *
     * @param weeks  周重复："2,3,4,5,6"（Calendar.DAY_OF_WEEK，1为周日，可带末尾逗号）；空或"null"为单次闹钟
     * @param repeat "N日"为每N天响一次
     */
    public static long calculateNextTime(int hour, int minute, String weeks, String repeat) {
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (isDayInterval(repeat)) {
            // 每N日：今天的时间已过则N天后
            if (calendar.getTimeInMillis() <= now) {
                // "3日" drops its last character and parses 3; the weeks string is not consulted on
                // this path.
                calendar.add(Calendar.DAY_OF_YEAR, Integer.parseInt(repeat.substring(0, repeat.length() - 1)));
            }
            return calendar.getTimeInMillis();
        }
        if (weeks == null || weeks.isEmpty() || "null".equals(weeks)) {
            // 单次：今天的时间已过则明天
            if (calendar.getTimeInMillis() <= now) {
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }
            return calendar.getTimeInMillis();
        }
        // split drops trailing empty strings, so "2,4," gives the same list as "2,4".
        List<String> days = Arrays.asList(weeks.split(","));
        // Walks forward at most seven days, stopping at the first future time on a listed day.
        // Example: it is Wednesday (4) 12:30, the alarm is 06:00 and weeks is "4,6". Today has
        // passed, Thursday (5) is not listed, so Friday (6) 06:00 is returned. If no day matches,
        // seven days are added and the same weekday next week comes back.
        for (int i = 0; i < 7; i++) {
            if (calendar.getTimeInMillis() > now && days.contains(String.valueOf(calendar.get(Calendar.DAY_OF_WEEK)))) {
                break;
            }
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return calendar.getTimeInMillis();
    }

    /**
     * 重复为"N日"（每N天响一次）
     */
    public static boolean isDayInterval(String repeat) {
        return repeat != null && repeat.matches("\\d+日");
    }

    /**
     * 震动一下
     */
    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(300);
    }

    /**
     * 500毫秒内的重复点击
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // The first call compares with 0 and is never fast; every call moves lastClickTime, even a
        // fast one.
        boolean fast = time - lastClickTime < 500;
        lastClickTime = time;
        return fast;
    }

    /**
     * 去掉文件名的后缀
     */
    public static String removeEx(String name) {
        int index = name.lastIndexOf('.');
        // index > 0 keeps a name such as ".mp3" whole; "a.b.mp3" gives "a.b".
        return index > 0 ? name.substring(0, index) : name;
    }
}
