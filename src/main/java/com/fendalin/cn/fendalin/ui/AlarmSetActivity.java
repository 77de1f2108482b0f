/*
 * Edits one alarm record using a time picker, weekday toggles, a label field, a ring choice and a
 * vibrate switch, then saves it through DBOperateDao and schedules it with AlarmUtil. initData
 * loads the record named by the "alarm_id" extra, or presets a new one when an "ADD_TYPE" extra is
 * present. The init methods called from onCreate then push that bean into the widgets. Every
 * listener writes its change back into the shared mAlarmClockBean, and the weekday toggles also
 * keep mMap and the day flags in step so setRepeatDescribe can rebuild the repeat label and week
 * string. A picked ring comes back through RingSelectActivity, onActivityResult and onResume;
 * saving happens on the add button and, for existing alarms, also in onDestroy.
 */
package com.fendalin.cn.fendalin.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.fendalin.cn.fendalin.R;
import com.fendalin.cn.fendalin.bean.AlarmClockBean;
import com.fendalin.cn.fendalin.bean.RingSelectItem;
import com.fendalin.cn.fendalin.common.AlarmAddConstants;
import com.fendalin.cn.fendalin.db.DBOperateDao;
import com.fendalin.cn.fendalin.utils.AlarmUtil;
import com.fendalin.cn.fendalin.utils.AppConstant;
import com.fendalin.cn.fendalin.utils.SPUtil;

import java.util.Calendar;
import java.util.TreeMap;

/**
 * 预定闹钟设置
 */

