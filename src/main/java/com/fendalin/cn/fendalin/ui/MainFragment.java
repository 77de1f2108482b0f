/*
 * Shows the stored alarms in a list: DBOperateDao fills mdata, which backs the AlarmClockAdapter,
 * and that list is reloaded in place after edit mode ends and after the alarm screen returns
 * RESULT_OK. On first creation it seeds three default alarms when the "isclockfirst" preference
 * reads 1. It then walks every alarm, registering those switched on with AlarmUtil and cancelling
 * the rest. A receiver registered in initData and removed in onDestroy applies a background chosen
 * in BgSelectDialog. isOpenClockStatus posts or clears an ongoing status notification depending on
 * whether any stored alarm is on.
 */
package com.fendalin.cn.fendalin.ui;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eric.commonlibrary.utils.CommonUtils;
import com.fendalin.cn.fendalin.R;
import com.fendalin.cn.fendalin.adapter.AlarmClockAdapter;
import com.fendalin.cn.fendalin.bean.AlarmClockBean;
import com.fendalin.cn.fendalin.db.DBOperateDao;
import com.fendalin.cn.fendalin.utils.AlarmUtil;
import com.fendalin.cn.fendalin.utils.AppConstant;
import com.fendalin.cn.fendalin.utils.SPUtil;
import com.fendalin.cn.fendalin.view.BgSelectDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 闹钟列表界面
 */
public class MainFragment extends Fragment {

    /**
     * Request codes for startActivityForResult; onActivityResult does not tell them apart and
     * checks only the result code.
     */
    private static final int REQUEST_ALARM_CLOCK_NEW = 1;
    private static final int REQUEST_ALARM_CLOCK_EDIT = 2;
    private ListView mLv_clock;
    private LinearLayout ll_main;
    /**
     * Backing list for the adapter. initDB replaces it once with the DAO's list, and updateList
     * afterwards refills that same object with clear and addAll.
     */
    private List<AlarmClockBean> mdata = new ArrayList<>();
    private View mRootView;
    private boolean stop;
    private ImageView mIv_acticon_add;
    private ImageView mIv_action_edit;
    private AlarmClockAdapter mAlarmClockAdapter;
    private TextView iv_qq;

    /**
     * Background resource ids offered by BgSelectDialog, filled in initData; the add button passes
     * this list to the dialog.
     */
    private List<Integer> imgList;

    private long mExitTime;
    private MyBackGroundBroadCast mBackGroundBroadCast = new MyBackGroundBroadCast();

    private boolean isOpen;
    /**
     * Id of the alarm last tapped in the list, sent to AlarmSetActivity as "alarm_id".
     */
    private int mId;
    private ImageView mIv_action_accept;
    private ImageView mFlb;

