package com.fendalin.cn.fendalin.broadcast;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.fendalin.cn.fendalin.app.MyApplication;
import com.fendalin.cn.fendalin.bean.AlarmClockBean;
import com.fendalin.cn.fendalin.common.WeacStatus;
import com.fendalin.cn.fendalin.db.DBOperateDao;
import com.fendalin.cn.fendalin.ui.AlarmClockOnTimeActivity;
import com.fendalin.cn.fendalin.utils.AlarmUtil;

public class AlarmClockBroadcast extends BroadcastReceiver {
    private static final String LOG_TAG = "AlarmClockBroadcast";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("Tag","进入广播");
        /** 获取传递过来的闹钟id */
        Bundle bundle = intent.getExtras();
        // Missing extra gives 0, which matches no autoincrement row, so bean stays null.
        int id = bundle.getInt("alarm_id");
        // Stays null when no row matches the id; the activity is still started with a null extra.
        AlarmClockBean alarmClockBean = null;
        DBOperateDao dbOperateDao = DBOperateDao.getInstance(context);
        // Reads the alarm row fresh so the on/off state and weeks reflect the latest saved values.
        AlarmClockBean bean = dbOperateDao.alterAlarmData(id);
        if (bean != null) {
            Log.e("Tag","广播接收的闹钟"+bean.toString());
            String weeks = bean.getWeeks();
            /** 没有选择周次，说明这只是单次闹钟 */
            if (weeks == null) {
                Log.e("Tag", "getWeeks");
                /** 更改闹钟开关状态 */
                bean.setOnOff(false);
                dbOperateDao.updateAlarmData(bean);

                // Tells listeners that an alarm was turned off, so they can refresh their state.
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
        // The first alarm since process start only records its time.
        if (WeacStatus.sLastStartTime == 0) {
            WeacStatus.sLastStartTime = currentTime;
        } else {
            // More than 3000 ms since the last start opens a new window. For example, starts at
            // 10000 and 12500 fall in one window, but 10000 and 14000 do not.
            if (currentTime - WeacStatus.sLastStartTime > 3 * 1000) {
                WeacStatus.sLastStartTime = currentTime;
            } else {
                // A second alarm within 3 s is dropped only at level 1. At level 0 both alarms
                // ring.
                if (WeacStatus.sStrikerLevel == 1) {
                    return;
                }
            }
        }
        // 解锁屏幕
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Disables the keyguard so the ringing screen shows over the lock screen.
        KeyguardManager.KeyguardLock keyguardLock = km.newKeyguardLock("");
        keyguardLock.disableKeyguard();
        // 启动页面
        Log.e("Tag", "AlarmClockOnTimeActivity");
        Intent i = new Intent(MyApplication.getAppContext(), AlarmClockOnTimeActivity.class);
        i.putExtra("alarm_clock", alarmClockBean);
        // NEW_TASK is required to start an activity from a non-activity context. CLEAR_TOP reuses
        // an existing ringing screen instead of stacking another one.
        i.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MyApplication.getAppContext().startActivity(i);
    }
}
