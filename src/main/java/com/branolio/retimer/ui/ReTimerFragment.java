/*
 * Lets the user pick a countdown length on three numeric wheels or from preset cards, and
 * remembers the last choice in shared preferences. Pressing the start button turns the wheel
 * positions into a duration in seconds and passes a new running ReTimeBean to ReTimeLoopActivity
 * in the "bean" extra. Tapping the ringtone row opens the system ringtone picker. On API 23 and
 * later, it first sends the user to grant write-settings access when that is missing, then reopens
 * the picker when the user returns. A picked ringtone becomes the system default, and the row
 * shows its title.
 */
package com.branolio.retimer.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ArrayUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.branolio.retimer.R;
import com.fendalin.bean.ReTimeBean;
import com.jalbedor.baselibrary.utils.ApiUtils;
import com.jalbedor.lib.ui.splash.SplashActivityLifecycleCallBack;
import com.xuexiang.xui.widget.picker.wheelview.WheelView;
import com.xuexiang.xui.widget.picker.widget.adapter.NumericWheelAdapter;

public class ReTimerFragment extends Fragment implements View.OnClickListener {

    WheelView xui_wheel_hour, xui_wheel_minutes, xui_wheel_seconds;
    EditText remark;
    View ringtone_space;
    TextView ringtone_name;
    View retimer_btn;
    LinearLayout quick_select;

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater,
                                       @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent returns the view unattached, as onCreateView must, though
        // the root's XML layout params are then not resolved against the container.
        return inflater.inflate(R.layout.retimer_fragment_retimer, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        xui_wheel_hour = view.findViewById(R.id.xui_wheel_hour);
        xui_wheel_minutes = view.findViewById(R.id.xui_wheel_minutes);
        xui_wheel_seconds = view.findViewById(R.id.xui_wheel_seconds);
        remark = view.findViewById(R.id.remark);
        ringtone_space = view.findViewById(R.id.ringtone_space);
        ringtone_name = view.findViewById(R.id.ringtone_name);
        retimer_btn = view.findViewById(R.id.retimer_btn);
        quick_select = view.findViewById(R.id.quick_select);

        xui_wheel_hour.setLabel("时");
        xui_wheel_minutes.setLabel("分");
        xui_wheel_seconds.setLabel("秒");
        showTitile(view);

        // Each range starts at 0, so a wheel's item index equals its value, which lets
        // getCurrentItem and setCurrentItem be used directly as hours, minutes and seconds.
        xui_wheel_hour.setAdapter(new NumericWheelAdapter(0, 23));
        xui_wheel_minutes.setAdapter(new NumericWheelAdapter(0, 59));
        xui_wheel_seconds.setAdapter(new NumericWheelAdapter(0, 59));

        // Restores the choice saved when a timer was last started; on first use this defaults to 0
        // h 45 min 0 s.
        xui_wheel_hour.setCurrentItem(SPStaticUtils.getInt("ReTimeWheelHour", 0));
        xui_wheel_minutes.setCurrentItem(SPStaticUtils.getInt("ReTimeWheelMinutes", 45));
        xui_wheel_seconds.setCurrentItem(SPStaticUtils.getInt("ReTimeWheelSeconds", 0));

        retimer_btn.setOnClickListener(this);
        ringtone_space.setOnClickListener(this);
        upRingtoneShow();
        addQuickSelect();
    }

