/*
 * Handles an alarm firing by looking up the alarm by the id in the intent, switching off a
 * one-time alarm or re-arming a repeating one, then showing the ringing screen and recording the
 * ring. A three-second guard kept in WeacStatus drops a second launch, but only when sStrikerLevel
 * is 1. The database work runs before that guard, so a dropped launch still updates or re-arms its
 * alarm. Ring statistics and history are written only when the alarm row was found.
 */
package com.fendalin.cn.fendalin.broadcast;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.fendalin.app.MyApplication;
import com.fendalin.bean.AchievementENUM;
import com.fendalin.bean.AlarmClockBean;
import com.fendalin.bean.AlarmClockHistoryBean;
import com.fendalin.cn.fendalin.common.WeacStatus;
import com.fendalin.db.DBOperateDao;
import com.fendalin.cn.fendalin.ui.AlarmClockOnTimeActivity;
import com.fendalin.utils.AlarmUtil;
import com.fendalin.utils.AppConstant;
import com.fendalin.utils.SPUtil;

import java.util.Calendar;

public class AlarmClockBroadcast extends BroadcastReceiver {
    private static final String LOG_TAG = "AlarmClockBroadcast";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("Tag","进入广播");
        /** 获取传递过来的闹钟id */
        Bundle bundle = intent.getExtras();
        // An intent without alarm_id reads as 0 here.
        int id = bundle.getInt("alarm_id");
        // Stays null when no row has this id; the ringing screen is then still started with a null
        // extra, and recordRing is skipped.
        AlarmClockBean alarmClockBean = null;
        DBOperateDao dbOperateDao = DBOperateDao.getInstance(context);
        AlarmClockBean bean = dbOperateDao.alterAlarmData(id);
        if (bean != null) {
            Log.e("Tag","广播接收的闹钟"+bean.toString());
            // 先记下已响铃，重复闹钟随后重新开启时会记录下一次的响铃时间
            SPUtils.getInstance().put(AppConstant.ALARM_HAS_SOUNDED, true);
            String weeks = bean.getWeeks();
            /** 没有选择周次（单次闹钟的周次存为文本"null"），且不是"N日"间隔，说明这只是单次闹钟 */
            if ((weeks == null || "null".equals(weeks)) && !AlarmUtil.isDayInterval(bean.getRepeat())) {
                Log.e("Tag", "getWeeks");
                /** 更改闹钟开关状态 */
                bean.setOnOff(false);
                // Saving also posts "update" on DBOperateDao.Event, so the alarm list reloads.
                dbOperateDao.updateAlarmData(bean);

                Intent broadcastIntent = new Intent("com.kaku.weac.AlarmClockOff");
                context.sendBroadcast(broadcastIntent);
            } else {
                Log.e("Tag", "重复周期闹钟");
                /** 开启重复周期闹钟 */
                AlarmUtil.startAlarmClock(context, bean);
            }
            alarmClockBean = bean;
        }
        Log.e("Tag", "广播结束");

