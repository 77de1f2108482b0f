/*
 * Builds a notification whose text shows how long remains until an alarm rings, creating its
 * notification channel on Android 8.0 and later. On that path it reads all alarms from
 * DBOperateDao, copies the enabled ones into a static list, and replaces the caller's content with
 * DateUtil.sTodh of the time until the first enabled alarm, as computed by
 * AlarmUtil.calculateNextTime. Older releases skip the database and show the caller's content as
 * given. Tapping either notification sends a broadcast to NotificationClickReceiver, and any
 * exception makes the method return null.
 */
package com.fendalin.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import com.fendalin.R;
import com.fendalin.Receiver.NotificationClickReceiver;
import com.fendalin.bean.AlarmClockBean;
import com.fendalin.db.DBOperateDao;

import java.util.ArrayList;
import java.util.List;

public class ForegroundNotifyUtils {


    /**
     * Kept fixed so repeated calls to createNotificationChannel reuse one channel rather than
     * adding another; a different ID would create a new channel and leave the old one registered.
     */
    private static final String CHANNEL_ID = "BCD41FB3-2EE7-4781-8917-7B8D8DB355DC";

    /**
     * Shared across calls and refilled on each Android 8.0+ call that finds alarms, so it holds
     * only the latest query's enabled alarms.
     */
    private static List<AlarmClockBean> mAlarmClockBean_newList = new ArrayList<AlarmClockBean>();

    public static Notification getForegroundNotification(Context context, String title, String content){

        try{

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Default importance, with sound and vibration turned off below, keeps the
                // notification visible but silent.
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "可关闭通知", NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.GREEN);
                notificationChannel.setShowBadge(true);
                notificationChannel.setDescription("");
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationChannel.enableVibration(false);
                notificationChannel.setSound(null,null);//关闭提示音
                notificationManager.createNotificationChannel(notificationChannel);

                // When getInstance returns null the whole lookup is skipped and the caller's
                // content is shown unchanged.
                if (DBOperateDao.getInstance(context) != null){
                    List<AlarmClockBean> alarmClockBeans = DBOperateDao.getInstance(context).alterAllAlarmData();
                    if (alarmClockBeans != null && alarmClockBeans.size() > 0){
                        if (mAlarmClockBean_newList != null) {
                            // Cleared before refilling so alarms enabled in an earlier call do not
                            // remain.
                            mAlarmClockBean_newList.clear();
                        }
                        //筛选出开启的闹钟
                        for (int i = 0; i < alarmClockBeans.size(); i++) {
                            if (alarmClockBeans.get(i).isOnOff()) {
                                mAlarmClockBean_newList.add(alarmClockBeans.get(i));
                            }
                        }
                        if (mAlarmClockBean_newList != null && mAlarmClockBean_newList.size() > 0) {
                            for (int i = 0; i < mAlarmClockBean_newList.size(); i++) {
                                // Only index 0 is used: the first enabled alarm in the order
                                // alterAllAlarmData returns, not necessarily the one ringing
                                // soonest.
                                if (i == 0) { //显示第一个开启闹钟的时间差
                                    long nextRingTime = AlarmUtil.calculateNextTime(mAlarmClockBean_newList.get(i).getHour(), mAlarmClockBean_newList.get(i).getMinute(), mAlarmClockBean_newList.get(i).getWeeks(), mAlarmClockBean_newList.get(i).getRepeat());
                                    // Milliseconds from now until the next ring; if no alarm is
                                    // enabled this is never reached and content stays as passed
                                    // in.
                                    long distanceTime = nextRingTime - System.currentTimeMillis();
                                    content = DateUtil.sTodh(distanceTime);
                                }

                            }
                        }
                    }
                }

                // 点击通知时发送广播的PendingIntent
                PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, NotificationClickReceiver.class), PendingIntent.FLAG_IMMUTABLE);
                // The channel ID ties the notification to the silent channel created above; the
                // PendingIntent uses FLAG_IMMUTABLE because Android 12 and later require a
                // mutability flag.
                return new Notification.Builder(context, CHANNEL_ID)
                        .setContentTitle(title)
                        .setContentText("[距响铃时间还有] "+content)
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.mipmap.ic_clock_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_clock_launcher))
                        .setContentIntent(contentIntent)
                        .build();

            }else {
                // 点击通知时发送广播的PendingIntent
                PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, NotificationClickReceiver.class), 0);
                // Without channels this builder uses the caller's content directly and sets no
                // large icon.
                return new Notification.Builder(context)
                        .setContentTitle(title)
                        .setContentText("[距响铃时间还有] "+content)
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.mipmap.ic_clock_launcher)
                        .setContentIntent(contentIntent)
                        .build();

            }
        } catch (Exception e) {
            // After logging under tag "opr" the method falls through to return null, so callers
            // must handle a null notification.
            Log.d("opr","======================="+e.getMessage());
            e.printStackTrace();
        }

        return null;
    }
}
