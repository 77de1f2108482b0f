/*
 * Builds the edit screen for a single alarm. initData looks up the stored alarm by the alarm_id
 * extra, or starts a fresh AlarmClockBean that an ADD_TYPE preset may fill in. The init methods
 * then copy that bean into the time wheels, weekday toggles, tag field, ring label, vibrate switch
 * and call switch, and the control listeners write each change straight back into the same shared
 * mAlarmClockBean. The save button hands the bean to addAlarmInformation, which inserts or updates
 * the database row, shows how long until it rings, and finishes; edits to an existing alarm are
 * also saved from onDestroy. Alongside this the screen shows a banner ad, keeps a delay choice in
 * preferences per alarm id, and asks for the keyguard permission.
 */
package com.fendalin.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.fendalin.R;
import com.fendalin.bean.AlarmClockBean;
import com.fendalin.db.DBOperateDao;
import com.fendalin.dialog.RepeatDialog;
import com.fendalin.utils.AdUtils;
import com.fendalin.utils.AlarmUtil;
import com.fendalin.utils.AppConstant;
import com.fendalin.utils.DateUtil;
import com.fendalin.utils.DpUtils;
import com.fendalin.utils.SPUtil;
import com.fendalin.view.CustomWheelView;
import com.fendalin.view.YNDialog;
import com.jalbedor.baselibrary.utils.ApiUtils;
import com.jalbedor.lib.ui.splash.SplashActivityLifecycleCallBack;
import com.xuexiang.xui.utils.DrawableUtils;
import com.xuexiang.xui.widget.guidview.FocusShape;
import com.xuexiang.xui.widget.guidview.GuideCaseQueue;
import com.xuexiang.xui.widget.guidview.GuideCaseView;
import com.xuexiang.xui.widget.picker.widget.adapter.NumericWheelAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

/**
 * 闹钟设置
 */