    public MainFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the view is recreated, the cached view is returned and every init step is skipped.
        // Alarms are not registered again, and the listeners set earlier stay attached.
        if(mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_main, container, false);
            initView(mRootView);
            initListener();
            initBg();
            // initDB must run after initView because it sets the adapter on mLv_clock, and it
            // seeds the default alarms through initClock only after the list is bound, so
            // updateList can refresh the adapter, and before startClock registers them.
            initDB();
            initData();
        }
        return mRootView;
    }

    private void initBg() {
        // The stored value is a drawable resource id, defaulting to BACKGROUND_RES_DEFULT. A
        // failure to apply it is only printed, so the list still shows.
        int bg = (int) SPUtil.get(getActivity(), AppConstant.CURRENT_BACKGROUND, AppConstant.BACKGROUND_RES_DEFULT);
        try {
            ll_main.setBackgroundResource(bg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDB() {
        // startClock walks this list, not a fresh query. It includes the seeded defaults only
        // because initClock's updateList refills this same list object.
        mdata = DBOperateDao.getInstance(getActivity()).alterAllAlarmData();
        Log.e("查询的数据",mdata.toString());
        mAlarmClockAdapter = new AlarmClockAdapter(getActivity(), mdata);
        mLv_clock.setAdapter(mAlarmClockAdapter);
        initClock();
        startClock();
    }

    //注册所有开关闹钟
    private void startClock() {
        // Every alarm is visited: each one switched on is scheduled and each one switched off is
        // cancelled by id, so what is scheduled matches the database after launch.
        for (AlarmClockBean bean : mdata) {
            if (bean.isOnOff()) {
                AlarmUtil.startAlarmClock(getActivity(),bean);
            } else {
                AlarmUtil.cancelAlarmClock(getActivity(), bean.getId());
            }
        }
    }
    public void initView(View view) {
        ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
        mLv_clock = (ListView) view.findViewById(R.id.lv_clock);
        mIv_acticon_add = (ImageView) view.findViewById(R.id.iv_acticon_add);
        mIv_action_edit = (ImageView) view.findViewById(R.id.action_edit);
        mIv_action_accept = (ImageView) view.findViewById(R.id.action_accept);
        iv_qq = (TextView) view.findViewById(R.id.iv_qq);
        mFlb = (ImageView) view.findViewById(R.id.flb);
    }

    public void initData() {
        imgList = new ArrayList<>();
        imgList.add(R.mipmap.bg_clock_one);
        imgList.add(R.mipmap.bg_clock_two);
        imgList.add(R.mipmap.bg_clock_three);
        imgList.add(R.mipmap.bg_clock_four);
        imgList.add(R.mipmap.bg_clock_five);

        // 注册广播接收背景选择
        IntentFilter filter = new IntentFilter(AppConstant.SELECT_BACKGROUND);
        // Registered once per root-view inflation, which happens once per fragment instance, and
        // unregistered in onDestroy.
        getActivity().registerReceiver(mBackGroundBroadCast, filter);
    }

    public void initListener() {
        mLv_clock.setOnItemClickListener(onClockItemListener);
        mIv_acticon_add.setOnClickListener(onAddClickListener);
        mIv_action_edit.setOnClickListener(onEditClickListener);
        mIv_action_accept.setOnClickListener(onAcceptClickListener);
        mFlb.setOnClickListener(onFlbClickListener);
        iv_qq.setOnClickListener(onQQClickListener);
    }

    //选择背景
    private View.OnClickListener onAddClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openSelectBgDialog();
        }
    };
    //编辑闹钟
    private View.OnClickListener onEditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Edit mode is not entered when there are no alarms to show.
            if (mdata.size() == 0) {
                return;
            }
            displayDeleteAccept();
        }
    };
    //点击传递数据，编辑原有的数据
    private AdapterView.OnItemClickListener onClockItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            Intent intent = new Intent(getActivity(), AlarmSetActivity.class);
            // The position indexes mdata directly, which lines up because the adapter was built
            // over mdata in initDB; only the id travels in the Intent.
            mId = mdata.get(position).getId();
            intent.putExtra("alarm_id", mId);
            startActivityForResult(intent, REQUEST_ALARM_CLOCK_EDIT);
        }
    };

    //编辑闹钟完成
    private View.OnClickListener onAcceptClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hideDeleteAccept();
        }
    };

    //显示编辑按钮
    private void displayDeleteAccept() {
        // While editing, the background button and item taps are disabled, the adapter shows
        // delete buttons and the edit icon is swapped for the accept icon; hideDeleteAccept
        // reverses each step.
        mIv_acticon_add.setClickable(false);
        mAlarmClockAdapter.setIsCanClick(false);
        mAlarmClockAdapter.displayDeleteButton(true);
        mAlarmClockAdapter.notifyDataSetChanged();
        mIv_action_edit.setVisibility(View.GONE);
        mIv_action_accept.setVisibility(View.VISIBLE);
    }

    //隐藏编辑按钮
    private void hideDeleteAccept(){
        mIv_acticon_add.setClickable(true);
        mAlarmClockAdapter.setIsCanClick(true);
        mAlarmClockAdapter.displayDeleteButton(false);
        // This reloads from the database rather than only notifying, so the list reflects whatever
        // the database holds after edit mode.
        updateList();
        mIv_action_accept.setVisibility(View.GONE);
        mIv_action_edit.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled edit leaves the list as it was; RESULT_OK for either request code triggers a
        // full reload.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        updateList();
    }

    public void updateList(){
        // Clearing and refilling keeps mdata as the same object instead of assigning the DAO's new
        // list to the field.
        mdata.clear();
        List<AlarmClockBean> list =DBOperateDao.getInstance(getActivity()).alterAllAlarmData();
        mdata.addAll(list);
        Log.e("查询的数据","插入完成"+mdata.toString());
        mAlarmClockAdapter.notifyDataSetChanged();
    }

    //首次进入时将默认闹钟存入数据库
    private void initClock() {
        // The "isclockfirst" preference defaults to 1 when absent, so a fresh install reads 1 and
        // gets the three default alarms.
        int times = (int) SPUtil.get(getActivity(), "isclockfirst", 1);
        Log.e("查询的数据","times="+times);
        if(times == 1){
            insertClock();
        }
    }

    /*初始化存入三个默认的闹钟：起床闹钟、下班闹钟、晚安闹钟*/
    private void insertClock() {
        // 起床闹钟
        AlarmClockBean bean = new AlarmClockBean();
        // Each default stores the hour and minute separately, a weeks string, a readable repeat
        // label and the ring under the "default_ring_url" key. Vibration is on and the alarm
        // starts switched on. RingSelectActivity maps that same key to the bundled raw ring.
        bean.setTag(getResources().getString(R.string.moring));
        bean.setMinute(30);
        bean.setHour(7);
        bean.setWeeks("2,3,4,5,6");
        bean.setRepeat(""+getResources().getString(R.string.one_five));
        bean.setOnOff(true);
        bean.setRingName(getResources().getString(R.string.default_ring));
        bean.setRingUrl("default_ring_url");
        bean.setVibrate(true);
        DBOperateDao.getInstance(getActivity()).addAlarmData(bean);

        // 下班闹钟
        AlarmClockBean bean_work = new AlarmClockBean();
        bean_work.setTag(""+getResources().getString(R.string.work_over));
        bean_work.setMinute(0);
        bean_work.setHour(18);
        bean_work.setWeeks("2,3,4,5,6");
        bean_work.setRepeat(getResources().getString(R.string.one_five));
        bean_work.setOnOff(true);
        bean_work.setRingName(getResources().getString(R.string.default_ring));
        bean_work.setRingUrl("default_ring_url");
        bean_work.setVibrate(true);
        DBOperateDao.getInstance(getActivity()).addAlarmData(bean_work);

        // 晚安闹钟
        AlarmClockBean bean_ev = new AlarmClockBean();
        bean_ev.setTag(""+getResources().getString(R.string.evening));
        bean_ev.setHour(22);
        bean_ev.setMinute(30);
        // Unlike the two weekday alarms, this weeks string holds all seven values and is paired
        // with the everyday repeat label.
        bean_ev.setWeeks("2,3,4,5,6,7,1");
        bean_ev.setRepeat(getResources().getString(R.string.request_alarm_everyday));
        bean_ev.setOnOff(true);
        bean_ev.setRingName(getResources().getString(R.string.default_ring));
        bean_ev.setRingUrl("default_ring_url");
        bean_ev.setVibrate(true);
        DBOperateDao.getInstance(getActivity()).addAlarmData(bean_ev);
        Log.e("查询的数据","插入完成");
        // Refreshing here puts the three new rows into mdata before initDB calls startClock, so
        // they are scheduled on first launch too.
        updateList();
    }


    private void openSelectBgDialog() {
        BgSelectDialog dialog = new BgSelectDialog(getActivity(), imgList);
        dialog.show();
    }

    /**
     * Queries the database afresh rather than using mdata and stops at the first alarm switched
     * on. If none is on, every notification this app has posted is cancelled.
     */
    public void isOpenClockStatus() {
        //刷新数据库
        List<AlarmClockBean> mList = DBOperateDao.getInstance(getActivity()).alterAllAlarmData();
        boolean open = false;
        for (AlarmClockBean clockBean : mList) {
            if (clockBean.isOnOff()) {
                open = true;
                break;
            }
        }
        if (open) {
            openNotification();
        } else {
            NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving the view also removes the ongoing status notification posted with id 10.
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registerReceiver call made in initData.
        getActivity().unregisterReceiver(mBackGroundBroadCast);
    }

    private void openNotification() {
        NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        // From Android O a notification needs a channel, so "dynamic" is created at low importance
        // with lights, vibration and sound off. Older versions set the same silence on the builder
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("dynamic", "Primary Channel", NotificationManager.IMPORTANCE_LOW);
            builder = new NotificationCompat.Builder(getActivity(), "dynamic");
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0});
            channel.setSound(null, null);
            manager.createNotificationChannel(channel);
        } else {
            builder = new NotificationCompat.Builder(getActivity());
            builder.setPriority(NotificationCompat.PRIORITY_MAX).setVibrate(new long[]{0}).setSound(null);
        }

        // Ongoing and not auto-cancelled, so only isOpenClockStatus or onDestroyView remove it.
        builder.setContentTitle("已开启闹钟")
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_logo))
                .setSmallIcon(R.mipmap.icon_logo)
                .setDefaults(0)
                .setLights(0, 0, 0)
                .setDefaults(8)
                .setOnlyAlertOnce(true)
                .setAutoCancel(false)
                .setOngoing(true);
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // Tapping the notification opens MainActivity. FLAG_UPDATE_CURRENT reuses an earlier
        // PendingIntent with request code 0, and FLAG_IMMUTABLE keeps its Intent from being
        // changed.
        PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);//点击通知打开主界面
        builder.setContentIntent(pendingIntent);
        // The fixed id 10 makes a repeated call replace the same notification, and
        // setOnlyAlertOnce keeps that update from alerting again.
        manager.notify(10, builder.build());
    }

    private View.OnClickListener onQQClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CommonUtils.startQQCustomerService(getActivity());
        }
    };

    private View.OnClickListener onFlbClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), AlarmAddActivity.class);
            startActivity(intent);
        }
    };

    //接收背景选择广播
    public class MyBackGroundBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String receiverAction = intent.getAction();
            // Only the background-selection action is handled. A missing extra falls back to
            // BACKGROUND_RES_DEFULT, and the id is applied directly, with no saving here.
            if (receiverAction.equals(AppConstant.SELECT_BACKGROUND)) {
                int bg = intent.getIntExtra(AppConstant.BACKGROUND_RES_NAME, AppConstant.BACKGROUND_RES_DEFULT);
                Log.e("onReceive", "onReceive接收" + bg);
                try {
                    ll_main.setBackgroundResource(bg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