public class AlarmSetActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Request code for RingSelectActivity; onActivityResult compares against it to decide whether
     * onResume should copy the picked ring.
     */
    private static final int REQUEST_RING_SELECT = 1;
    private ImageView mIc_action_cancel;
    private ImageView mIc_action_add;
    private LinearLayout mLl_main_set;
    private TimePicker mTime_picker_alarm;
    private TextView mRepeatDescribe;
    private TextView mRingDescribe;
    private TextView mTvVibrate;
    /**
     * Scratch buffer that setRepeatDescribe reuses, first for the display label and then for the
     * week string, clearing it before each use.
     */
    private StringBuilder mRepeatStr;
    /**
     * Checked weekdays keyed Monday=1 through Sunday=7, each with its short label. As a TreeMap it
     * returns values Monday first, whatever order the toggles were pressed in. This numbering
     * differs from the Calendar numbering used in the week string.
     */
    private TreeMap<Integer, String> mMap;
    private Switch vibrateBtn;
    private LinearLayout mLl_week;
    /**
     * The alarm under edit. Every listener writes its change here, and addAlarmInformation saves
     * whatever it holds.
     */
    private AlarmClockBean mAlarmClockBean;
    /**
     * Non-empty only when the screen creates a preset alarm. It chooses insert or update in
     * addAlarmInformation and decides whether onDestroy saves.
     */
    private String mAdd_type;

    /**
     * One flag per weekday toggle, written only by onCheckedChanged; setRepeatDescribe tests them
     * together to pick the label. They are boxed Booleans but start as false, so unboxing them in
     * those tests always has a value.
     */
    private Boolean isMondayChecked = false;
    private Boolean isTuesdayChecked = false;
    private Boolean isWednesdayChecked = false;
    private Boolean isThursdayChecked = false;
    private Boolean isFridayChecked = false;
    private Boolean isSaturdayChecked = false;
    private Boolean isSundayChecked = false;
    /**
     * Counts onResume calls so the first one, which follows creation, can be skipped.
     */
    int time = 0;
    /**
     * Set by onActivityResult when the ring picker returned RESULT_OK, and cleared once onResume
     * consumes the pick.
     */
    private boolean mRingPicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView runs before super.onCreate. The steps below read mLl_main_set and
        // mAlarmClockBean, which only initView and initData assign, so those two must have run by
        // the time super.onCreate returns, with the layout already set so findViewById finds the
        // views.
        setContentView(R.layout.activity_alarm_set);
        super.onCreate(savedInstanceState);
        initBg();
        initFirstTime();
        initTimeSelect();
        // Order matters. initRepeat and initToggleButton set checked states after attaching
        // listeners, so the callbacks run right away. initRing must come before initToggleButton
        // because the vibrate callback reads mRingDescribe.
        initRepeat();
        initTag();
        initRing();
        initToggleButton();
    }

    /**
     * 根据保存背景数据初始化主界面背景
     */
    private void initBg() {
        // Reads a background drawable resource id from preferences, falling back to the default,
        // and applies it to the root layout.
        int bgRes = (int) SPUtil.get(this, AppConstant.CURRENT_BACKGROUND, AppConstant.BACKGROUND_RES_DEFULT);
        mLl_main_set.setBackgroundResource(bgRes);
    }

    /**
     * 首次进入时显示引导页
     */
    private void initFirstTime() {
        // The label plus setShowCounts(1) lets the guide library show this page once for
        // "guide_two" and skip it on later visits.
        NewbieGuide.with(this).setLabel("guide_two").setShowCounts(1)
                .addGuidePage(GuidePage.newInstance().setLayoutRes(R.layout.view_guide_simple_two)).show();
    }

    @Override
    protected void initView() {
        mLl_main_set = (LinearLayout) findViewById(R.id.ll_main_set);
        mIc_action_cancel = (ImageView) findViewById(R.id.ic_action_cancel);
        mIc_action_add = (ImageView) findViewById(R.id.ic_action_add);
        mTime_picker_alarm = (TimePicker) findViewById(R.id.time_picker_alarm);
        mLl_week = (LinearLayout) findViewById(R.id.ll_week);
    }

    @Override
    protected void initData() {
        // A missing extra falls back to id 1. When the lookup returns null, a blank bean is used
        // so the init methods still have something to read.
        int alarmId = getIntent().getIntExtra("alarm_id", 1);
        mAlarmClockBean = DBOperateDao.getInstance(this).alterAlarmData(alarmId);
        if (mAlarmClockBean == null) {
            mAlarmClockBean = new AlarmClockBean();
        }
        // Each known preset sets its own label string and time. An unknown non-empty value matches
        // no case but still gets the shared defaults below.
        mAdd_type = getIntent().getStringExtra("ADD_TYPE");
        if (!TextUtils.isEmpty(mAdd_type)) {
            switch (mAdd_type) {
                case "request_alarm_set":
                    String request_alarm_set = getResources().getString(R.string.request_alarm_set);
                    mAlarmClockBean.setTag(request_alarm_set);
                    mAlarmClockBean.setMinute(0);
                    mAlarmClockBean.setHour(12);
                    break;

                case "request_alarm_smoke":
                    String request = getResources().getString(R.string.request_alarm_smoke);
                    mAlarmClockBean.setTag(request);
                    mAlarmClockBean.setMinute(30);
                    mAlarmClockBean.setHour(21);
                    break;

                case "request_alarm_sleep":
                    String request_alarm_sleep = getResources().getString(R.string.request_alarm_sleep);
                    mAlarmClockBean.setTag(request_alarm_sleep);
                    mAlarmClockBean.setMinute(30);
                    mAlarmClockBean.setHour(22);
                    break;

                case "request_alarm_wake":
                    String request_alarm_wake = getResources().getString(R.string.request_alarm_wake);
                    mAlarmClockBean.setTag(request_alarm_wake);
                    mAlarmClockBean.setMinute(45);
                    mAlarmClockBean.setHour(19);
                    break;

                case "request_alarm_drink":
                    String request_alarm_drink = getResources().getString(R.string.request_alarm_drink);
                    mAlarmClockBean.setTag(request_alarm_drink);
                    mAlarmClockBean.setMinute(30);
                    mAlarmClockBean.setHour(13);
                    break;

                case "request_alarm_eye":
                    String request_alarm_eye = getResources().getString(R.string.request_alarm_eye);
                    mAlarmClockBean.setTag(request_alarm_eye);
                    mAlarmClockBean.setMinute(30);
                    mAlarmClockBean.setHour(10);
                    break;

                case "request_alarm_body":
                    String request_alarm_body = getResources().getString(R.string.request_alarm_body);
                    mAlarmClockBean.setTag(request_alarm_body);
                    mAlarmClockBean.setMinute(30);
                    mAlarmClockBean.setHour(10);
                    break;
            }
            // Every preset repeats on all days. The week string uses Calendar numbering, Sunday=1
            // through Saturday=7, listed Monday first. The alarm is also switched on with the
            // default ring and vibration.
            String request_alarm_everyday = getResources().getString(R.string.request_alarm_everyday);
            mAlarmClockBean.setWeeks("2,3,4,5,6,7,1");
            mAlarmClockBean.setRepeat(request_alarm_everyday);
            mAlarmClockBean.setOnOff(true);
            mAlarmClockBean.setRingName(getResources().getString(R.string.default_ring));
            mAlarmClockBean.setRingUrl("default_ring_url");
            mAlarmClockBean.setVibrate(true);
        }
    }

    @Override
    protected void initListener() {
        mIc_action_cancel.setOnClickListener(this);
        mIc_action_add.setOnClickListener(this);
    }

    /**
     * 时间选择器
     */
    private void initTimeSelect() {
        mTime_picker_alarm.setIs24HourView(true);
        // The 24-hour view lets the bean's hour 0–23 map directly; for example, the sleep preset
        // shows 22:30.
        mTime_picker_alarm.setCurrentHour(mAlarmClockBean.getHour());
        mTime_picker_alarm.setCurrentMinute(mAlarmClockBean.getMinute());
        // Every spin of the picker writes through, so the bean always holds the time on screen.
        mTime_picker_alarm.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hour, int minute) {
                mAlarmClockBean.setHour(hour);
                mAlarmClockBean.setMinute(minute);
            }
        });
    }

    /**
     * 重复选择
     */
    private void initRepeat() {
        mRepeatDescribe = (TextView) findViewById(R.id.repeat_describe);

        ToggleButton togBtnMonday = (ToggleButton) findViewById(R.id.tog_btn_monday);
        ToggleButton togBtnTuesday = (ToggleButton) findViewById(R.id.tog_btn_tuesday);
        ToggleButton togBtnWednesday = (ToggleButton) findViewById(R.id.tog_btn_wednesday);
        ToggleButton togBtnThursday = (ToggleButton) findViewById(R.id.tog_btn_thursday);
        ToggleButton togBtnFriday = (ToggleButton) findViewById(R.id.tog_btn_friday);
        ToggleButton togBtnSaturday = (ToggleButton) findViewById(R.id.tog_btn_saturday);
        ToggleButton togBtnSunday = (ToggleButton) findViewById(R.id.tog_btn_sunday);

        // Listeners are attached before the restore loop below, so each setChecked(true) runs
        // onCheckedChanged, which fills mMap and the day flags. mMap and mRepeatDescribe must
        // therefore exist before that loop.
        togBtnMonday.setOnCheckedChangeListener(this);
        togBtnTuesday.setOnCheckedChangeListener(this);
        togBtnWednesday.setOnCheckedChangeListener(this);
        togBtnThursday.setOnCheckedChangeListener(this);
        togBtnFriday.setOnCheckedChangeListener(this);
        togBtnSaturday.setOnCheckedChangeListener(this);
        togBtnSunday.setOnCheckedChangeListener(this);

        mRepeatStr = new StringBuilder();
        mMap = new TreeMap<Integer, String>();

        String weeks = mAlarmClockBean.getWeeks();
        // The literal "null" counts as no repeat, like null and empty. In that case no toggle
        // fires, setRepeatDescribe never runs, and the repeat label keeps its layout text.
        if (weeks != null && !weeks.isEmpty() && !weeks.equals("null")) {
            // String.split drops trailing empty strings, so a stored "2,4," yields two entries.
            // Each entry must parse as an integer or parseInt throws; numbers outside Calendar's
            // 1–7 match no case and are ignored.
            String[] weekDays = weeks.split(",");
            for (int i = 0; i < weekDays.length; i++) {
                // Example: "7,1" checks Saturday, then Sunday. After the first toggle the callback
                // writes a partial week string, and only the last callback leaves the bean
                // matching all restored days.
                switch (Integer.parseInt(weekDays[i])) {
                    case Calendar.SUNDAY:
                        togBtnSunday.setChecked(true);
                        break;

                    case Calendar.MONDAY:
                        togBtnMonday.setChecked(true);
                        break;
                    case Calendar.TUESDAY:
                        togBtnTuesday.setChecked(true);
                        break;
                    case Calendar.WEDNESDAY:
                        togBtnWednesday.setChecked(true);
                        break;
                    case Calendar.THURSDAY:
                        togBtnThursday.setChecked(true);
                        break;
                    case Calendar.FRIDAY:
                        togBtnFriday.setChecked(true);
                        break;
                    case Calendar.SATURDAY:
                        togBtnSaturday.setChecked(true);
                        break;
                }

            }

        }

    }

    /**
     * 闹钟标签
     */
    private void initTag() {
        EditText mET = (EditText) findViewById(R.id.tag_edit_text);

        String tag = mAlarmClockBean.getTag();
        // As in initRepeat, the string "null" counts as no tag, and the generic clock label is
        // shown instead.
        if (tag != null && !tag.isEmpty() && !tag.equals("null")) {
            mET.setText(mAlarmClockBean.getTag());
        } else {
            mET.setText(getResources().getString(R.string.clock));
        }

        mET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field stores the generic clock label rather than an empty tag, so
                // the bean never holds an empty tag from this field.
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

    /**
     * 铃声选项
     */
    private void initRing() {
        ViewGroup llytRing = (ViewGroup) findViewById(R.id.ring_llyt);
        llytRing.setOnClickListener(this);
        mRingDescribe = (TextView) findViewById(R.id.ring_describe);
        String ringName = mAlarmClockBean.getRingName();
        // Falls back to the default ring's name for display only; the bean's ring name is not
        // changed here.
        if (TextUtils.isEmpty(ringName) || ringName == null || ringName.equals("null")) {
            String defaultRing = getResources().getString(R.string.default_ring);
            mRingDescribe.setText(defaultRing);
        } else {
            mRingDescribe.setText(mAlarmClockBean.getRingName());
        }
    }

    /**
     * 震动开关
     */
    private void initToggleButton() {
        vibrateBtn = (Switch) findViewById(R.id.vibrate_btn);
        mTvVibrate = (TextView) findViewById(R.id.tv_vibrate);
        // The listener goes on first, so the setChecked calls below also run the vibrate case of
        // onCheckedChanged, which sets the label and the bean's vibrate flag.
        vibrateBtn.setOnCheckedChangeListener(this);

        // With the silent ring, the switch is forced on and labelled open, whatever the bean's
        // vibrate flag says.
        if (mAlarmClockBean != null && !TextUtils.isEmpty(mAlarmClockBean.getRingName()) && mAlarmClockBean.getRingName().equals(getResources().getString(R.string.no_ring))) {//静音
            vibrateBtn.setChecked(true);
            mTvVibrate.setText(getResources().getString(R.string.open));
        } else {
            vibrateBtn.setChecked(mAlarmClockBean.isVibrate());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ic_action_add:
                addAlarmInformation();
                break;

            case R.id.ic_action_cancel:
                finish();
                break;

            case R.id.ring_llyt:
                // AlarmUtil.isFastDoubleClick filters out repeated taps so the picker is not
                // started twice.
                if (AlarmUtil.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(this, RingSelectActivity.class);
                // The current ring is passed so the picker can mark it, with nulls turned into
                // empty strings. The choice comes back through onActivityResult and the
                // RingSelectItem singleton, which onResume reads.
                intent.putExtra("ring_name", mAlarmClockBean.getRingName()==null ? "" : mAlarmClockBean.getRingName());
                intent.putExtra("ring_url", mAlarmClockBean.getRingUrl()!=null ? mAlarmClockBean.getRingUrl() : "");
                intent.putExtra("ring_request_type", 0);
                startActivityForResult(intent, REQUEST_RING_SELECT);
                break;

        }
    }

    private void addAlarmInformation() {
        // The chosen hour and minute are stored as defaults in a private preferences file before
        // the alarm itself is saved.
        saveDefaultAlarmTime();
        // Preset path: inserts a new row, then passes the record read back by the returned id,
        // cast to int, to AlarmUtil.startAlarmClock instead of the in-memory bean.
        if (!TextUtils.isEmpty(mAdd_type)) {
            // 标记已添加预定闹钟
            AlarmAddConstants.REQUEST_ALARM_ADD = true;
            long newAlarmId = DBOperateDao.getInstance(this).addAlarmData(mAlarmClockBean);
            // 开启新添加额闹钟
            AlarmUtil.startAlarmClock(this, DBOperateDao.getInstance(this).alterAlarmData((int) newAlarmId));
        } else {
            // Edit path: updates the existing row from the bean and schedules that bean directly.
            DBOperateDao.getInstance(this).updateAlarmData(mAlarmClockBean);
            // 开启闹钟
            AlarmUtil.startAlarmClock(this, mAlarmClockBean);
        }
        // RESULT_OK goes back to the caller with an empty intent before the screen finishes.
        setResult(RESULT_OK, new Intent());
        drawAnimation();
    }
    private void saveDefaultAlarmTime() {
        SharedPreferences sp = getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("default_alarm_hour",mAlarmClockBean.getHour());
        edit.putInt("default_alarm_minute",mAlarmClockBean.getMinute());
        edit.apply();
    }

    /**
     * 添加闹钟动画
     */
    private void drawAnimation() {
        // finish comes first; overridePendingTransition then replaces the exit transition with no
        // enter animation and the zoomout animation for this screen.
        finish();
        overridePendingTransition(0, R.anim.zoomout);
    }

    @Override
    public void onCheckedChanged(CompoundButton toggleButton, boolean isChecked) {
        switch (toggleButton.getId()) {
            case R.id.vibrate_btn:

                // Compares the ring label's text, not the bean, so the label must already show the
                // current ring; initRing and onResume set it first. With the silent ring,
                // unchecking is undone: setChecked(true) re-enters this method once with isChecked
                // true, finds the same silent label and calls setChecked(true) again, which does
                // nothing because the state is unchanged. This branch leaves the bean's vibrate
                // flag as it is.
                if (mRingDescribe.getText().toString().trim().equals(getResources().getString(R.string.no_ring))) {//静音
                    vibrateBtn.setChecked(true);
                    mTvVibrate.setText(getResources().getString(R.string.open));
                } else {
                    if (isChecked) {
                        // Turning vibration on gives a sample vibration through AlarmUtil.vibrate.
                        // This also happens when initToggleButton or onResume checks the switch
                        // from an unchecked state.
                        AlarmUtil.vibrate(this);
                        mAlarmClockBean.setVibrate(true);
                        mTvVibrate.setText(getResources().getString(R.string.open));
                    } else {
                        mAlarmClockBean.setVibrate(false);
                        mTvVibrate.setText(getResources().getString(R.string.close));
                    }
                }
                break;
            // Each weekday case keeps its flag and its mMap entry in step, then rebuilds the
            // label. The map keys here run Monday=1 to Sunday=7.
            case R.id.tog_btn_monday:
                if (isChecked) {
                    isMondayChecked = true;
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
        }
    }

    private void setRepeatDescribe() {

        // Uses non-short-circuit & on unboxed Booleans. The four named patterns are every day,
        // weekdays, weekend and no days, each writing a fixed label and week string; any other mix
        // falls to the generic branch.
        if (isMondayChecked & isTuesdayChecked & isWednesdayChecked & isThursdayChecked & isFridayChecked & isSaturdayChecked & isSundayChecked) {
            mRepeatDescribe.setText(getResources().getString(R.string.every_day));
            mAlarmClockBean.setRepeat(getString(R.string.every_day));
            mAlarmClockBean.setWeeks("2,3,4,5,6,7,1");
        } else if (isMondayChecked & isTuesdayChecked & isWednesdayChecked & isThursdayChecked & isFridayChecked & !isSaturdayChecked & !isSundayChecked) {
            mRepeatDescribe.setText(getString(R.string.week_day));
            mAlarmClockBean.setRepeat(getString(R.string.week_day));
            mAlarmClockBean.setWeeks("2,3,4,5,6");
        } else if (!isMondayChecked & !isTuesdayChecked & !isWednesdayChecked & !isThursdayChecked & !isFridayChecked & isSaturdayChecked & isSundayChecked) {
            mRepeatDescribe.setText(getString(R.string.week_end));
            mAlarmClockBean.setRepeat(getString(R.string.week_end));
            mAlarmClockBean.setWeeks("7,1");
        } else if (!isMondayChecked & !isTuesdayChecked & !isWednesdayChecked & !isThursdayChecked & !isFridayChecked & !isSaturdayChecked & !isSundayChecked) {
            mRepeatDescribe.setText(getString(R.string.repeat_once));
            mAlarmClockBean.setRepeat(getResources().getString(R.string.repeat_once));
            // No days means a one-time alarm, stored as a null week string, which initRepeat reads
            // back as no toggles.
            mAlarmClockBean.setWeeks(null);

        } else {
            // Builds the prefix, then each checked day's label from mMap, each followed by the
            // caesura separator.
            mRepeatStr.setLength(0);
            mRepeatStr.append(getString(R.string.week));
            for (String c : mMap.values()) {
                mRepeatStr.append(c).append(getResources().getString(R.string.caesura));
            }
            // Dropping one character removes the trailing separator, which relies on the caesura
            // string being one character. For example, Monday and Wednesday give prefix + one_h +
            // caesura + three_h.
            mRepeatStr.setLength(mRepeatStr.length() - 1);
            mRepeatDescribe.setText(mRepeatStr.toString());
            mAlarmClockBean.setRepeat(mRepeatStr.toString());
            // The same buffer is then reused for the week string in Calendar numbering, Monday
            // "2," to Sunday "1,", which leaves a trailing comma: Monday and Wednesday give
            // "2,4,".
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or a cancelled pick leaves the flag false, so onResume keeps the
        // current ring.
        mRingPicked = requestCode == REQUEST_RING_SELECT && resultCode == RESULT_OK;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume comes right after onCreate and is skipped. A later resume copies the
        // ring from the RingSelectItem singleton into the bean and the label only when
        // RingSelectActivity has just returned a pick.
        time++;
        if (mAlarmClockBean != null) { // 铃声选择
            if (time == 1 || !mRingPicked) {
                return;
            } else {
                mRingPicked = false;
                String name = RingSelectItem.getInstance().getName();
                String url = RingSelectItem.getInstance().getUrl();
                // The label is updated before the switch, so the vibrate callback triggered by
                // setChecked sees the new ring name and applies the silent-ring rule.
                mRingDescribe.setText(name);
                mAlarmClockBean.setRingName(name);
                mAlarmClockBean.setRingUrl(url);

                if (mAlarmClockBean != null && !TextUtils.isEmpty(mAlarmClockBean.getRingName()) && mAlarmClockBean.getRingName().equals(getResources().getString(R.string.no_ring))) {//静音
                    vibrateBtn.setChecked(true);
                } else {
                    vibrateBtn.setChecked(mAlarmClockBean.isVibrate());
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With no ADD_TYPE, the edited alarm is saved and scheduled whenever the screen is
        // destroyed, so leaving by cancel or back also keeps the edits.
        if (TextUtils.isEmpty(mAdd_type)) {
            addAlarmInformation();
        }
    }
}