public class AlarmSetActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Request code for RingSelectActivity; onActivityResult reads the returned ring only for this
     * code together with RESULT_OK.
     */
    private static final int REQUEST_RING_SELECT = 1;

    /**
     * The vibrate switch gets its listener only after initToggleButton has restored the saved
     * state.
     */
    private Switch vibrateBtn;
    /**
     * 重复描述
     */
    private TextView mRepeatDescribe;
    /**
     * 重复周
     */
    private LinearLayout mLl_week;
    /**
     * 铃声描述
     */
    private TextView mRingDescribe;
    /**
     * Save and back icons in the header; both clicks are handled in onClick.
     */
    private ImageView mIc_action_add;
    private ImageView mIc_action_cancel;
    private TextView mTvVibrate;
    /**
     * 延时提醒：开关状态
     */
    private TextView delay_openStaue;
    /**
     * Root layout whose background initBg replaces.
     */
    private LinearLayout mLl_main_set;
    /**
     * Both wheels use numeric adapters that start at 0, so a selected index equals the hour or
     * minute itself.
     */
    private CustomWheelView wheel_hour;
    private CustomWheelView wheel_minute;
    /**
     * Made visible only when initData found an existing row that can be deleted.
     */
    private View alarm_delete;
    private View alert_repeat;
    /**
     * Shows either "关" or the "N日" day interval chosen in RepeatDialog.
     */
    private TextView alert_repeat_value;
    /**
     * Text of the last delay choice, such as "10 分钟". It comes from preferences in initData or
     * from the delay dialog's confirm button, is passed to the dialog as its preselected item, and
     * stays null when nothing was stored.
     */
    private String defaulut_time;
    private RelativeLayout delayselect_menu;
    private TextView action_title;
    private RelativeLayout rl_header;
    private ScrollView scrollView;
    /**
     * Row that opens an external deep link from onClick.
     */
    private LinearLayout ll_ai_phone;
    /**
     * Created on the first delay-menu click and reused after that; its buttons get new listeners
     * each time it opens.
     */
    private DelayAlertDialog delayAlertDialog;

    /**
     * AI call switch; turning it on needs a stored aiPhoneNumber preference.
     */
    private Switch callSwitch;
    private TextView tv_call;

    /**
     * Container and close button that onResume hands to the banner ad.
     */
    private FrameLayout flAd;
    private ImageView iv_close;


    /**
     * The layout is set before super.onCreate. Every init step below reads mAlarmClockBean, which
     * is assigned only in initData, so these steps depend on initData having already run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alarm_set);
        super.onCreate(savedInstanceState);
        // Asks for the keyguard permission when it is not yet granted; the answer arrives later in
        // onRequestPermissionsResult.
        initPermission();
        initBg();
        initTimeSelect();
        initRepeat();
        initTag();
        initRing();
        initToggleButton();
        // setSleep rewrites the delay label from the bean's sleep minutes, replacing any text
        // initData put there from preferences.
        setSleep();
    }

    //背景图片
    private void initBg() {
        // The saved background resource id is applied first, and a decoded gallery image replaces
        // it when bg_index is 11 and the bg_url file still exists. Any exception is swallowed, so
        // the background already applied stays.
        try {
            int img = (int) SPUtil.get(this, AppConstant.CURRENT_BACKGROUND, AppConstant.BACKGROUND_RES_DEFULT);
            mLl_main_set.setBackgroundResource(img);
            // 相册图片（bg_index 11）
            if (SPStaticUtils.getInt("bg_index") == 11 && new File(SPStaticUtils.getString("bg_url")).exists()) {
                mLl_main_set.setBackground(DrawableUtils.bitmap2Drawable(BitmapFactory.decodeFile(SPStaticUtils.getString("bg_url"))));
            }
        } catch (Exception e) {

        }
    }

    private  void initGuide() {
        //设置指引
        if (!SPStaticUtils.getBoolean("showAlarmGuide", false)) {
            GuideCaseView guide1 = new GuideCaseView.Builder(this)
                    .focusOn(rl_header)
                    .focusShape(FocusShape.ROUNDED_RECTANGLE)
                    .title("上方是操作区，可以保存闹钟设定，删除闹钟，退出页面")
                    .titleSize(25, TypedValue.COMPLEX_UNIT_SP)
                    .titleStyle(0, Gravity.CENTER)
                    .backgroundColor(getResources().getColor(R.color.guide_color))
                    .build();
            GuideCaseView guide2 = new GuideCaseView.Builder(this)
                    .focusOn(scrollView)
                    .focusShape(FocusShape.ROUNDED_RECTANGLE)
                    .title("下方是设置区，可以设置时间，设置频率，设定事件名称，更换铃声等")
                    .titleSize(25, TypedValue.COMPLEX_UNIT_SP)
                    .titleStyle(0, Gravity.BOTTOM)
                    .backgroundColor(getResources().getColor(R.color.guide_color))
                    .build();
            new GuideCaseQueue()
                    .add(guide1)
                    .add(guide2)
                    .show();
            SPStaticUtils.put("showAlarmGuide", true);
        }
    }



    /**
     * Only binds views to fields. onRequestPermissionsResult calls it again after a full grant,
     * which binds the same views a second time.
     */
    @Override
    protected void initView() {
        flAd = findViewById(R.id.fl_ad);
        iv_close = findViewById(R.id.iv_close);

        ll_ai_phone = findViewById(R.id.ll_ai_phone);
        mLl_main_set = (LinearLayout) findViewById(R.id.ll_main_set);
        mIc_action_cancel = findViewById(R.id.ic_action_cancel);
        mIc_action_add = findViewById(R.id.ic_action_add);
        mLl_week = findViewById(R.id.ll_week);
        action_title = findViewById(R.id.action_title);
        delay_openStaue = findViewById(R.id.delay_openStaue);
        delayselect_menu = findViewById(R.id.delayselect_menu);
        wheel_hour = findViewById(R.id.wheel_hour);
        wheel_minute = findViewById(R.id.wheel_minute);
        alarm_delete = findViewById(R.id.alarm_delete);
        alert_repeat = findViewById(R.id.alert_repeat);
        alert_repeat_value = findViewById(R.id.alert_repeat_value);
        rl_header = findViewById(R.id.rl_header);
        scrollView = findViewById(R.id.scrollView1);
        callSwitch = findViewById(R.id.tv_call_switch);
        tv_call = findViewById(R.id.tv_call);

    }

    /**
     * Chooses between editing and creating. alterAlarmData is asked for the row with the alarm_id
     * extra, which is -1 when absent; a null answer means a new alarm, so a blank bean is used and
     * the delete button is hidden.
     */
    @Override
    protected void initData() {
        // 创建或是编辑闹钟
        clockType = getIntent().getStringExtra("clockType");
        // Only the exact value "add" gives the add title; any other value, or a missing extra,
        // gives the edit title.
        if ("add".equals(clockType)) {
            action_title.setText(getResources().getString(R.string.add_alarm_clock));
        } else {
            action_title.setText(getResources().getString(R.string.edit_alarm_clock));
        }
        int id = getIntent().getIntExtra("alarm_id", -1);
        mAlarmClockBean = DBOperateDao.getInstance(AlarmSetActivity.this).alterAlarmData(id);

        if (mAlarmClockBean == null) {
            mAlarmClockBean = new AlarmClockBean();
            alarm_delete.setVisibility(View.GONE);
        } else {
            alarm_delete.setVisibility(View.VISIBLE);
        }

        // The delay text is stored under the alarm id as key, so a screen opened without alarm_id
        // reads and writes key "-1".
        String openDelayTime = (String) SPUtil.get(AlarmSetActivity.this, String.valueOf(id), "");
        if (!TextUtils.isEmpty(openDelayTime)) {
            try {
                // Keeps the text up to and including the first "钟". A stored "10 分钟" splits into
                // "10 分" and is rebuilt as "10 分钟". Text without "钟" stays whole and gets "钟"
                // appended.
                String[] parts = openDelayTime.split("钟");
                Log.d("mrs", "==============" + parts[0]);
                defaulut_time = parts[0] + "钟";
                delay_openStaue.setText(parts[0]+"钟");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // A non-empty ADD_TYPE marks a new alarm built from a preset. addAlarmInformation then
        // inserts instead of updating, and onDestroy skips its automatic save.
        mAdd_type = getIntent().getStringExtra("ADD_TYPE");

        if (!TextUtils.isEmpty(mAdd_type)) {

            // Each known preset sets a tag and a time. An unrecognised value matches no case but
            // still receives the shared defaults below.
            switch (mAdd_type) {

                case "request_alarm_body": {
                    String tag = getResources().getString(R.string.request_alarm_body);
                    mAlarmClockBean.setTag(tag);
                    mAlarmClockBean.setMinute(30);
                    mAlarmClockBean.setHour(10);
                    break;
                }

                case "request_alarm_wake": {
                    String tag = getResources().getString(R.string.request_alarm_wake);
                    mAlarmClockBean.setTag(tag);
                    mAlarmClockBean.setMinute(45);
                    mAlarmClockBean.setHour(19);
                    break;
                }

                case "request_alarm_drink": {
                    String tag = getResources().getString(R.string.request_alarm_drink);
                    mAlarmClockBean.setTag(tag);
                    mAlarmClockBean.setMinute(30);
                    mAlarmClockBean.setHour(13);
                    break;
                }

                case "request_alarm_sleep": {
                    String tag = getResources().getString(R.string.request_alarm_sleep);
                    mAlarmClockBean.setTag(tag);
                    mAlarmClockBean.setMinute(30);
                    mAlarmClockBean.setHour(22);
                    break;
                }

                case "request_alarm_eye": {
                    String tag = getResources().getString(R.string.request_alarm_eye);
                    mAlarmClockBean.setTag(tag);
                    mAlarmClockBean.setMinute(30);
                    mAlarmClockBean.setHour(10);
                    break;
                }

                case "request_alarm_start": {
                    String tag = getResources().getString(R.string.request_start_body);
                    // 伸腰闹钟：时间7:30
                    mAlarmClockBean.setTag(tag);
                    mAlarmClockBean.setMinute(30);
                    mAlarmClockBean.setHour(7);

                    // setSleep later replaces this label with one built from the sleep value of 5,
                    // giving "5分钟".
                    delay_openStaue.setText("5 分钟");
                    mAlarmClockBean.setSleep(5);
                    break;
                }

                case "request_alarm_default": {
                    // Uses the current hour and minute, so the wheels open at the present time.
                    // The weeks "2,3,4,5,6,7,1" use the same day codes as setRepeatDescribe, from
                    // 1 for Sunday to 7 for Saturday.
                    Calendar c = Calendar.getInstance();
                    String tag = getResources().getString(R.string.request_alarm_set);
                    mAlarmClockBean.setTag(tag);
                    mAlarmClockBean.setMinute(c.get(Calendar.MINUTE));
                    mAlarmClockBean.setHour(c.get(Calendar.HOUR_OF_DAY));
                    mAlarmClockBean.setWeeks("2,3,4,5,6,7,1");
                    mAlarmClockBean.setRepeat(getResources().getString(R.string.request_alarm_everyday));
                    break;
                }


                case "request_alarm_set": {
                    String tag = getResources().getString(R.string.request_alarm_set);
                    mAlarmClockBean.setTag(tag);
                    mAlarmClockBean.setMinute(0);
                    mAlarmClockBean.setHour(12);
                    break;
                }
            }
            // Every preset path ends here: the alarm is switched on and gets the default ring name
            // and the literal ring url "default_ring_url".
            mAlarmClockBean.setOnOff(true);
            mAlarmClockBean.setRingName(getResources().getString(R.string.default_ring));
            mAlarmClockBean.setRingUrl("default_ring_url");

        }

        // Marks in preferences that the screen was opened and adds one to the opening count on
        // each initData call.
        SPStaticUtils.put("intoAlarm", true);
        SPStaticUtils.put("intoAlarmCount", SPStaticUtils.getInt("intoAlarmCount", 0) + 1);
    }

    /**
     * The weekday toggles, the ring row and the vibrate and call switches get their listeners in
     * the init methods instead.
     */
    @Override
    protected void initListener() {
        mIc_action_cancel.setOnClickListener(this);
        mIc_action_add.setOnClickListener(this);
        delayselect_menu.setOnClickListener(this);
        alarm_delete.setOnClickListener(this);
        alert_repeat.setOnClickListener(this);
        ll_ai_phone.setOnClickListener(this);
    }

    /**
     * The selected index is stored directly as the value, so index 7 on the hour wheel stores hour
     * 7. The wheels are then moved to the bean's stored time.
     */
    private void initTimeSelect() {

        //小时
        NumericWheelAdapter hAdapter = new NumericWheelAdapter(0, 23);
        wheel_hour.setAdapter(hAdapter);
        //分钟
        NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(0, 59);
        wheel_minute.setAdapter(minuteAdapter);

        wheel_hour.setOnItemSelectedListener(index -> {
            mAlarmClockBean.setHour(index);
        });

        wheel_minute.setOnItemSelectedListener(index -> {
            mAlarmClockBean.setMinute(index);
        });


        wheel_hour.setCurrentItem(mAlarmClockBean.getHour());
        wheel_minute.setCurrentItem(mAlarmClockBean.getMinute());
    }

    /**
     * Restores the repeat mode. A value written by RepeatDialog as "N日" shows that interval and
     * hides the week row. A value starting with "周", as built by setRepeatDescribe, stays in the
     * week branch even when it ends in "日".
     */
    private void initRepeat() {
        mRepeatDescribe = findViewById(R.id.repeat_describe);
        ToggleButton tog_btn_monday = findViewById(R.id.tog_btn_monday);
        ToggleButton tog_btn_tuesday = findViewById(R.id.tog_btn_tuesday);
        ToggleButton tog_btn_wednesday = findViewById(R.id.tog_btn_wednesday);
        ToggleButton tog_btn_thursday = findViewById(R.id.tog_btn_thursday);
        ToggleButton tog_btn_friday = findViewById(R.id.tog_btn_friday);
        ToggleButton tog_btn_saturday = findViewById(R.id.tog_btn_saturday);
        ToggleButton tog_btn_sunday = findViewById(R.id.tog_btn_sunday);
        tog_btn_monday.setOnCheckedChangeListener(this);
        tog_btn_tuesday.setOnCheckedChangeListener(this);
        tog_btn_wednesday.setOnCheckedChangeListener(this);
        tog_btn_thursday.setOnCheckedChangeListener(this);
        tog_btn_friday.setOnCheckedChangeListener(this);
        tog_btn_saturday.setOnCheckedChangeListener(this);
        tog_btn_sunday.setOnCheckedChangeListener(this);

        // Both must exist before the toggles are restored below. The listeners are already
        // attached, so each setChecked(true) runs onCheckedChanged and setRepeatDescribe, and both
        // of those use these objects.
        mRepeatStr = new StringBuilder();
        mMap = new TreeMap<>();

        String repeat = mAlarmClockBean.getRepeat();
        if (repeat.endsWith("日") && !repeat.startsWith("周")) {
            alert_repeat_value.setText(repeat);
            mLl_week.setVisibility(View.GONE);
        } else {
            alert_repeat_value.setText("关");
            mLl_week.setVisibility(View.VISIBLE);
            // 初始化数据
            String weeks = mAlarmClockBean.getWeeks();
            // 判断该条数据周重复天数是否为空
            if (weeks != null && !weeks.isEmpty() && !weeks.equals("null")) {
                // A stored value such as "2,4," splits into "2" and "4", because split drops the
                // trailing empty item. A non-numeric item makes Integer.parseInt throw out of this
                // method.
                String[] sWeeks = weeks.split(",");
                int len = sWeeks.length;
                for (int i = 0; i < len; i++) {
                    int weekCode = Integer.parseInt(sWeeks[i]);
                    switch (weekCode) {
                        case 1:
                            tog_btn_sunday.setChecked(true);
                            break;
                        case 2:
                            tog_btn_monday.setChecked(true);
                            break;
                        case 3:
                            tog_btn_tuesday.setChecked(true);
                            break;
                        case 4:
                            tog_btn_wednesday.setChecked(true);
                            break;
                        case 5:
                            tog_btn_thursday.setChecked(true);
                            break;
                        case 6:
                            tog_btn_friday.setChecked(true);
                            break;
                        case 7:
                            tog_btn_saturday.setChecked(true);
                            break;
                    }
                }
            }
            // Runs once more so that a screen with no day checked still ends with the once-only
            // repeat and null weeks, since no toggle event fired in that case.
            setRepeatDescribe();
        }
    }

    /**
     * Mirror the seven weekday toggles. Only onCheckedChanged writes them and setRepeatDescribe
     * reads them.
     */
    private Boolean isMondayChecked = false;
    private Boolean isTuesdayChecked = false;
    private Boolean isWednesdayChecked = false;
    private Boolean isThursdayChecked = false;
    private Boolean isFridayChecked = false;
    private Boolean isSaturdayChecked = false;
    private Boolean isSundayChecked = false;

    private void initTag() {
        EditText tag_edit_text = findViewById(R.id.tag_edit_text);
        // 初始化闹钟预定义标记内容
        String tag = mAlarmClockBean.getTag();
        // A null, empty or literal "null" tag shows the default clock label, but the bean keeps
        // its own value until the text changes.
        if (tag == null || tag.isEmpty() || tag.equals("null")) {
            tag_edit_text.setText(getResources().getString(R.string.clock));
        } else {
            tag_edit_text.setText(mAlarmClockBean.getTag());
        }
        // A tap on the field is only reported; the text watcher below does the editing work.
        tag_edit_text.setOnClickListener(v -> {
            ApiUtils.report("alarm_click_tag");


        });

        tag_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 判断输入内容是否为空
                if (!s.toString().equals("")) {
                    mAlarmClockBean.setTag(s.toString());
                } else {
                    mAlarmClockBean.setTag(getResources().getString(R.string.clock));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    //铃声
    private void initRing() {
        ((ViewGroup) findViewById(R.id.ring_llyt)).setOnClickListener(this);
        mRingDescribe = findViewById(R.id.ring_describe);
        // 获取信息
        String ringName = mAlarmClockBean.getRingName();
        // A missing ring name changes only the label to the default ring; the bean's ring name
        // stays as it was.
        if (TextUtils.isEmpty(ringName) || ringName == null || ringName.equals("null")) {
            ringName = getResources().getString(R.string.default_ring);
            mRingDescribe.setText(ringName);
        } else {
            mRingDescribe.setText(mAlarmClockBean.getRingName());
        }
    }

    private void initToggleButton() {

        vibrateBtn = findViewById(R.id.vibrate_btn);
        mTvVibrate = findViewById(R.id.tv_vibrate);

        // "No ring" forces vibration on. Otherwise the saved vibrate setting is restored. The
        // listeners are attached afterwards, so restoring the saved state neither vibrates nor
        // reports a click.
        if (mAlarmClockBean != null && !TextUtils.isEmpty(mAlarmClockBean.getRingName()) && mAlarmClockBean.getRingName().equals(getResources().getString(R.string.no_ring))) {
            vibrateBtn.setChecked(true);
            mAlarmClockBean.setVibrate(true);
            mTvVibrate.setText(getResources().getString(R.string.open));
        } else {
            vibrateBtn.setChecked(mAlarmClockBean.isVibrate());
            mTvVibrate.setText(getResources().getString(mAlarmClockBean.isVibrate() ? R.string.open : R.string.close));
        }
        vibrateBtn.setOnCheckedChangeListener(this);
        // AI电话叫醒：已保存的开关状态
        callSwitch.setChecked(mAlarmClockBean.isCall());
        tv_call.setText(mAlarmClockBean.isCall() ? "开" : "关");
        callSwitch.setOnCheckedChangeListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Every header and row click lands in this one switch, told apart by view id.
        switch (view.getId()) {
            case R.id.ll_ai_phone:
                SplashActivityLifecycleCallBack.apuseLoop();
                ApiUtils.report("alarm_set_aiphone");
                // The deep link opens only when something on the device can handle it; otherwise a
                // toast asks the user to install the app.
                if (DpUtils.canOpenDeeplink(this, "weixin://dl/business/?t=YOUR_BUSINESS_TICKET")) {
                    DpUtils.openDeeplink(this, "weixin://dl/business/?t=YOUR_BUSINESS_TICKET");
                } else {
                    Toast.makeText(this, "请先安装微信软件打开哦~", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.alarm_delete:
                // Deletion asks for confirmation first. The scheduled alarm is cancelled before
                // its row is deleted, both by the bean's id, and then the screen finishes.
                new YNDialog(this, "确认删除", new YNDialog.OnDefClick() {
                    @Override
                    public void onY() {
                        AlarmUtil.cancelAlarmClock(AlarmSetActivity.this, mAlarmClockBean.getId());
                        DBOperateDao.getInstance(AlarmSetActivity.this).deleteAlarmData(mAlarmClockBean.getId());
                        finish();
                    }
                }).show();
                break;
            case R.id.alert_repeat:
                RepeatDialog repeatDialog = new RepeatDialog(this);
                repeatDialog.setListener(new RepeatDialog.OnRepeatSelect() {
                    @Override
                    public void onSelect(int select) {
                        // 0 turns the day interval off and shows the week row again; the repeat
                        // follows the week toggles again. Any other value N is stored as "N日".
                        if (select == 0) {
                            alert_repeat_value.setText("关");
                            mLl_week.setVisibility(View.VISIBLE);
                            setRepeatDescribe();
                        } else {
                            String s = String.format("%d日", select);
                            alert_repeat_value.setText(s);
                            mLl_week.setVisibility(View.GONE);
                            mAlarmClockBean.setRepeat(s);
                        }
                    }
                });
                repeatDialog.show();
                break;
            case R.id.delayselect_menu:
                if (delayAlertDialog == null) {
                    delayAlertDialog = new DelayAlertDialog(AlarmSetActivity.this);
                }
                // The dialog preselects the last saved delay text each time it opens.
                delayAlertDialog.setDelaydefultTime(defaulut_time);
                delayAlertDialog.setTimeCancleBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        delayAlertDialog.dismiss();
                    }
                });
                delayAlertDialog.setTimeYesBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A dialog item like "10 分钟" is split on the space to get 10. If parsing
                        // fails, delayMinutes stays 0, which setSleep shows as "关闭".
                        int delayMinutes = 0;
                        try {
                            String item = delayAlertDialog.getSelectItem();
                            String[] split = item.split(" ");
                            // The assignment inside put stores the raw item in defaulut_time and
                            // in preferences under this alarm's id. This happens before parsing,
                            // so a failed parse still saves the text.
                            SPUtil.put(AlarmSetActivity.this, String.valueOf(getIntent().getIntExtra("alarm_id", -1)), defaulut_time = item);
                            delayMinutes = Integer.valueOf(split[0]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mAlarmClockBean.setSleep(delayMinutes);
                        setSleep();
                        delayAlertDialog.dismiss();
                    }
                });
                delayAlertDialog.show();
                break;
            case R.id.ic_action_add:
                // While first_attention is true, which is also the default when unset, the save
                // button opens AttentionActivity and nothing is saved. This class never clears the
                // flag.
                if (SPStaticUtils.getBoolean("first_attention", true)) {
                    startActivity(new Intent(this, AttentionActivity.class));
                } else {
                    addAlarmInformation();
                }
                break;

            case R.id.ic_action_cancel:
                ApiUtils.report("alarm_click_back");
                finish();
                break;

            case R.id.ring_llyt:
                ApiUtils.report("alarm_click_ring");
                // The click is reported before the double-click guard, so a suppressed click is
                // still reported.
                if (AlarmUtil.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(this, RingSelectActivity.class);
                // A null ring name or url is sent to the picker as an empty string.
                intent.putExtra("ring_name", mAlarmClockBean.getRingName() == null ? "" : mAlarmClockBean.getRingName());
                intent.putExtra("ring_url", mAlarmClockBean.getRingUrl() != null ? mAlarmClockBean.getRingUrl() : "");
                intent.putExtra("ring_request_type", 0);
                startActivityForResult(intent, REQUEST_RING_SELECT);
                break;
            default:
                break;
        }
    }

    private void setSleep() {
        // Returns early when the label view has not been bound. A sleep of 0 shows "关闭"; 10 shows
        // "10分钟", without the space that the dialog items use.
        if (null == delay_openStaue) {
            return;
        }
        if (mAlarmClockBean.getSleep() == 0) {
            delay_openStaue.setText("关闭");
        } else {
            delay_openStaue.setText(mAlarmClockBean.getSleep() + "分钟");
        }
    }

    /**
     * Both paths write the chosen time as the default first. Preset entries insert a row, then
     * reload it by the returned id to show the countdown. Existing alarms are updated in place.
     */
    private void addAlarmInformation() {
        //保存默认的闹钟时间
        saveDefaultAlarmTime();
        // The preset path inserts a new row. Editing updates the existing row by the bean's own
        // id.
        if (!TextUtils.isEmpty(mAdd_type)) {
            long insertResult = DBOperateDao.getInstance(AlarmSetActivity.this).addAlarmData(mAlarmClockBean);
            // The insert result is cast to int and used to reload the saved row, so the toast
            // shows what the database returned. If the reload gives null, showToast catches the
            // exception and shows nothing.
            showToast(DBOperateDao.getInstance(AlarmSetActivity.this).alterAlarmData((int) insertResult));
        } else {
            DBOperateDao.getInstance(this).updateAlarmData(mAlarmClockBean);
        }
        // RESULT_OK with an empty intent tells the caller something was saved. drawAnimation then
        // finishes with the zoom-out exit.
        Intent resultIntent = new Intent();
        setResult(RESULT_OK, resultIntent);
        drawAnimation();
    }

    /**
     * Only hour and minute go into the private preferences file. apply writes them in the
     * background, without blocking.
     */
    private void saveDefaultAlarmTime() {
        SharedPreferences preferences = getSharedPreferences("extra_weac_shared_preferences_file", MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("default_alarm_hour", mAlarmClockBean.getHour());
        edit.putInt("default_alarm_minute", mAlarmClockBean.getMinute());
        edit.apply();
    }

    /**
     * Turns the seven flags into the visible description and the bean's repeat and weeks. The
     * first four branches are exact patterns (all days, Monday to Friday, weekend, none), whose
     * weeks carry no trailing comma, or null for none.
     */
    private void setRepeatDescribe() {
        //7天
        if (isMondayChecked & isTuesdayChecked & isWednesdayChecked & isThursdayChecked & isFridayChecked & isSaturdayChecked & isSundayChecked) {
            mRepeatDescribe.setText(getResources().getString(R.string.every_day));
            mAlarmClockBean.setRepeat(getString(R.string.every_day));
            mAlarmClockBean.setWeeks("2,3,4,5,6,7,1");
            //周一到周五
        } else if (isMondayChecked & isTuesdayChecked & isWednesdayChecked & isThursdayChecked & isFridayChecked & !isSaturdayChecked & !isSundayChecked) {
            mRepeatDescribe.setText(getString(R.string.week_day));
            mAlarmClockBean.setRepeat(getString(R.string.week_day));
            mAlarmClockBean.setWeeks("2,3,4,5,6");
            //周六周日
        } else if (!isMondayChecked & !isTuesdayChecked & !isWednesdayChecked & !isThursdayChecked & !isFridayChecked & isSaturdayChecked & isSundayChecked) {
            mRepeatDescribe.setText(getString(R.string.week_end));
            mAlarmClockBean.setRepeat(getString(R.string.week_end));
            mAlarmClockBean.setWeeks("7,1");
            //无
        } else if (!isMondayChecked & !isTuesdayChecked & !isWednesdayChecked & !isThursdayChecked & !isFridayChecked & !isSaturdayChecked & !isSundayChecked) {
            mRepeatDescribe.setText(getString(R.string.repeat_once));
            mAlarmClockBean.setRepeat(getResources().getString(R.string.repeat_once));
            mAlarmClockBean.setWeeks(null);
        } else {
            // Mixed selections take their labels from mMap in key order, Monday first. For Monday
            // and Wednesday, repeat becomes the week prefix, the Monday label, a separator and the
            // Wednesday label, and weeks becomes "2,4,".
            mRepeatStr.setLength(0);
            mRepeatStr.append(getString(R.string.week));
            for (String s : mMap.values()) {
                mRepeatStr.append(s).append(getResources().getString(R.string.caesura));
            }
            // Drops the last character, which removes the separator appended after the final
            // label.
            mRepeatStr.setLength(mRepeatStr.length() - 1);
            mRepeatDescribe.setText(mRepeatStr.toString());
            mAlarmClockBean.setRepeat(mRepeatStr.toString());

            // 保存周重复天数
            mRepeatStr.setLength(0);
            if (isMondayChecked) {
                mRepeatStr.append("2,");
            }
            if (isTuesdayChecked) {
                mRepeatStr.append("3,");
            }
            if (isWednesdayChecked) {
                mRepeatStr.append("4,");
            }
            if (isThursdayChecked) {
                mRepeatStr.append("5,");
            }
            if (isFridayChecked) {
                mRepeatStr.append("6,");
            }
            if (isSaturdayChecked) {
                mRepeatStr.append("7,");
            }
            if (isSundayChecked) {
                mRepeatStr.append("1,");
            }
            mAlarmClockBean.setWeeks(mRepeatStr.toString());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // One listener serves the vibrate switch, the call switch and all seven weekday toggles,
        // told apart by view id.
        switch (buttonView.getId()) {
            case R.id.vibrate_btn:
                // While the ring label reads "no ring", vibration cannot be turned off, and the
                // switch is set back on. That setChecked re-enters this method with isChecked
                // true, reaches this same branch, and stops because the state no longer changes.
                // The check reads the label, not the bean.
                if (mRingDescribe.getText().toString().trim().equals(getResources().getString(R.string.no_ring))) {
                    vibrateBtn.setChecked(true);
                    mAlarmClockBean.setVibrate(true);
                    mTvVibrate.setText(getResources().getString(R.string.open));
                } else {
                    if (isChecked) {
                        //震动
                        AlarmUtil.vibrate(AlarmSetActivity.this);
                        mAlarmClockBean.setVibrate(true);
                        mTvVibrate.setText(getResources().getString(R.string.open));
                        ApiUtils.report("alarm_click_zd_open");
                    } else {
                        //停止震动
                        mAlarmClockBean.setVibrate(false);
                        mTvVibrate.setText(getResources().getString(R.string.close));
                        ApiUtils.report("alarm_click_zd_close");
                    }
                }
                break;

            case R.id.tv_call_switch:
                if (isChecked) {
                    // Turning the call on needs a stored aiPhoneNumber. With one, the bean's ring
                    // is set to no_ring, but the ring label and the vibrate switch are left as
                    // they are. Without one, the switch is turned back off, which re-enters this
                    // method in the off branch, and the phone setup guide opens.
                    String aiPhoneNumber = SPStaticUtils.getString("aiPhoneNumber");
                    if (!StringUtils.isEmpty(aiPhoneNumber)) {
                        mAlarmClockBean.setRingName(getResources().getString(R.string.no_ring));
                        mAlarmClockBean.setCall(true);
                        tv_call.setText("开");
                    } else {
                        callSwitch.setChecked(false);
                        tv_call.setText("关");
                        ActivityUtils.startActivity(PhoneSetGuideActivity.class);
                    }

                } else {
                    tv_call.setText("关");
                    mAlarmClockBean.setCall(false);

                }
                break;

            case R.id.tog_btn_monday:
                if (isChecked) {
                    isMondayChecked = true;
                    // mMap counts Monday as 1 and Sunday as 7, unlike the weeks codes where Sunday
                    // is 1; these keys only set the label order. Each toggle updates its flag and
                    // its map entry, then rebuilds the description.
                    mMap.put(1, getString(R.string.one_h));
                    setRepeatDescribe();
                } else {
                    isMondayChecked = false;
                    mMap.remove(1);
                    setRepeatDescribe();
                }
                break;
            case R.id.tog_btn_tuesday:
                if (isChecked) {
                    isTuesdayChecked = true;
                    mMap.put(2, getString(R.string.two_h));
                    setRepeatDescribe();
                } else {
                    isTuesdayChecked = false;
                    mMap.remove(2);
                    setRepeatDescribe();
                }
                break;
            case R.id.tog_btn_wednesday:
                if (isChecked) {
                    isWednesdayChecked = true;
                    mMap.put(3, getString(R.string.three_h));
                    setRepeatDescribe();
                } else {
                    isWednesdayChecked = false;
                    mMap.remove(3);
                    setRepeatDescribe();
                }
                break;
            case R.id.tog_btn_thursday:
                if (isChecked) {
                    isThursdayChecked = true;
                    mMap.put(4, getString(R.string.four_h));
                    setRepeatDescribe();
                } else {
                    isThursdayChecked = false;
                    mMap.remove(4);
                    setRepeatDescribe();
                }
                break;
            case R.id.tog_btn_friday:
                if (isChecked) {
                    isFridayChecked = true;
                    mMap.put(5, getString(R.string.five_h));
                    setRepeatDescribe();
                } else {
                    isFridayChecked = false;
                    mMap.remove(5);
                    setRepeatDescribe();
                }
                break;
            case R.id.tog_btn_saturday:
                if (isChecked) {
                    isSaturdayChecked = true;
                    mMap.put(6, getString(R.string.six_h));
                    setRepeatDescribe();
                } else {
                    isSaturdayChecked = false;
                    mMap.remove(6);
                    setRepeatDescribe();
                }
                break;
            case R.id.tog_btn_sunday:
                if (isChecked) {
                    isSundayChecked = true;
                    mMap.put(7, getString(R.string.day));
                    setRepeatDescribe();
                } else {
                    isSundayChecked = false;
                    mMap.remove(7);
                    setRepeatDescribe();
                }
                break;
            default:
                break;
        }
    }

    int resumeCount = 0;
    /**
     * Labels of the checked weekdays, keyed from 1 (Monday) to 7 (Sunday); the TreeMap keeps them
     * in that order for the description.
     */
    private TreeMap<Integer, String> mMap;
    /**
     * Scratch buffer shared by both halves of setRepeatDescribe.
     */
    private StringBuilder mRepeatStr;
    /***
     * 闹钟数据对象
     */
    private AlarmClockBean mAlarmClockBean;
    private String clockType;
    /**
     * Non-empty only for preset-based new alarms; it picks the insert path and turns off the save
     * in onDestroy.
     */
    private String mAdd_type;

    @Override
    protected void onResume() {
        super.onResume();
        // Loads a banner into flAd each time the screen resumes, with iv_close as its close
        // control.
        AdUtils.showBannerAd(
                this,
                this.getClass().getSimpleName(),
                flAd,
                iv_close);
        resumeCount++;
    }

    private void drawAnimation() {
        // finish runs first, so the overridden transition applies to this closing of the screen.
        finish();
        overridePendingTransition(0, R.anim.zoomout);

    }

    public void showToast(AlarmClockBean bean) {
        // For the "每天" and "只响一次" repeats, the gap comes from the time of day alone. Other repeats
        // ask AlarmUtil.calculateNextTime for the next ring time, and the remaining time is shown
        // only when it lies in the future. Exceptions are printed and no toast appears.
        try {
            if ("每天".equals(bean.getRepeat()) || "只响一次".equals(bean.getRepeat())) {
                showMway(bean);
            } else {
                long nextTime = AlarmUtil.calculateNextTime(bean.getHour(), bean.getMinute(), bean.getWeeks(), bean.getRepeat());
                long millisUntilRing = nextTime - System.currentTimeMillis();
                if (millisUntilRing > 0) {
                    Toast toast = Toast.makeText(this, DateUtil.sToS(millisUntilRing) + "后开始响铃", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void showMway(AlarmClockBean bean) {
        int hour = bean.getHour();
        int minute = bean.getMinute();
        // Compares "HH:mm" now with "H:m" for the alarm. For now 22:10 and alarm 7:05, the gap is
        // 425 - 1330 = -905 minutes, so 1440 is added for 535, shown as 8小时55分钟.
        int gapMinutes = getGapMinutes(getHMS(System.currentTimeMillis()), hour + ":" + minute);
        Toast toast;
        // A gap of 0, meaning the same minute, becomes 1440 and reads as 24小时0分钟. A gap of exactly
        // 60 falls through to the last branch and reads as 60分钟.
        if (gapMinutes <= 0) {
            gapMinutes += 1440;
            toast = Toast.makeText(this, "" + gapMinutes / 60 + "小时" + gapMinutes % 60 + "分钟后开始响铃", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (gapMinutes > 60) {
            toast = Toast.makeText(this, "" + gapMinutes / 60 + "小时" + gapMinutes % 60 + "分钟后开始响铃", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            toast = Toast.makeText(this, gapMinutes + "分钟后开始响铃", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

    }

    /**
     * Both strings are parsed as times on the same epoch day, so their difference is the gap in
     * minutes, negative when toDate comes earlier. If a parse throws, that side stays 0.
     */
    private static int getGapMinutes(String fromDate, String toDate) {
        long from = 0;
        long to = 0;
        try {
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            from = df.parse(fromDate).getTime();
            to = df.parse(toDate).getTime();
        } catch (Exception e) {
        }
        return (int) ((to - from) / (1000 * 60));
    }

    /**
     * Formats the millis as 24-hour "HH:mm" in the device's default time zone.
     */
    public static String getHMS(long inputMillis) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(inputMillis);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(mCalendar.getTime());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to the ring picker changes anything; the new name and url go to
        // both the label and the bean.
        if (requestCode == REQUEST_RING_SELECT && resultCode == RESULT_OK) {
            String ring_name = data.getStringExtra("ring_name");
            String ring_url = data.getStringExtra("ring_url");
            mRingDescribe.setText(ring_name);
            mAlarmClockBean.setRingName(ring_name);
            mAlarmClockBean.setRingUrl(ring_url);
            // Picking any ring turns the call switch off, and its listener then clears the bean's
            // call flag if it was on.
            callSwitch.setChecked(false);
            // 设置震动
            if (mAlarmClockBean != null && !TextUtils.isEmpty(mAlarmClockBean.getRingName()) && mAlarmClockBean.getRingName().equals(getResources().getString(R.string.no_ring))) {
                vibrateBtn.setChecked(true);
            } else {
                vibrateBtn.setChecked(mAlarmClockBean.isVibrate());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An existing alarm is saved whenever the screen is destroyed, whichever way it was left,
        // so a save through the save button writes the same row again. Preset adds are skipped
        // here because each call inserts a new row.
        if (TextUtils.isEmpty(mAdd_type))
            addAlarmInformation();
    }

    /**
     * Permissions checked at start-up; the request in initPermission uses code 100.
     */
    String[] permissions = new String[]{
            android.Manifest.permission.DISABLE_KEYGUARD
    };

    List<String> mPermissionList = new ArrayList<>();

    /**
     * Collects the permissions not yet granted, but when any is missing it requests the whole
     * permissions array, not only that list.
     */
    private void initPermission() {
        mPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }


        //申请权限
        if (mPermissionList.size() > 0) {
            //有权限没有通过，需要申请
            ActivityCompat.requestPermissions(this, permissions, 100);
        }

    }

    /**
     * Only request code 100 is handled; when every permission is granted, initView binds the views
     * again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // One denial is enough to show the message and skip initView.
        if (100 == requestCode) {
            boolean hasPermissionDismiss = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                }
            }
            //如果有没有被允许的权限
            if (hasPermissionDismiss) {
                Toast.makeText(this, "" + getResources().getString(R.string.reuqest_permission), Toast.LENGTH_SHORT).show();
            } else {
                //如果全都获取了权限
                initView();
            }
        }
    }
}
