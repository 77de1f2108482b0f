/*
 * Shows the app's home screen of alarms and keeps it in sync with stored settings and alarm
 * changes. onViewCreated wires the views, attaches the alarm list adapter and applies the saved
 * background. It then inserts a default alarm on first launch and loads every alarm into the list.
 * Later, "update", "delete" or "insert" strings reload the list, a background broadcast or a
 * return from the wallpaper screen repaints it, and a "hide_ad" message clears the banner.
 * onResume re-reads shared preferences for the missed-ring banner, the hourly treasure countdown
 * and the background, and onDestroyView undoes the registrations made in onViewCreated and
 * initData, so each pair must stay matched.
 */
package com.fendalin.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.common.eventbus.Subscribe;
import com.fendalin.R;
import com.fendalin.adapter.AlarmClockAdapter2;
import com.fendalin.bean.AlarmClockBean;
import com.fendalin.bean.CallPhoneBean;
import com.fendalin.bean.EventMessage;
import com.fendalin.db.DBOperateDao;
import com.fendalin.utils.AdUtils;
import com.fendalin.utils.AppConstant;
import com.fendalin.utils.CountDownUtils;
import com.fendalin.utils.SPUtil;
import com.fendalin.utils.ServiceUtils;
import com.fendalin.view.CustomRotateAnim;
import com.jalbedor.baselibrary.utils.ApiUtils;
import com.jalbedor.lib.ad.AdManager;
import com.jalbedor.lib.ui.splash.ADConstant;
import com.jalbedor.lib.utils.VideoHelpAdUtils;
import com.jalbedor.login.ui.MemberVipActivity;
import com.jalbedor.login.ui.UserLoginActivity;
import com.jalbedor.login.ui.utils.SharedPUtils;
import com.umeng.analytics.AnalyticsConfig;
import com.xuexiang.xui.utils.DrawableUtils;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.guidview.FocusShape;
import com.xuexiang.xui.widget.guidview.GuideCaseQueue;
import com.xuexiang.xui.widget.guidview.GuideCaseView;
import com.xuexiang.xui.widget.guidview.OnCompleteListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends Fragment {


    private View view_new_setting;
    private ImageView sgin_gifimg;
    private ImageView baidu;
    private ImageView main_vip;

    private TextView action_title;
    private ImageView add_envelope;
    private RecyclerView main_list;
    private ImageView wallpaper;
    private View headView;
    private LinearLayout ll_main;
    private RelativeLayout hint_img;
    /**
     * Set by the wallpaper click so that the next onResume reapplies the chosen background;
     * onResume clears it afterwards.
     */
    private boolean isGoBg;
    /**
     * Cached copy of the persisted isClickHint flag; it becomes true once the permission hint has
     * been tapped, which keeps view_new_setting hidden.
     */
    private boolean isClickHintImg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters here. initView must find the views before initListener attaches listeners
        // and the adapter, initBg needs ll_main, initDB needs the adapter to be set already, and
        // initGuide focuses on add_clock. onDestroyView releases each registration made here,
        // including the receiver registered in initData.
        EventBus.getDefault().register(this);
        initView(view);
        initListener();
        initBg();
        initDB();
        initData();
        // Registers this fragment so that onEvent, which is annotated with Guava's Subscribe, can
        // receive the update, delete and insert strings.
        DBOperateDao.Event.register(this);
        initGuide();
    }

    private void initBg() {
        //是否为编辑的本地图片
        if (SPStaticUtils.getInt("bg_index") == 11) {
            String path = SPStaticUtils.getString("bg_url");
            Log.i("snmitest", "initBg" + path);
            // If the file is missing, for example because it was deleted after selection, the code
            // falls back to AppConstant.getDefultBg instead of decoding.
            if (new File(path).exists()) {
                Bitmap bm = BitmapFactory.decodeFile(path);
                ll_main.setBackground(DrawableUtils.bitmap2Drawable(bm));
            } else {
                ll_main.setBackgroundResource(AppConstant.getDefultBg());

            }
        } else {
            int bg = (Integer) SPUtil.get(getActivity(), AppConstant.CURRENT_BACKGROUND, AppConstant.BACKGROUND_RES_DEFULT);
            Log.i("stest", "initBg2" + bg);
            // setBackgroundResource throws if the stored id no longer names a drawable, so a bad
            // saved value leaves the old background in place instead of crashing.
            try {
                ll_main.setBackgroundResource(bg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initGuide() {
        // The counter is incremented on every call, so the guide shows only on the second view
        // creation. The first run reads 0 and stores 1, the next reads 1, shows the guide and
        // stores 2, and later calls never match.
        if (SPStaticUtils.getInt("showMainGuideCount", 0) == 1) {
            GuideCaseView view1 = new GuideCaseView.Builder(getActivity())
                    .focusOn(add_clock)
                    .focusShape(FocusShape.CIRCLE)
                    .title("点击右下角的“+”号，\n可快速添加闹钟!")
                    .titleSize(25, TypedValue.COMPLEX_UNIT_SP)
                    .titleStyle(0, Gravity.CENTER)
                    .fitSystemWindows(false)
                    .backgroundColor(getResources().getColor(R.color.guide_color))
                    .build();
            new GuideCaseQueue()
                    .add(view1)
                    .setCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            // When the user finishes the guide, a showIsAndroidQShowDialog message
                            // is posted on the greenrobot bus for whichever subscriber handles it.
                            EventBus.getDefault().post(new EventMessage("showIsAndroidQShowDialog"));
                        }
                    })
                    .show();
        }
        SPStaticUtils.put("showMainGuideCount", SPStaticUtils.getInt("showMainGuideCount", 0) + 1);

    }


    private void initDB() {
        // The alarm list is read after initClock may insert the default alarm. initListener has
        // already attached the adapter, so setNewData applies here.
        initClock();
        // Uses the same query and refresh path as onEvent; the null checks skip the refresh if the
        // list or its adapter is absent.
        List<AlarmClockBean> beans = DBOperateDao.getInstance(getActivity()).alterAllAlarmData();
        if (main_list != null && main_list.getAdapter() != null) {
            ((AlarmClockAdapter2) main_list.getAdapter()).setNewData(beans);
        }
    }

    public void initView(View mRootView) {
        // Tapping iv_recommend hides the whole rl_recommend banner, which stays hidden until the
        // view is recreated.
        View rl_recommend = mRootView.findViewById(R.id.rl_recommend);
        View iv_recommend = mRootView.findViewById(R.id.iv_recommend);
        iv_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_recommend.setVisibility(View.GONE);
            }
        });
        rl_watch_video = mRootView.findViewById(R.id.rl_watch_video);
        tv_watch_video = mRootView.findViewById(R.id.tv_watch_video);
        iv_video_close = mRootView.findViewById(R.id.iv_video_close);
        action_title = mRootView.findViewById(R.id.action_title);
        iv_aiphone_guide = mRootView.findViewById(R.id.iv_aiphone_guide);
        wallpaper = mRootView.findViewById(R.id.wallpaper);
        iv_treasure_chest = mRootView.findViewById(R.id.iv_treasure_chest);
        tv_countdown = mRootView.findViewById(R.id.tv_countdown);
        rl_treasure_chest = mRootView.findViewById(R.id.rl_treasure_chest);
        add_envelope = mRootView.findViewById(R.id.add_envelope);
        sgin_gifimg = mRootView.findViewById(R.id.sgin_gifimg);
        main_list = mRootView.findViewById(R.id.main_list);
        ll_main = mRootView.findViewById(R.id.ll_main);
        hint_img = mRootView.findViewById(R.id.hint_img);
        view_new_setting = mRootView.findViewById(R.id.view_new_setting);
        add_clock = mRootView.findViewById(R.id.add_clock);
        main_question = mRootView.findViewById(R.id.main_question);
        main_question.setVisibility(View.GONE);
        baidu = mRootView.findViewById(R.id.main_baidu);
        main_vip = mRootView.findViewById(R.id.main_vip);
        fl_ad = mRootView.findViewById(R.id.fl_ad);
        iv_close = mRootView.findViewById(R.id.iv_close);

        if (getActivity().getPackageName().equals("com.beixiao.clock")) {
            action_title.setText("每日闹钟");
        }

        // add_envelope stays visible when the is_open_ad flag is set or the user is a VIP. It is
        // hidden only when the flag is off and the user is not a VIP.
        if (SPStaticUtils.getBoolean("is_open_ad")) {
            if (getActivity().getPackageName().equals("com.fendalin.cn.fendalin")) {

            }
        } else {

            if (SharedPUtils.getIsVip(getActivity())) {
                if (getActivity().getPackageName().equals("com.fendalin.cn.fendalin")) {

                }
            } else {
                add_envelope.setVisibility(View.GONE);
            }
        }


        //更换背景
        wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags the return trip so that onResume reapplies the background picked in
                // ChoiceBgActivity.
                isGoBg = true;
                ApiUtils.report("home_goto_wallpaper");
                ActivityUtils.startActivity(ChoiceBgActivity.class);
            }
        });
    }

    public void initData() {

        // receiver is created during field initialization, so it exists before this registration;
        // onDestroyView unregisters it from the same activity.
        IntentFilter filter = new IntentFilter(AppConstant.SELECT_BACKGROUND);
        getActivity().registerReceiver(receiver, filter);
        showAnimation();

        //判断是否有权限弹框点击过
        isClickHintImg = (boolean) SPUtil.get(getActivity(), "isClickHint", false);
        if (isClickHintImg) {
            view_new_setting.setVisibility(View.GONE);
        }
    }

    public void initListener() {

        // Closing the missed-ring banner only hides it until the next onResume, which recomputes
        // its visibility from the saved ring time.
        iv_video_close.setOnClickListener(v -> {
             rl_watch_video.setVisibility(View.GONE);
        });

        rl_watch_video.setOnClickListener(v -> {
             startActivity(new Intent(getActivity(), HelpActivity.class));
        });

        rl_treasure_chest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        baidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MyWebViewActivity.class));
            }
        });
        add_envelope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        add_clock.setOnClickListener(onFlbClickListener);

        main_question.setOnClickListener(v -> {

            // Logged-in users go straight to the membership screen with the sign-in constants as
            // extras; everyone else is sent to the login screen first.
            if (SharedPUtils.getUserSuccess(getActivity())) {
                Intent intent = new Intent(getActivity(), MemberVipActivity.class);
                intent.putExtra("user_WxAppid", ADConstant.WE_CHAT_ID);
                intent.putExtra("AuthSDKInfoStr", ADConstant.ONE_LOGIN);
                intent.putExtra("kfNumber", ADConstant.KF_NUMBER);
                getActivity().startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), UserLoginActivity.class);
                getActivity().startActivity(intent);
            }
        });

        hint_img.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), PermissionActivity.class);
            startActivity(intent);
            // The flag is saved after PermissionActivity starts; initData reads it on the next
            // view creation to hide view_new_setting.
            SPUtil.put(getActivity(), "isClickHint", true);
            ApiUtils.report("guide_btn_click");
        });

        // The adapter is attached here, before initDB runs, so the first data load has a target. A
        // null item animator makes setNewData swap rows without change animations.
        adapter = new AlarmClockAdapter2();
        main_list.setAdapter(adapter);
        main_list.setItemAnimator(null);
        main_list.setAdapter(adapter);
    }

    private void addHead() {
        // Hides iv_aiphone_guide; only getCallSwitch calls this, and only when the remote switch
        // reports "1".
        iv_aiphone_guide.setVisibility(View.GONE);
    }


    /**
     * isclockfirst defaults to 1, so the first call sets it to 2 before inserting. Every later
     * call reads 2 and skips, which gives one default alarm for as long as the preference lasts.
     * Because the method is synchronized on the fragment, two concurrent calls on the same
     * instance cannot both see 1.
     */
    private synchronized void initClock() {
        Integer isfirst = (Integer) SPUtil.get(getActivity(), "isclockfirst", 1);

        if (isfirst == 1) {
            SPUtil.put(getActivity(), "isclockfirst", 2);
            insertClock();
        }
    }

    private void insertClock() {

        // Builds an enabled 8:00 alarm labeled with R.string.moring. It uses the weeks string
        // "2,3,4,5,6" with the one_five repeat label, the default ring name, the
        // "default_ring_url" marker and vibration on.
        AlarmClockBean alarmClockBean = new AlarmClockBean();
        alarmClockBean.setTag(getResources().getString(R.string.moring));
        alarmClockBean.setMinute(0);
        alarmClockBean.setHour(8);
        alarmClockBean.setWeeks("2,3,4,5,6");
        alarmClockBean.setRepeat(getResources().getString(R.string.one_five) + "");
        alarmClockBean.setOnOff(true);
        alarmClockBean.setRingName(getResources().getString(R.string.default_ring));
        alarmClockBean.setRingUrl("default_ring_url");
        alarmClockBean.setVibrate(true);
        DBOperateDao.getInstance(getActivity()).addAlarmData(alarmClockBean);

    }

    /**
     * A non-static inner receiver, so it can repaint ll_main directly when a background is chosen
     * elsewhere.
     */
    public class MyBackGroundBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AppConstant.SELECT_BACKGROUND)) {

                // The extra carries a drawable resource id; if the extra is missing, the receiver
                // applies BACKGROUND_RES_DEFULT.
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

    MyBackGroundBroadCast receiver = new MyBackGroundBroadCast();


    public void getCallSwitch() {
        // Queries a remote switch with this package name, version name and analytics channel. Only
        // a 200 code with a detail of exactly "1" calls addHead. Any other code or detail, an
        // empty body, or a network error leaves the screen unchanged, and errors are only printed.
        OkHttpUtils
                .get()
                .url("http://api.example/switch/GetClockStatus")
                .addParams("pkgname", AppUtils.getAppPackageName())
                .addParams("version", AppUtils.getAppVersionName())
                .addParams("channelname", AnalyticsConfig.getChannel(getActivity()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!TextUtils.isEmpty(response)) {
                            // GsonUtils parses the body into CallPhoneBean, and the next check
                            // skips a null result.
                            CallPhoneBean callPhoneBean = GsonUtils.fromJson(response, CallPhoneBean.class);
                            if (callPhoneBean != null) {
                                if (callPhoneBean.getCode() == 200) {
                                    if (!StringUtils.isEmpty(callPhoneBean.getDetail())) {
                                        if (StringUtils.equals("1", callPhoneBean.getDetail()))
                                            addHead();
                                    }
                                }
                            }
                        }
                    }
                });
    }

    //倒计时
    CountDownUtils mCountDownTimerUtils;
    private TextView tv_watch_video;
    FrameLayout fl_ad;
    ImageView iv_treasure_chest;
    private RelativeLayout rl_watch_video;
    RelativeLayout rl_treasure_chest;
    private ImageView iv_aiphone_guide;
    private View add_clock;
    private View main_question;
    private ImageView iv_video_close;
    ImageView iv_close;
    AlarmClockAdapter2 adapter;
    TextView tv_countdown;

    private void startCountDown() {
        // The remaining time runs to the next full hour. At 10:42:15, min is 42 and seconds is 15,
        // so millisToNextHour = 3,600,000 − (2,520,000 + 15,000) = 1,065,000 ms. That is a
        // countdown of 17 min 45 s, ticking every 1000 ms into tv_countdown.
        Calendar calendar = Calendar.getInstance();
        int min = calendar.get(Calendar.MINUTE);
        int seconds = calendar.get(Calendar.SECOND);
        Log.i("snmitest", "rl_treasure_chest" + calendar.get(Calendar.MINUTE) + "   " + calendar.get(Calendar.SECOND));
        long currentTimeMillis = System.currentTimeMillis();
        // 距离下一个整点的毫秒数
        long millisToNextHour = 1000 * 60 * 60 - (1000 * 60 * min + 1000 * seconds);
        mCountDownTimerUtils = new CountDownUtils(tv_countdown, millisToNextHour, 1000, getActivity());
        mCountDownTimerUtils.start();
        // Storing the absolute end time lets onResume tell, even after a restart, whether the hour
        // has passed, and clear treasure_task_countdown_start if so.
        SPStaticUtils.put("treasure_task_countdown_time_end", currentTimeMillis + millisToNextHour);
        SPStaticUtils.put("treasure_task_countdown_time", millisToNextHour);
        SPStaticUtils.put("treasure_task_countdown_start", true);
    }

    Dialog mAdDialog;

    public void showTreasureTip(Activity activity) {
        ApiUtils.report("showTreasureTip");
        // A dialog already on screen is left alone; a dismissed or missing one is replaced by a
        // new instance held in mAdDialog.
        if (mAdDialog != null) {
            if (mAdDialog.isShowing()) {
                return;
            }
        }
        mAdDialog = new Dialog(activity, R.style.custom_dialog_sdk);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_treasure, null);
        mAdDialog.setContentView(dialogView);
        mAdDialog.setCanceledOnTouchOutside(true);
        mAdDialog.setCancelable(true);
        mAdDialog.findViewById(R.id.bt_tip_ok).setOnClickListener(v -> {
            mAdDialog.dismiss();
            ApiUtils.report("showTreasureTip_close");
        });
        // The window is stretched to full screen and centered, so the dialog_treasure layout
        // controls its own visible frame.
        Window window = mAdDialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
        }
        mAdDialog.show();

    }

    private View.OnClickListener onFlbClickListener = view -> {
        // The add-alarm screen opens only when ServiceUtils.isFastClick returns true, which gates
        // repeated taps.
        if (ServiceUtils.isFastClick()) {
            Intent intent = new Intent(getActivity(), AlarmSetActivity.class);
            intent.putExtra("ADD_TYPE", "request_alarm_default");
            intent.putExtra("clockType", "add");
            startActivity(intent);
            ApiUtils.report("home_add_clock");
        }
    };

    private void showAdWatchCountDialog() {
        // The count comes from AdManager and appears in the prompt. Only the positive button
        // starts watchVideoAd; cancel just closes the dialog.
        int todayAdCount = AdManager.getTodayAdCount();
        new MaterialDialog.Builder(getContext())
                .title("观看视频提示")
                .content("观看一次视频可获得1小时免广告特权。\n累计观看三次视频可获得24小时免广告特权。\n今日已观看 " + todayAdCount + " 次视频。")
                .positiveText("继续观看")
                .negativeText("取消")
                .onPositive((dialog, which) -> {
                    //观看视频获取收益
                    watchVideoAd();
                })
                .show();
    }

    private void watchVideoAd() {
        VideoHelpAdUtils.initVideoAd(new VideoHelpAdUtils.OnClickCallBack() {
            @Override
            public void onRewardArrived(boolean isRewardValid) {
                // Only a valid reward records the view with AdManager and posts hide_ad. This
                // fragment receives it in onReceiveMsg and empties fl_ad, and any other subscriber
                // on the default bus receives it too.
                if (isRewardValid) {
                    ToastUtils.showLong("恭喜您获得免广告奖励");
                    AdManager.onAdWatched();
                    //发送事件 隐藏广告
                    EventBus.getDefault().post(new EventMessage("hide_ad"));
                }
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onAdCloseForResult(int requestCode) {

            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onError() {
                // A load or play failure only shows a retry toast and records nothing.
                ToastUtils.showLong("获取广告失败，请重试");
            }
        });
    }

    private void showAnimation() {
        CustomRotateAnim animation = CustomRotateAnim.getCustomRotateAnim();
        // One full turn takes 1100 ms; the linear interpolator keeps the speed constant, with no
        // easing at each loop.
        animation.setDuration(1100);
        // An INFINITE repeat count makes the rotation loop until the view's animation is cleared.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        hint_img.startAnimation(animation);
    }

    @Subscribe
    public void onEvent(String eventBusMsg) {
        // Only the update, delete and insert strings trigger a reload, and any other string is
        // ignored. Each reload re-queries all alarms rather than patching a single row.
        if ("update".equals(eventBusMsg) || "delete".equals(eventBusMsg) || "insert".equals(eventBusMsg)) {
            List<AlarmClockBean> beans = DBOperateDao.getInstance(getActivity()).alterAllAlarmData();
            if (main_list != null && main_list.getAdapter() != null) {
                ((AlarmClockAdapter2) main_list.getAdapter()).setNewData(beans);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();


        // RING_TIME holds a start time in milliseconds; a value of 0 or absent leaves the banner
        // as it was. If that time has passed and ALARM_HAS_SOUNDED is false, the missed-ring
        // banner appears; otherwise it is hidden.
        long startTime = SPUtils.getInstance().getLong(AppConstant.RING_TIME, 0);
        if (startTime > 0) {
            long currentTime = System.currentTimeMillis();
            if (!(SPUtils.getInstance().getBoolean(AppConstant.ALARM_HAS_SOUNDED)) && startTime < currentTime) {
                rl_watch_video.setVisibility(View.VISIBLE);
            }else{
                rl_watch_video.setVisibility(View.GONE);
            }
        }
        // A banner ad is requested on every resume for fl_ad with iv_close, keyed by this class's
        // simple name.
        AdUtils.showBannerAd(getActivity(), getClass().getSimpleName(), fl_ad, iv_close);
        initBg();
        // The treasure chest GIF plays when is_open_ad is set, or for VIP users when the flag is
        // off. Otherwise the view keeps whatever image the layout gives it.
        if (SPStaticUtils.getBoolean("is_open_ad")) {
            //播放动画
            Glide.with(iv_treasure_chest)
                    .asGif()
                    .load(R.drawable.icon_treasure_chest)
                    .into(iv_treasure_chest);
        } else {
            if (SharedPUtils.getIsVip(getActivity())) {

                //播放动画
                Glide.with(iv_treasure_chest)
                        .asGif()
                        .load(R.drawable.icon_treasure_chest)
                        .into(iv_treasure_chest);
            }
        }
        long now = System.currentTimeMillis();
        // An end time in the past means the hourly countdown expired while the screen was away, so
        // the start flag is cleared before deciding what to show.
        if (SPStaticUtils.getLong("treasure_task_countdown_time_end", 0) > 0 && now > SPStaticUtils.getLong("treasure_task_countdown_time_end", 0)) {
            SPStaticUtils.put("treasure_task_countdown_start", false);
        }
        // With no countdown running, a timer whose label already reads 领取 is cancelled and the
        // label is set again. A label that is still counting leaves the timer alone.
        if (!SPStaticUtils.getBoolean("treasure_task_countdown_start")) {
            // 如果等于领取 说明倒计时 执行完了
            if (null != tv_countdown &&
                    tv_countdown.getText().equals("领取")) {
                if (mCountDownTimerUtils != null) {
                    try {
                        mCountDownTimerUtils.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tv_countdown.setText("领取");
                }
            }
        } else {
            // A running countdown is cancelled and restarted. This recomputes the remaining time
            // to the next full hour from the clock and overwrites the stored end time.
            if (null != tv_countdown) {
                if (mCountDownTimerUtils != null) {
                    try {
                        mCountDownTimerUtils.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            startCountDown();
        }
        // isGoBg limits this repeat of initBg's background choice to the resume that follows a tap
        // on wallpaper.
        if (isGoBg) {
            if (SPStaticUtils.getInt("bg_index") != 11) {
                int bg = (Integer) SPUtil.get(getActivity(), AppConstant.CURRENT_BACKGROUND, AppConstant.BACKGROUND_RES_DEFULT);
                try {
                    ll_main.setBackgroundResource(bg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (SPStaticUtils.getInt("bg_index") == 11) {
                    String path = SPStaticUtils.getString("bg_url");
                    if (new File(path).exists()) {
                        Bitmap bm = BitmapFactory.decodeFile(path);
                        ll_main.setBackground(DrawableUtils.bitmap2Drawable(bm));
                    } else {
                        ll_main.setBackgroundResource(AppConstant.getDefultBg());

                    }
                }
            }
            isGoBg = false;
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage msg) {
        // threadMode MAIN delivers this on the main thread, so removing the banner views from
        // fl_ad is allowed even when an ad callback posts the event.
        if (msg.getMessage().equals("hide_ad")) {
            fl_ad.removeAllViews();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This matches the register in onViewCreated. greenrobot EventBus throws if the same
        // subscriber registers twice, which would otherwise happen on the next onViewCreated.
        EventBus.getDefault().unregister(this);
        cancelAllNotification();
        DBOperateDao.Event.unregister(this);
        // initData registered the receiver on the activity, so it is removed from that same
        // activity here.
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * 清除所有通知
     */
    private void cancelAllNotification() {
        // cancelAll removes every notification this app has posted, not just the ones from this
        // screen, each time the view is destroyed.
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

}
