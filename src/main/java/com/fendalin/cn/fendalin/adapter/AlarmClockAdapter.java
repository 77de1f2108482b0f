/*
 * Lists alarm clocks from mdata, and each getView call also re-registers or cancels that bean's
 * system alarm according to its on/off flag. Row switches and delete buttons write straight to
 * DBOperateDao and AlarmUtil. isOpenClockStatus then rereads all alarms from the database and
 * posts an ongoing notification while any alarm is on, or cancels every notification when none is.
 * The mIsDisplayDeleteBtn and mIsCanClick flags take effect only on the next redraw, because their
 * setters do not refresh the list.
 */
package com.fendalin.cn.fendalin.adapter;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.fendalin.cn.fendalin.R;
import com.fendalin.cn.fendalin.bean.AlarmClockBean;
import com.fendalin.cn.fendalin.db.DBOperateDao;
import com.fendalin.cn.fendalin.ui.MainActivity;
import com.fendalin.cn.fendalin.utils.AlarmUtil;

import java.util.List;

/**
 * 闹钟Adapter类
 */

public class AlarmClockAdapter extends BaseAdapter {

    private Context mContext;
    private List<AlarmClockBean> mdata;
    /**
     * Edit-mode flag: when true, each row shows its delete button.
     */
    private boolean mIsDisplayDeleteBtn;
    /**
     * When false, row switches are made unclickable.
     */
    private boolean mIsCanClick = true;

    public AlarmClockAdapter(Context context, List<AlarmClockBean> list) {
        this.mContext = context;
        this.mdata = list;
    }