        // 避免同时响铃
        long currentTime = SystemClock.elapsedRealtime();
        // Zero means no ring screen has been started in this process yet. Example: a launch at
        // 10000 ms stores that time; a second launch at 11500 ms is within 3000 ms, so it returns
        // when sStrikerLevel is 1 and otherwise goes on without moving the stored time.
        if (WeacStatus.sLastStartTime == 0) {
            WeacStatus.sLastStartTime = currentTime;
        } else {
            if (currentTime - WeacStatus.sLastStartTime > 3 * 1000) {
                WeacStatus.sLastStartTime = currentTime;
            } else {
                if (WeacStatus.sStrikerLevel == 1) {
                    return;
                }
            }
        }
        // 解锁屏幕
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Disables the keyguard so the ringing screen shows over the lock screen. The lock is kept
        // in WeacStatus: the ringing screen re-enables the keyguard when it closes.
        if (WeacStatus.sKeyguardLock == null) WeacStatus.sKeyguardLock = km.newKeyguardLock("");
        WeacStatus.sKeyguardLock.disableKeyguard();
        // 启动页面
        Log.e("Tag", "AlarmClockOnTimeActivity");
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not from an Activity.
        Intent i = new Intent(MyApplication.getAppContext(), AlarmClockOnTimeActivity.class);
        i.putExtra("alarm_clock", alarmClockBean);
        i.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MyApplication.getAppContext().startActivity(i);
        if (alarmClockBean != null) {
            recordRing(context, alarmClockBean);
        }
    }

    /**
     * 记录这次响铃：成就进度（见 AchievementENUM 各项说明）和响铃历史
     */
    private void recordRing(Context context, AlarmClockBean bean) {
        Calendar now = Calendar.getInstance();
        int weekDay = now.get(Calendar.DAY_OF_WEEK);
        // A Saturday or Sunday by the device clock sets B to progress 1, and any other day sets A.
        setAchievement(context, weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY ? AchievementENUM.B : AchievementENUM.A, 1);
        // Uses the alarm's set hour, not the current time, so hours 23, 0 and 1 count for F, and
        // hours 4 to 6 count for G.
        if (bean.getHour() >= 23 || bean.getHour() < 2) {
            setAchievement(context, AchievementENUM.F, 1);
        }
        if (bean.getHour() >= 4 && bean.getHour() < 7) {
            setAchievement(context, AchievementENUM.G, 1);
        }
        // 累计响铃次数
        int count = (Integer) SPUtil.get(context, "ring_count", 0) + 1;
        SPUtil.put(context, "ring_count", count);
        setAchievement(context, AchievementENUM.H, count);
        setAchievement(context, AchievementENUM.I, count);
        setAchievement(context, AchievementENUM.J, count);
        // 连续响铃天数：按本地日期计，同一天只算一次，中断一天从1重新算
        long today = (now.getTimeInMillis() + now.getTimeZone().getOffset(now.getTimeInMillis())) / (24 * 60 * 60 * 1000L);
        long lastDay = (Long) SPUtil.get(context, "last_ring_day", 0L);
        if (today != lastDay) {
            // A gap of exactly one day extends the streak, while the first ring ever (lastDay 0)
            // or a longer gap restarts at 1. Example: last day N and today N+1 gives the stored
            // count plus one, and today N+3 gives 1.
            int days = today - lastDay == 1 ? (Integer) SPUtil.get(context, "continuous_ring_days", 0) + 1 : 1;
            SPUtil.put(context, "last_ring_day", today);
            SPUtil.put(context, "continuous_ring_days", days);
            // A restart at 1 overwrites a larger stored streak unless that achievement has already
            // reached its maximum.
            setAchievement(context, AchievementENUM.C, days);
            setAchievement(context, AchievementENUM.D, days);
            setAchievement(context, AchievementENUM.E, days);
        }
        // A history row is stored for every ring, including several on the same day.
        AlarmClockHistoryBean history = new AlarmClockHistoryBean();
        history.clockId = bean.getId();
        history.clockName = bean.getTag();
        history.time = now.getTime();
        MyApplication.getBoxStore().boxFor(AlarmClockHistoryBean.class).put(history);
    }

    /**
     * 成就进度，存在 AchievementENUM 类名 + 枚举名下；已达成的不再改变
     */
    private void setAchievement(Context context, AchievementENUM achievement, int progress) {
        // Example: for C the key is the enum's fully qualified class name followed directly by
        // "C".
        String key = AchievementENUM.class.getName() + achievement.name();
        // A stored value already at the maximum is never rewritten. Otherwise progress is saved
        // capped, so with a maximum of 7, progress 9 stores 7 and locks it.
        if ((Integer) SPUtil.get(context, key, 0) < achievement.getMaxAch()) {
            SPUtil.put(context, key, Math.min(progress, achievement.getMaxAch()));
        }
    }
}
