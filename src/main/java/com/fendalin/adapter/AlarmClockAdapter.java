/*
 * Binds alarm records to list rows and ties each row's controls to scheduling, storage and an
 * ongoing notification. getView fills each row from the bean at its position. The switch listener
 * schedules or cancels the alarm through AlarmUtil and saves the change through DBOperateDao.
 * Whenever a switch changes or a row is deleted, isOpenClockStatus re-reads the database to show
 * or clear the notification. Turning a switch on calls showToast, which works out the time left
 * until the next ring and passes it to one of the show methods. Rows with a stored "onTimeUp"
 * value show a snooze countdown, run by background threads that post text changes and hide
 * requests to two Handlers.
 */
package com.fendalin.adapter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.fendalin.R;
import com.fendalin.bean.AlarmClockBean;
import com.fendalin.db.DBOperateDao;
import com.fendalin.ui.MainClockActivity;
import com.fendalin.utils.AlarmUtil;
import com.fendalin.utils.SPUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Each row's delete button and switch capture the row position, so every bind through getView
 * replaces the listeners to match the row's current position.
 */
public class AlarmClockAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list is kept by reference and changed in place: a row delete removes the bean
     * from it.
     */
    private List<AlarmClockBean> mdata;
    /**
     * Both flags are read only in getView, so changing them shows only after the rows are bound
     * again.
     */
    private boolean mIsDisplayDeleteBtn;
    private boolean mIsCanClick = true;
    private static final int   CHANGE_TEXT  = 1;//更新提示的消息类型
    private  final int CORE_POOL_SIZE = 4; // 核心线程数量
    private  final int MAX_POOL_SIZE = 5; // 最大线程数量
    private  final long KEEP_ALIVE_TIME = 10L; // 闲置线程存活时间


    private ThreadPoolExecutor executorPool; //线程池
    /**
     * The six lists textViews, numbers, relativeLayouts, keys, ids and switches work as parallel
     * records. ThreadShowTextNumber appends to all of them together, so index i in each belongs to
     * the same countdown registration. Nothing in the adapter removes entries.
     */
    private List<TextView> textViews = new ArrayList<>(); //synchronizedXXX() 方法会为集合加上同步锁，ArrayList等不会有同步锁
    private TextView textViewShowNumber;
    private List<RelativeLayout> relativeLayouts = new ArrayList<>();
    private List<Integer> numbers =new ArrayList<>();
    private List<String> keys = new ArrayList<>();
    private List<Integer> ids = new ArrayList<>();
    private List<Boolean> flags = new ArrayList<>();
    private List<Switch> switches = new ArrayList<>();
    /**
     * Rows are built lazily, so the data list can be empty here; getCount treats a null list as
     * zero rows.
     */
    public AlarmClockAdapter(Context context, List<AlarmClockBean> data) {
        mContext = context;
        mdata = data;
    }

    @Override
    public int getCount() {
        return mdata == null ? 0 : mdata.size();
    }

    @Override
    public Object getItem(int position) {
        // Row data is never read through getItem or getItemId; getView and the listeners index
        // mdata by position directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final  ViewHolder viewHolder;
        // A recycled row keeps its ViewHolder in the view tag. Because the row may still show
        // another alarm's state, every field below is set again on each bind.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.list_item_clock, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Deleting first cancels the scheduled alarm, then deletes the database row, then drops
        // the bean from the list. The order keeps the id readable from the bean until the last
        // step.
        viewHolder.iv_list_delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mdata != null && mdata.size() >= 1) {
                    int id = mdata.get(position).getId();
                    //Delete alarm clock
                    AlarmUtil.cancelAlarmClock(mContext, id);
                    //Delete alarm clock data
                    DBOperateDao.getInstance(mContext).deleteAlarmData(id);
                    // Removing the bean shifts every later position down by one.
                    // notifyDataSetChanged rebinds the rows, so their listeners capture the new
                    // positions.
                    mdata.remove(position);
                    notifyDataSetChanged();
                    isOpenClockStatus();
                }
            }
        });

        // Visibility is set in both branches so a recycled row does not keep the previous row's
        // delete button.
        if (mIsDisplayDeleteBtn) {
            viewHolder.iv_list_delete_btn.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_list_delete_btn.setVisibility(View.GONE);
        }

        if (mIsCanClick) {
            viewHolder.switch_btn.setClickable(true);
        } else {
            viewHolder.switch_btn.setClickable(false);
        }

        AlarmClockBean bean = mdata.get(position);
        int hour = bean.getHour();
        int minute = bean.getMinute();
        String strHour = hour + "";
        String strMinute = minute + "";
        // Zero padding gives a fixed two-digit display; for example, hour 7 and minute 5 show as
        // 07:05.
        if (hour < 10) {
            strHour = "0" + hour;
        }
        if (minute < 10) {
            strMinute = "0" + minute;
        }

        // A non-empty value stored under this key is the number of seconds left in the snooze
        // countdown. ThreadShowTextNumber parses it as an integer and counts it down once a
        // second.
        String key = "onTimeUp" + bean.getId();
        String tip = (String) SPUtil.get(mContext, key, "");
        if (!TextUtils.isEmpty(tip)) {
            viewHolder.shade_menu.setVisibility(View.VISIBLE);
            viewHolder.title_text.setVisibility(View.VISIBLE);
            viewHolder.title_tex1.setVisibility(View.VISIBLE);
            ThreadShowTextNumber(key,viewHolder.shade_menu,viewHolder.title_text,tip,bean.getId(),viewHolder.switch_btn);
        } else {
            viewHolder.shade_menu.setVisibility(View.GONE);
        }
        viewHolder.tv_open.setText(bean.isOnOff() ? "" + mContext.getResources().getString(R.string.open) : "" + mContext.getResources().getString(R.string.close));
        // The old listener is removed before setChecked. Without this, setting the check state on
        // a recycled row would fire the previous row's listener and schedule, cancel or save a
        // different alarm.
        viewHolder.switch_btn.setOnCheckedChangeListener(null);
        viewHolder.switch_btn.setChecked(bean.isOnOff());
        viewHolder.tv_time.setText(strHour + ":" + strMinute);
        String repeat = bean.getRepeat();
        // The literal string "null" marks an unset repeat value and is replaced by the ring-once
        // text; the tag below follows the same rule.
        if (repeat.equals("null")) {
            repeat = "" + mContext.getResources().getString(R.string.ring_once);
        }
        viewHolder.tv_repeat.setText(repeat);

        String tag = bean.getTag();
        if (tag.equals("null")) {
            tag = mContext.getResources().getString(R.string.clock) + "闹钟";
        }
        viewHolder.tv_tag.setText(tag);

        final ViewHolder finalViewHolder = viewHolder;
        finalViewHolder.switch_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // This guard confirms that the position still exists before the bean is read,
                // because the listener can fire after the list has shrunk.
                if (mdata != null && mdata.size() >= position + 1) {
                    AlarmClockBean clockBean = mdata.get(position);
                    if (isChecked) {
                        finalViewHolder.tv_open.setText("" + mContext.getResources().getString(R.string.open));
                        clockBean.setOnOff(true);
                        //Update alarm clock
                        AlarmUtil.startAlarmClock(mContext, clockBean);
                        // The toast is shown only when an alarm is turned on; turning it off just
                        // cancels it.
                        showToast(clockBean);
                    } else {
                        finalViewHolder.tv_open.setText("" + mContext.getResources().getString(R.string.close));
                        clockBean.setOnOff(false);
                        //Cancel the alarm
                        AlarmUtil.cancelAlarmClock(mContext, clockBean.getId());
                    }
                    //Update alarm clock data
                    DBOperateDao.getInstance(mContext).updateAlarmData(clockBean);
                    // This runs after updateAlarmData because isOpenClockStatus reads the on/off
                    // states back from the database, not from mdata.
                    isOpenClockStatus();
                }
            }
        });


        return convertView;
    }

    /**
     * The two literal repeat labels use same-day or next-day arithmetic in showMway. Any other
     * label reads getWeeks as a comma-separated day list numbered like Calendar.DAY_OF_WEEK, where
     * 1 is Sunday. An empty week list shows no toast, and a parse error is printed and swallowed.
     */
    public void showToast(AlarmClockBean mAlarmClockBean) {
        try {
            if ("每天".equals(mAlarmClockBean.getRepeat()) || "只响一次".equals(mAlarmClockBean.getRepeat())) {
                showMway(mAlarmClockBean);
            } else {
                if (!TextUtils.isEmpty(mAlarmClockBean.getWeeks())) {
                    String[] weekDays = mAlarmClockBean.getWeeks().split(",");
                    int dayCount = weekDays.length;
                    Log.d("zz", "============weeks===========" + weekDays.length);
                    if (dayCount > 1) {//多个周期
                        // today is the current weekday with Monday as 1 and Sunday as 7.
                        int today = Integer.parseInt(getMway());
                        int hour = mAlarmClockBean.getHour();
                        int minute = mAlarmClockBean.getMinute();
                        // The gap is the ring time minus the current time within one day, from
                        // -1439 to 1439 minutes. For example, 22:30 now and 7:00 ring gives -930.
                        int gapMinutes = getGapMinutes(getHMS(System.currentTimeMillis()), hour + ":" + minute);
                        int days = -1;
                        Log.d("zz", "============nexTime==========" + gapMinutes);
                        // Each entry is converted in place to Monday-first numbering, matching
                        // getMway. For example, "2,4,6" becomes 1, 3, 5; if today is Thursday (4),
                        // the first day above 4 is 5, so days = 1.
                        for (int p = 0; p < weekDays.length; p++) {
                            if (weekDays[p].equals("1")) {
                                weekDays[p] = "7";
                            } else {
                                weekDays[p] = String.valueOf(Integer.parseInt(weekDays[p]) - 1);
                            }
                            // days takes the first listed day later than today, or today itself if
                            // the ring time has not passed yet. This assumes the listed days are
                            // in ascending order.
                            if (days < 0 && Integer.parseInt(weekDays[p]) > today) {
                                days = Integer.parseInt(weekDays[p]) - today;
                            }//当前日期小的情况
                            else if (days < 0 && Integer.parseInt(weekDays[p]) == today) {
                                // If the ring time today has already passed or is now, days stays
                                // -1 and the loop goes on to the next listed day.
                                if (gapMinutes > 0) {
                                    days = Integer.parseInt(weekDays[p]) - today;
                                }
                            }//当前日期相等的情况
                            Log.d("zz", "============a===========" + weekDays[p]);
                        }
                        if (days == -1) {
                            // When no day is left this week, the wrap goes to the first listed
                            // day. For example, if today is 5 and the first day is 1, then days = 7 -
                            // 5 + 1 = 3.
                            days = 7 - today + Integer.parseInt(weekDays[0]);
                        }
                        // For example, days = 1 with a gap of -930 gives 510 minutes after the
                        // wrap, shown as 8 hours 30 minutes. days = 0 with a gap of 30 shows 30
                        // minutes.
                        showTimeToast(mAlarmClockBean, days, gapMinutes);
                    } else {//只有一个周期
                        // Sunday ("1") is 7, as getMway numbers it
                        int alarmDay = weekDays[0].equals("1") ? 7 : Integer.parseInt(weekDays[0]) - 1;
                        int today = Integer.parseInt(getMway());
                        Log.d("zz", "============j===========" + today);
                        // The same weekday as today is passed to showWeeksMway, which decides
                        // between later today and one week ahead.
                        if (alarmDay == today) {
                            showWeeksMway(mAlarmClockBean);
                        } else if (alarmDay > today) {
                            // For example, an alarm on Friday (5) seen on Tuesday (2) is 3 days
                            // ahead.
                            showWeeksThanMway(mAlarmClockBean, alarmDay - today);
                        } else {
                            // For example, an alarm on Monday (1) seen on Friday (5) is 7 - 5 + 1
                            // = 3 days ahead, which wraps into next week.
                            showWeeksLessThanMway(mAlarmClockBean, 7 - today + alarmDay);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A gap of zero or less moves the ring to tomorrow by adding 1440. For example, 22:30 now and
     * 7:00 ring gives -930 + 1440 = 510, shown as 8 hours 30 minutes. A gap of exactly 0 shows 24
     * hours 0 minutes.
     */
    public void showMway(AlarmClockBean mAlarmClockBean) {
        int hour = mAlarmClockBean.getHour();
        int minute = mAlarmClockBean.getMinute();
        int gapMinutes = getGapMinutes(getHMS(System.currentTimeMillis()), hour + ":" + minute);
        Toast toast;
        if (gapMinutes <= 0) {
            gapMinutes = 1440 + gapMinutes;
            toast = Toast.makeText(mContext, gapMinutes / 60 + "小时" + gapMinutes % 60 + "分钟后开始响铃", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (gapMinutes > 60) {
            toast = Toast.makeText(mContext, gapMinutes / 60 + "小时" + gapMinutes % 60 + "分钟后开始响铃", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            toast = Toast.makeText(mContext, gapMinutes + "分钟后开始响铃", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

    }

    /**
     * days is 7 - today + alarmDay, so it is at least 1. For example, with days = 3, 22:30 now and
     * 7:00 ring, the gap wraps to 510, shown as 2 days 8 hours 30 minutes.
     */
    public void showWeeksLessThanMway(AlarmClockBean mAlarmClockBean, int days) {
        int hour = mAlarmClockBean.getHour();
        int minute = mAlarmClockBean.getMinute();
        int gapMinutes = getGapMinutes(getHMS(System.currentTimeMillis()), hour + ":" + minute);
        Toast toast;
        if (gapMinutes <= 0) {
            gapMinutes = 1440 + gapMinutes;
            // When the time of day has passed, the added 1440 minutes already cover one of the
            // days, so only days - 1 whole days are shown.
            toast = Toast.makeText(mContext, (days - 1) + "天" + gapMinutes / 60 + "小时" + gapMinutes % 60 + "分钟后开始响铃", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (gapMinutes > 60) {

            toast = Toast.makeText(mContext, days + "天" + gapMinutes / 60 + "小时" + gapMinutes % 60 + "分钟后开始响铃", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            toast = Toast.makeText(mContext, days + "天" + gapMinutes + "分钟后开始响铃", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * The text is built exactly as in showWeeksLessThanMway; only the caller's way of computing
     * days differs.
     */
    public void showWeeksThanMway(AlarmClockBean mAlarmClockBean, int days) {
        int hour = mAlarmClockBean.getHour();
        int minute = mAlarmClockBean.getMinute();
        int gapMinutes = getGapMinutes(getHMS(System.currentTimeMillis()), hour + ":" + minute);
        Toast toast;
        if (gapMinutes <= 0) {
            gapMinutes = 1440 + gapMinutes;
            // As in showWeeksLessThanMway, the added 1440 minutes cover one of the days.
            toast = Toast.makeText(mContext, (days - 1) + "天" + gapMinutes / 60 + "小时" + gapMinutes % 60 + "分钟后开始响铃", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (gapMinutes > 60) {
            toast = Toast.makeText(mContext, days + "天" + gapMinutes / 60 + "小时" + gapMinutes % 60 + "分钟后开始响铃", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            toast = Toast.makeText(mContext, days + "天" + gapMinutes + "分钟后开始响铃", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * The alarm day is today, so a passed ring time means next week: 6 days plus the wrapped gap.
     * For example, 9:00 now and 8:00 ring gives -60 + 1440 = 1380, shown as 6 days 23 hours 0
     * minutes.
     */
    public void showWeeksMway(AlarmClockBean mAlarmClockBean) {
        int hour = mAlarmClockBean.getHour();
        int minute = mAlarmClockBean.getMinute();
        int gapMinutes = getGapMinutes(getHMS(System.currentTimeMillis()), hour + ":" + minute);
        Toast toast;
        if (gapMinutes <= 0) {
            gapMinutes = 1440 + gapMinutes;
            toast = Toast.makeText(mContext, 6 + "天" + gapMinutes / 60 + "小时" + gapMinutes % 60 + "分钟后开始响铃", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (gapMinutes > 60) {

            toast = Toast.makeText(mContext, gapMinutes / 60 + "小时" + gapMinutes % 60 + "分钟后开始响铃", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            toast = Toast.makeText(mContext, gapMinutes + "分钟后开始响铃", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Unlike the other show methods, the text is assembled step by step, and the day count is left
     * out when it is 0.
     */
    public void showTimeToast(AlarmClockBean mAlarmClockBean, int days, int gapMinutes) {
        Log.d("zz", "======================paramInt============" + days);
        Log.d("zz", "======================nexTime============" + gapMinutes);
        StringBuilder message = new StringBuilder();
        // A negative gap on a later day borrows one day. For example, days = 2 and a gap of -60 shows
        // 1 day 23 hours 0 minutes.
        if ((gapMinutes < 0) && (days > 0)) {
            // When days is 1, the borrowed day uses up the whole day count. For example, days = 1
            // with a gap of -60 shows only 23 hours 0 minutes.
            gapMinutes = 1440 + gapMinutes;
            if (days != 1) {
                message.append(days - 1);
                message.append("天");
            }
        } else if (days != 0) {
            message.append(days);
            message.append("天");
        }
        // Hours are shown from 60 minutes on, so exactly 60 shows as 1 hour 0 minutes.
        if (gapMinutes >= 60) {
            message.append(gapMinutes / 60);
            message.append("小时");
        }
        message.append(gapMinutes % 60);
        message.append("分钟后开始响铃");
        Toast toast = Toast.makeText(mContext, message.toString(), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Formats the time of day as a 24-hour HH:mm string in the default time zone; getGapMinutes
     * parses it back with the same pattern.
     */
    public static String getHMS(long inputMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(inputMillis);
        return new SimpleDateFormat("HH:mm").format(calendar.getTime());
    }

    /**
     * Both strings are parsed onto the same base date, so the difference is minutes within a day.
     * Callers pass unpadded text such as "7:5", which SimpleDateFormat still parses because the
     * count of pattern letters is ignored for delimited numbers when parsing. If parsing throws, a
     * value not yet parsed stays 0.
     */
    private static int getGapMinutes(String fromDate, String toDate) {
        long from = 0L;
        long to = 0L;
        try {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            from = format.parse(fromDate).getTime();
            to = format.parse(toDate).getTime();
        } catch (Exception e) {
        }
        // Both times are whole minutes, so the division by 60000 is exact.
        return (int) ((to - from) / 60000L);
    }

    /**
     * This maps Calendar's Sunday-first day (1 is Sunday) to Monday-first numbering (1 to 7).
     * Monday, "2", falls through to "1". The zone is the default one, as in getHMS.
     */
    public String getMway() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());
        // The day number is returned as a String, and every caller converts it back with
        // Integer.parseInt.
        switch (String.valueOf(calendar.get(Calendar.DAY_OF_WEEK))) {
            case "1":
                return "7";
            case "3":
                return "2";
            case "4":
                return "3";
            case "5":
                return "4";
            case "6":
                return "5";
            case "7":
                return "6";
        }
        return "1";
    }



    /**
     * Controls whether rows' switches respond to taps; rows show the change only when getView
     * binds them again.
     */
    public void setIsCanClick(boolean canClick) {
        mIsCanClick = canClick;
    }

    public void displayDeleteButton(boolean isDisplay) {
        mIsDisplayDeleteBtn = isDisplay;
    }

    private void updateList() {
        mdata.clear();
        List<AlarmClockBean> clockList = DBOperateDao.getInstance(mContext).alterAllAlarmData();
        for (AlarmClockBean alarmClockBean : clockList) {
            mdata.add(alarmClockBean);
            if (alarmClockBean.isOnOff()) {
                AlarmUtil.startAlarmClock(mContext, alarmClockBean);
            }
        }
        notifyDataSetChanged();
    }

    //Set the opening status of the clock

    private void isOpenClockStatus() {
        // The status is read from the database so it includes the change just saved. If any alarm
        // is on, the ongoing notification is posted or replaced. If none is on, cancelAll removes
        // every notification this app has posted, not only this one.
        boolean isOpen = false;
        List<AlarmClockBean> clockList = DBOperateDao.getInstance(mContext).alterAllAlarmData();
        for (AlarmClockBean alarmClockBean : clockList) {
            if (alarmClockBean.isOnOff()) {
                isOpen = true;
                break;
            }
        }
        if (isOpen) {
            openNotification();
        } else {
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }
    }

    private void openNotification() {
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O on, a notification needs a channel. Creating a channel with an
            // existing id does not add a second one, so calling this repeatedly is fine.
            NotificationChannel channel = new NotificationChannel("dynamic", "Primary Channel", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(mContext, "dynamic");
        } else {
            builder = new NotificationCompat.Builder(mContext);
            builder.setPriority(Notification.PRIORITY_MAX);
        }
        builder.setContentTitle("" + mContext.getResources().getString(R.string.has_open_clock))
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_clock_launcher))
                .setSmallIcon(R.mipmap.wake_up_alarm)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(false)
                .setOngoing(true);
        Intent notificationIntent = new Intent(mContext, MainClockActivity.class);
        // FLAG_IMMUTABLE is needed for PendingIntents on newer Android versions;
        // FLAG_UPDATE_CURRENT reuses the existing intent for request code 0.
        PendingIntent mainPendingIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(mainPendingIntent);
        Notification musicNotification = builder.build();
        // The fixed id 10 makes each call replace the earlier notification instead of stacking a
        // new one. Because it is ongoing and not auto-cancelled, it stays until cancelAll clears
        // it.
        notificationManager.notify(10, musicNotification);
    }

    /**
     * The no-argument Handler uses the looper of the thread that creates the adapter. Countdown
     * threads post here so that their TextView changes run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CHANGE_TEXT) {//1秒更新数字
                int number = msg.arg1;//获取当前更新的数字
                TextView textView = (TextView) msg.obj;
                // Seconds are rounded up to whole minutes: 59 shows 1, 120 shows 2 and 121 shows
                // 3.
                int differ = number%60;
                if (differ == 0){
                    textView.setText("闹钟还有"+number/60+"分重新提醒");
                }else {
                    textView.setText("闹钟还有"+(number/60+1)+"分重新提醒");
                }
            }
        }
    };
    /**
     * This handler reuses the CHANGE_TEXT code; messages are told apart by the handler they are
     * sent to, not by msg.what.
     */
    private Handler handlerVisMenu = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CHANGE_TEXT) {//隐藏重新提醒菜单
                RelativeLayout relativeLayout = (RelativeLayout) msg.obj;
                relativeLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Records a countdown for one row's snooze text and starts one thread for each text view that
     * has no running countdown. secondsLeft must be a whole number, because a parse failure throws
     * back into getView. The view tag holds the thread state: null means free, true means counting
     * and false means stop.
     */
    public void ThreadShowTextNumber(String key,RelativeLayout rl, final TextView textView, String secondsLeft, final int id, Switch aSwitch)
    {
        Log.d("mrs","======ThreadShowTextNumber========="+secondsLeft);
        int number= Integer.valueOf(secondsLeft);
        // A reused row whose text view counts down for another alarm hands the view over: the old
        // thread runs only while the view's latest entry is its alarm, and a new one starts below.
        int last = textViews.lastIndexOf(textView);
        // ids holds Integer objects, and comparing one with an int unboxes it, so the values are
        // compared rather than references.
        if (last >= 0 && ids.get(last) != id) {
            textView.setTag(null);
        }
        textViews.add(textView);
        numbers.add(number);
        relativeLayouts.add(rl);
        keys.add(key);
        ids.add(id);
        switches.add(aSwitch);
        // Every earlier entry is scanned again on each call, but the lastIndexOf check lets only a
        // view's latest entry start a thread.
        if(textViews != null&&textViews.size()>0)
        {
            for(int i = 0;i<textViews.size();i++)
            {
                // Only a text view whose tag is null gets a new countdown thread, for its latest
                // entry; the thread sets the tag to true, so later calls skip it. Because the
                // lists only grow, each bind adds entries and the loop revisits every earlier one.
                if(textViews.get(i).getTag() == null && textViews.lastIndexOf(textViews.get(i)) == i)
                {
                    // Resetting the stop key to 0 clears any earlier stop signal for this alarm
                    // before the new thread first checks it.
                    String alarm = "alarm" + String.valueOf(ids.get(i));
                    SPUtil.put(mContext,alarm,0);
                    final int finalI = i;
                    new Thread(new Runnable() {
                        @Override
                        public void run()
                        {
                            final TextView textView1 = textViews.get(finalI);
                            final RelativeLayout relativeLayout = relativeLayouts.get(finalI);
                            final String key = keys.get(finalI);
                            // Setting the tag to true claims the view at once, so a bind that
                            // arrives while this thread runs does not start a second countdown for
                            // it.
                            textView1.setTag(true);
                            boolean isflag = (boolean) textView1.getTag();
                            int number = numbers.get(finalI);
                            // The loop also ends when the view's latest entry belongs to another
                            // alarm. This is how a recycled row hands its text view over to a new
                            // countdown.
                            while (isflag && ids.get(textViews.lastIndexOf(textView1)).intValue() == ids.get(finalI))
                            {
                                try {
                                    //倒计时持续到存储的值被设为该闹钟id为止
                                    String alarmKey = "alarm" + String.valueOf(ids.get(finalI));
                                    int alarmIDSP = (int) SPUtil.get(mContext, alarmKey, 0);
                                    if (alarmIDSP != ids.get(finalI)) {
                                        // The tag is read again on every tick, so the hide click
                                        // setting it to false stops the loop after at most one
                                        // more update.
                                        isflag = (boolean) textView1.getTag();

                                        Message message = new Message();
                                        message.what = CHANGE_TEXT;
                                        message.obj = textView1;
                                        message.arg1 = number;
                                        // The update is posted before sleeping, so the first text
                                        // shows the full count. For example, 300 seconds shows 5
                                        // minutes.
                                        handler.sendMessage(message);

                                        Thread.sleep(1000);
                                        number--;
                                        if (number <= 0) {//倒计时结束，隐藏重新提醒菜单
                                            Message message1 = new Message();
                                            message1.what = CHANGE_TEXT;
                                            message1.obj = relativeLayout;
                                            handlerVisMenu.sendMessage(message1);
                                            // This drops every pending text update in the shared
                                            // handler, including those queued by other rows'
                                            // countdowns.
                                            handler.removeCallbacksAndMessages(null);
                                            //清除重新提醒标记
                                            SPUtil.put(mContext, key, "");

                                            textView1.setTag(false);
                                            isflag = false;
                                            // The tag ends as null so that a later bind can start
                                            // a fresh countdown on this view.
                                            textView1.setTag(null);
                                            isflag = false;
                                            break;
                                        }
                                    } else {
                                        // The stored value matched the alarm id, so the countdown
                                        // stops and the view is released for reuse.
                                        textView1.setTag(null);
                                        break;
                                    }
                                } catch (Exception e) {
                                    try {
                                        e.printStackTrace();
                                    } catch (Exception el) {
                                        el.printStackTrace();
                                        break;
                                    }
                                }
                            }
                        }
                    }).start();
                    //比如点击了隐藏
                    relativeLayouts.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Hiding the menu stops the countdown, clears the snooze key and
                            // cancels the alarm. Only an alarm whose repeat label is the ring-once
                            // literal is also turned off and saved.
                            textViews.get(finalI).setTag(false);
                            Message message1 = new Message();
                            message1.what = CHANGE_TEXT;
                            message1.obj = relativeLayouts.get(finalI);
                            handlerVisMenu.sendMessage(message1);
                            handler.removeCallbacksAndMessages(null);
                            //清除重新提醒标记
                            SPUtil.put(mContext, keys.get(finalI), "");

                            AlarmUtil.cancelAlarmClock(mContext, ids.get(finalI));
                            //Update alarm clock
                            AlarmClockBean mAlarmClockBean = DBOperateDao.getInstance(mContext).alterAlarmData(ids.get(finalI));
                            if (mAlarmClockBean != null) {
                                Log.d("mrs", "=========mAlarmClockBean.getRepeat()============" + mAlarmClockBean.getRepeat());
                                if ("只响一次".equals(mAlarmClockBean.getRepeat())) {
                                    mAlarmClockBean.setOnOff(false);
                                    DBOperateDao.getInstance(mContext).updateAlarmData(mAlarmClockBean);
                                    // If the switch state changes, setChecked fires the listener
                                    // set in getView. That listener cancels and saves the alarm
                                    // again and refreshes the notification.
                                    switches.get(finalI).setChecked(mAlarmClockBean.isOnOff());
                                }
                            }
                        }
                    });
                }
            }
        }
    }


    /**
     * Holds the row's child views, looked up once when the row is inflated and reused whenever the
     * row is recycled.
     */
    private class ViewHolder {
        private TextView tv_time;
        private TextView tv_open;
        private TextView tv_repeat;
        private TextView tv_tag;
        private Switch switch_btn;
        private ImageView iv_list_delete_btn;
        private RelativeLayout shade_menu;
        private TextView title_text;
        private TextView title_tex1;
        public ViewHolder(View view) {
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_open = (TextView) view.findViewById(R.id.tv_open);
            tv_repeat = (TextView) view.findViewById(R.id.tv_repeat);
            tv_tag = (TextView) view.findViewById(R.id.tv_tag);
            switch_btn = (Switch) view.findViewById(R.id.switch_btn);
            iv_list_delete_btn = (ImageView) view.findViewById(R.id.iv_list_delete_btn);
            title_text = (TextView) view.findViewById(R.id.title_text);
            title_tex1 = (TextView) view.findViewById(R.id.title_text1);
            shade_menu = (RelativeLayout) view.findViewById(R.id.shade_menu);
        }

    }

}