    @Override
    public int getCount() {
        return mdata == null ? 0 : mdata.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows read mdata directly rather than through getItem, which always returns null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.list_item_clock, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //设置删除按钮点击事件
        holder.iv_list_delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mdata == null || mdata.size() < 1) {
                    return;
                } else {
                    // position is the value captured when this row was last bound. The refresh
                    // after a removal rebinds rows, so later clicks use current positions.
                    int clockId = mdata.get(position).getId();
                    //编辑模式下根据ID和position 取消订阅事件并删除数据库中的数据
                    AlarmUtil.cancelAlarmClock(mContext, clockId);
                    DBOperateDao.getInstance(mContext).deleteAlarmData(clockId);
                    // Removing an item moves every later item down one place, so the adapter is
                    // refreshed right after.
                    mdata.remove(position);
                    //更新适配器
                    AlarmClockAdapter.this.notifyDataSetChanged();
                    //检查所有闹钟中是否还有打开的，并更新通知栏的状态
                    isOpenClockStatus();
                }
            }
        });
        //设置条目上删除按钮的显示
        if (mIsDisplayDeleteBtn) {
            holder.iv_list_delete_btn.setVisibility(View.VISIBLE);
        } else {
            holder.iv_list_delete_btn.setVisibility(View.GONE);
        }
        //设置条目上switch按钮是否可以点击
        if (mIsCanClick) {
            holder.switch_btn.setClickable(true);
        } else {
            holder.switch_btn.setClickable(false);
        }

        //获取单条闹钟信息
        AlarmClockBean alarmClockBean = mdata.get(position);
        //解析小时和分钟
        int hour = alarmClockBean.getHour();
        int minute = alarmClockBean.getMinute();
        String showHour = hour + "";
        String showMinute = minute + "";
        // Zero padding: hour 7 and minute 5 give "07:05". Values of 10 or more pass unchanged,
        // e.g. 14:30.
        if (hour < 10) {
            showHour = "0" + hour;
        }
        if (minute < 10) {
            showMinute = "0" + minute;
        }

        //如果设置闹钟开，进行订阅
        if (alarmClockBean.isOnOff()) {
            // This runs on every bind, so startAlarmClock is called again for an enabled alarm
            // each time its row is redrawn, including while scrolling.
            AlarmUtil.startAlarmClock(mContext, alarmClockBean);
        } else {
            //如果是关并且并且存在订阅事件，需要取消
            AlarmUtil.cancelAlarmClock(mContext, alarmClockBean.getId());
        }

        //设置显示对应的时间
        holder.tv_open.setText(alarmClockBean.isOnOff() ? "" + mContext.getResources().getString(R.string.open) : "" + mContext.getResources().getString(R.string.close));
        //复用的条目上旧的监听不能被setChecked触发
        holder.switch_btn.setOnCheckedChangeListener(null);
        holder.switch_btn.setChecked(alarmClockBean.isOnOff());
        holder.tv_time.setText(showHour + ":" + showMinute);

        //设置重复模式的显示
        String repeatTime = alarmClockBean.getRepeat();
        //如果是空说明是默认模式，只响一次
        if (repeatTime.equals("null")) {
            holder.tv_repeat.setText("" + mContext.getResources().getString(R.string.ring_once));
        } else {
            holder.tv_repeat.setText(repeatTime);
        }

        //设置标签的显示
        String tag = alarmClockBean.getTag();
        //如果为空说明是默认的
        if (tag.equals("null")) {
            // getTag() must likewise be non-null. The default label is the clock string followed
            // by the fixed text "闹钟".
            holder.tv_tag.setText(mContext.getResources().getString(R.string.clock) + "闹钟");
        } else {
            holder.tv_tag.setText(tag);
        }

        // The holder is copied into a final local so the anonymous listener can update this row's
        // tv_open.
        final ViewHolder finalViewHolder = holder;
        //设置switch按钮的监听事件
        holder.switch_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ignores a toggle whose captured position is out of range. Example: mdata size 3,
                // position 3 gives 3 < 4, so it returns.
                if (mdata == null || mdata.size() < position + 1) {
                    return;
                } else {
                    AlarmClockBean bean = mdata.get(position);
                    //如果切换到开启状态
                    if (isChecked) {
                        finalViewHolder.tv_open.setText("" + mContext.getResources().getString(R.string.open));
                        // The bean in mdata is changed in place and then saved, so the list and
                        // the database stay in step.
                        bean.setOnOff(true);
                        //订阅广播事件
                        AlarmUtil.startAlarmClock(mContext, bean);
                    } else { //如果切换到关闭状态
                        finalViewHolder.tv_open.setText("" + mContext.getResources().getString(R.string.close));
                        bean.setOnOff(false);
                        //取消订阅
                        AlarmUtil.cancelAlarmClock(mContext, bean.getId());
                    }
                    //更新数据库
                    DBOperateDao.getInstance(mContext).updateAlarmData(bean);
                    //更新通知栏的打开状态
                    isOpenClockStatus();
                }
            }
        });
        return convertView;
    }

    /**
     * 设置条目点击是否可用
     *
     * @param isCanClick
     */
    public void setIsCanClick(boolean isCanClick) {
        // Takes effect only when rows are next bound. No refresh is triggered here.
        mIsCanClick = isCanClick;
    }

    /**
     * 设置是否显示删除按钮
     *
     * @param flag
     */
    public void displayDeleteButton(boolean flag) {
        // Callers must refresh the list for the delete buttons to appear or hide.
        mIsDisplayDeleteBtn = flag;
    }

    /**
     * 更新listview数据
     */
    private void updateList() {
        //清空列表
        mdata.clear();
        //从数据库获取数据
        List<AlarmClockBean> datas = DBOperateDao.getInstance(mContext).alterAllAlarmData();
        for (AlarmClockBean bean : datas) {
            mdata.add(bean);
            //如果设置闹钟开，进行订阅
            if (bean.isOnOff()) {
                AlarmUtil.startAlarmClock(mContext, bean);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 检查是否有打开的闹钟，并更新通知栏状态
     */
    private void isOpenClockStatus() {
        // One enabled alarm is enough, so the loop stops at the first one found.
        boolean isOpen = false;
        //从数据库获取数据
        List<AlarmClockBean> datas = DBOperateDao.getInstance(mContext).alterAllAlarmData();
        for (AlarmClockBean bean : datas) {
            if (bean.isOnOff()) {
                isOpen = true;
                break;
            }
        }
        if (isOpen) {
            openNotification();
        } else {
            NotificationManager notifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // cancelAll removes every notification this app posted, not only the one with id 10.
            notifyManager.cancelAll();
        }
    }

    /**
     * 打开通知栏显示
     */
    private void openNotification() {
        //获取通知管理器
        NotificationManager notifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        //创建通知
        NotificationCompat.Builder builder;
        // API 26 and above require a channel. Creating "dynamic" again on each call is allowed; a
        // channel that already exists with that id is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //版本26及以上使用NotificationChannel
            NotificationChannel channel = new NotificationChannel("dynamic", "Primary Channel", NotificationManager.IMPORTANCE_HIGH);
            notifyManager.createNotificationChannel(channel);
            //builder 的构造函数需要增加一个channel的id参数
            builder = new NotificationCompat.Builder(mContext, "dynamic");
        } else {
            //初始化一个builder
            builder = new NotificationCompat.Builder(mContext);
            //设置通知栏弹出的优先级
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
        }

        //构建通知
        builder.setContentTitle("" + mContext.getResources().getString(R.string.has_open_clock))
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.icon_logo))
                .setSmallIcon(R.mipmap.icon_logo)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(false)
                .setOngoing(true);
        //设置点击通知时候跳转MainActivity
        Intent intent = new Intent(mContext, MainActivity.class);
        // FLAG_UPDATE_CURRENT reuses the PendingIntent for request code 0 and updates its extras.
        // FLAG_IMMUTABLE stops the intent being changed by whoever fires it.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);
        //开启通知
        notifyManager.notify(10, builder.build());
    }

    private class ViewHolder {
        //展示小时和分钟
        private TextView tv_time;
        //展示开关状态
        private TextView tv_open;
        //展示重复相关
        private TextView tv_repeat;
        //展示闹钟标签
        private TextView tv_tag;
        //开关button
        private Switch switch_btn;
        //删除button
        private ImageView iv_list_delete_btn;

        /**
         * Looks up the row's six views once per inflated row.
         */
        public ViewHolder(View view) {
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_open = (TextView) view.findViewById(R.id.tv_open);
            tv_repeat = (TextView) view.findViewById(R.id.tv_repeat);
            tv_tag = (TextView) view.findViewById(R.id.tv_tag);
            switch_btn = (Switch) view.findViewById(R.id.switch_btn);
            iv_list_delete_btn = (ImageView) view.findViewById(R.id.iv_list_delete_btn);
        }
    }
}