    /**
     * Shows the back button only when the arguments hold showBack set to true. A tap forwards to
     * the hosting activity's back handling, and nothing happens once the fragment is detached.
     */
    private void showTitile(@NonNull View view) {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("showBack")) {
            if (bundle.getBoolean("showBack")) {
                View backView = view.findViewById(R.id.back);
                backView.setVisibility(View.VISIBLE);
                backView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getActivity() != null) getActivity().onBackPressed();
                    }
                });
            }
        }
    }

    /**
     * Returns early without a context, since each card and label is built from it. Each preset
     * card carries its bean as its tag for mQuickClickListener to read.
     */
    private void addQuickSelect() {
        if (getContext() == null) return;
        SelectItemBean[] selectItemBeans = new SelectItemBean[]{
                new SelectItemBean("5分钟", 0, 5, 0),
                new SelectItemBean("10分钟", 0, 10, 0),
                new SelectItemBean("25分钟", 0, 25, 0),
                new SelectItemBean("30分钟", 0, 30, 0),
                new SelectItemBean("45分钟", 0, 45, 0),
                new SelectItemBean("12小时", 12, 0, 0),
        };

        for (SelectItemBean bean : ArrayUtils.asArrayList(selectItemBeans)) {
            CardView cardView = new CardView(getContext());
            // Full height fills the quick-select row, and the right margin spaces the cards apart.
            ViewGroup.MarginLayoutParams cardParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            cardParams.rightMargin = SizeUtils.dp2px(10);
            cardView.setLayoutParams(cardParams);
            cardView.setCardBackgroundColor(Color.LTGRAY);
            cardView.setContentPadding(SizeUtils.dp2px(15), 0, SizeUtils.dp2px(15), 0);

            TextView textView = new TextView(getContext());
            ViewGroup.MarginLayoutParams textParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(textParams);
            textView.setTextColor(Color.DKGRAY);
            textView.setTextSize(16);
            textView.setText(bean.show);

            cardView.addView(textView);
            cardView.setTag(bean);

            cardView.setOnClickListener(mQuickClickListener);
            quick_select.addView(cardView);
        }

    }

    /**
     * Only moves the wheels to the preset's values and starts nothing. It relies on index
     * equalling value; the 12 h preset selects item 12 on the hour wheel.
     */
    private View.OnClickListener mQuickClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SelectItemBean selectItemBean = (SelectItemBean) view.getTag();
            xui_wheel_hour.setCurrentItem(selectItemBean.hour);
            xui_wheel_minutes.setCurrentItem(selectItemBean.minute);
            xui_wheel_seconds.setCurrentItem(selectItemBean.second);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (v == ringtone_space) {
            //打开铃声选择器
            SplashActivityLifecycleCallBack.apuseLoop();
            // Setting the default ringtone needs write-settings access on API 23 and later.
            // Without it, the settings page for this package opens under request 102, and
            // onActivityResult continues from there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(getActivity())) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + AppUtils.getAppPackageName()));
                    startActivityForResult(intent, 102);
                } else {
                    startActivityForResult(new Intent(RingtoneManager.ACTION_RINGTONE_PICKER), 101);
                }
            } else {
                startActivityForResult(new Intent(RingtoneManager.ACTION_RINGTONE_PICKER), 101);
            }
        } else if (v == retimer_btn) {
            //创建一个方案
            ReTimeBean bean = new ReTimeBean();
            bean.setRemind(remark.getText().toString());
            long duration = 0;
            duration += xui_wheel_hour.getCurrentItem() * 3600;
            duration += xui_wheel_minutes.getCurrentItem() * 60;
            duration += xui_wheel_seconds.getCurrentItem();
            // These are the keys read back in onViewCreated, so the next visit starts from this
            // choice.
            SPStaticUtils.put("ReTimeWheelHour", xui_wheel_hour.getCurrentItem());
            SPStaticUtils.put("ReTimeWheelMinutes", xui_wheel_minutes.getCurrentItem());
            SPStaticUtils.put("ReTimeWheelSeconds", xui_wheel_seconds.getCurrentItem());

            bean.setDuration(duration);
            bean.setCreateTime(System.currentTimeMillis());
            // A running bean makes the loop activity start counting as soon as it opens, rather
            // than waiting in the paused state.
            bean.setRun(true);

            Intent intent = new Intent(getActivity(), ReTimeLoopActivity.class);
            intent.putExtra("bean", bean);
            // Started with startActivity, not for a result, so the result codes the loop activity
            // sets are not delivered to this fragment.
            startActivity(intent);
            ApiUtils.report("Timer_start");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 is the picker. The picked URI becomes the system default ringtone, and the
        // label is refreshed to show it.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            //设置ringtone
            LogUtils.w(data.getExtras(), data.getData());
            RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI));
            upRingtoneShow();
        } else if (requestCode == 102) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(getActivity())) {
                    startActivityForResult(new Intent(RingtoneManager.ACTION_RINGTONE_PICKER), 101);
                }
            }
        }
    }

    /**
     * Shows the title of whatever the system default ringtone currently is, so it reflects changes
     * made here or elsewhere.
     */
    private void upRingtoneShow() {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), uri);
        ringtone_name.setText(ringtone.getTitle(getActivity()));
    }

    /**
     * A preset's label plus the hour, minute and second wheel indexes it selects; toString returns
     * the label.
     */
    class SelectItemBean {
        String show;
        int hour, minute, second;

        public SelectItemBean(String show, int hour, int minute, int second) {
            this.show = show;
            this.hour = hour;
            this.minute = minute;
            this.second = second;
        }

        @Override
        public String toString() {
            return show;
        }
    }

}
