/*
 * Lets the user set a countdown on three wheels (hours 0–23, minutes and seconds 0–59), either by
 * scrolling or by tapping a quick-select chip, then starts ReTimeLoopActivity with a ReTimeBean
 * holding the duration in seconds and the remark. The wheel positions are kept in SPStaticUtils,
 * so the next open starts from the last timer that was started. A second flow shows the title of
 * the device's default ringtone and replaces it through the system ringtone picker. On API 23 and
 * later it first sends the user to the write-settings screen if that permission is missing. The
 * fragment is registered on EventBus for as long as its view exists, and a "hide_ad" message
 * empties the banner container that onResume fills.
 */
package com.fendalin.ui;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ArrayUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.fendalin.R;
import com.fendalin.bean.EventMessage;
import com.fendalin.bean.ReTimeBean;
import com.fendalin.utils.AdUtils;
import com.jalbedor.baselibrary.utils.ApiUtils;
import com.jalbedor.lib.ui.splash.SplashActivityLifecycleCallBack;
import com.xuexiang.xui.widget.picker.wheelview.WheelView;
import com.xuexiang.xui.widget.picker.widget.adapter.NumericWheelAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class ReTimerFragment extends Fragment implements View.OnClickListener {

    WheelView xui_wheel_hour, xui_wheel_minutes, xui_wheel_seconds;
    LinearLayout quick_select;
    EditText remark;
    View retimer_btn, ringtone_space;
    TextView ringtone_name;
    FrameLayout flAd;
    ImageView iv_close;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.retimer_fragment_retimer, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering here and unregistering in onDestroyView ties the subscription to the view's
        // lifetime, so onReceiveMsg only runs while flAd exists.
        EventBus.getDefault().register(this);
        xui_wheel_hour = view.findViewById(R.id.xui_wheel_hour);
        xui_wheel_minutes = view.findViewById(R.id.xui_wheel_minutes);
        xui_wheel_seconds = view.findViewById(R.id.xui_wheel_seconds);
        remark = view.findViewById(R.id.remark);
        ringtone_space = view.findViewById(R.id.ringtone_space);
        ringtone_name = view.findViewById(R.id.ringtone_name);
        retimer_btn = view.findViewById(R.id.retimer_btn);
        quick_select = view.findViewById(R.id.quick_select);
        flAd = view.findViewById(R.id.fl_ad);
        iv_close = view.findViewById(R.id.iv_close);

        xui_wheel_hour.setLabel("时");
        xui_wheel_minutes.setLabel("分");
        xui_wheel_seconds.setLabel("秒");

        showTitile(view);

        xui_wheel_hour.setAdapter(new NumericWheelAdapter(0, 23));
        xui_wheel_minutes.setAdapter(new NumericWheelAdapter(0, 59));
        xui_wheel_seconds.setAdapter(new NumericWheelAdapter(0, 59));
        // Every adapter starts at 0, so an item index equals the value it shows. The first-run
        // defaults of 0, 45 and 0 therefore select 0 h 45 min 0 s.
        xui_wheel_hour.setCurrentItem(SPStaticUtils.getInt("ReTimeWheelHour", 0));
        xui_wheel_minutes.setCurrentItem(SPStaticUtils.getInt("ReTimeWheelMinutes", 45));
        xui_wheel_seconds.setCurrentItem(SPStaticUtils.getInt("ReTimeWheelSeconds", 0));


        retimer_btn.setOnClickListener(this);
        ringtone_space.setOnClickListener(this);

        upRingtoneShow();

        addQuickSelect();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is requested again on every resume, keyed by the simple class name
        // "ReTimerFragment".
        AdUtils.showBannerAd(getActivity(), getClass().getSimpleName(), flAd, iv_close);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage eventMessage) {
        // Only the exact "hide_ad" text acts, and every other message is ignored.
        if (eventMessage.getMessage().equals("hide_ad")) {
            flAd.removeAllViews();
        }
    }

    private void showTitile(View view) {
        // The back button is wired up only when the arguments carry showBack = true. Otherwise it
        // keeps the visibility the layout gives it.
        Bundle extras = getArguments();
        if (extras != null) {
            if (extras.containsKey("showBack") && extras.getBoolean("showBack")) {
                View back = view.findViewById(R.id.back);
                back.setVisibility(View.VISIBLE);
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }
                });
            }
        }
    }


    /**
     * Builds one chip per preset, in list order, and appends it to quick_select. Each chip keeps
     * its SelectItemBean as a tag, which mQuickClickListener reads back. If the fragment is no
     * longer attached, nothing is added.
     */
    private void addQuickSelect() {
        if (getContext() == null) {
            return;
        }
        List<SelectItemBean> quickTimes = ArrayUtils.asArrayList(new SelectItemBean("5分钟", 0, 5, 0),
                new SelectItemBean("10分钟", 0, 10, 0),
                new SelectItemBean("25分钟", 0, 25, 0),
                new SelectItemBean("30分钟", 0, 30, 0),
                new SelectItemBean("45分钟", 0, 45, 0),
                new SelectItemBean("12小时", 12, 0, 0));

        for (SelectItemBean item : quickTimes) {

            CardView cardView = new CardView(getContext());
            // Chips wrap their text, fill the row's height, and are spaced by a 10 dp right
            // margin.
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.MATCH_PARENT);
            lp.rightMargin = SizeUtils.dp2px(10f);
            cardView.setLayoutParams(lp);
            cardView.setCardBackgroundColor(Color.LTGRAY);
            int padding = SizeUtils.dp2px(15f);
            cardView.setContentPadding(padding, 0, padding, 0);

            TextView tv = new TextView(getContext());
            ViewGroup.MarginLayoutParams tvLp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.MATCH_PARENT);
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(tvLp);
            tv.setTextColor(Color.DKGRAY);
            tv.setTextSize(16);
            tv.setText(item.show);

            cardView.addView(tv);

            cardView.setTag(item);
            cardView.setOnClickListener(mQuickClickListener);

            quick_select.addView(cardView);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        // Changing the ringtone needs WRITE_SETTINGS on API 23 and later. Without it the settings
        // screen is opened with request 102, and onActivityResult checks again before opening the
        // picker with 101. Older versions go straight to the picker.
        if (view == ringtone_space) {
            SplashActivityLifecycleCallBack.apuseLoop();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(getActivity())) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + AppUtils.getAppPackageName()));
                    this.startActivityForResult(intent, 102);

                } else {
                    Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                    startActivityForResult(intent, 101);
                }
            } else {
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                startActivityForResult(intent, 101);
            }
        } else if (view == retimer_btn) {
            ReTimeBean reTimeBean = new ReTimeBean();
            reTimeBean.setRemind(remark.getText().toString());
            // The duration is in seconds: 1 h 30 min 15 s gives 3600 + 1800 + 15 = 5415, and the
            // largest setting, 23:59:59, gives 86399. The leading 60L makes the sum long.
            long duration = 60L * 60L * xui_wheel_hour.getCurrentItem() + 60 * xui_wheel_minutes.getCurrentItem() + xui_wheel_seconds.getCurrentItem();
            //保存闹钟时间,下次打开自动定位
            SPStaticUtils.put("ReTimeWheelHour", xui_wheel_hour.getCurrentItem());
            SPStaticUtils.put("ReTimeWheelMinutes", xui_wheel_minutes.getCurrentItem());
            SPStaticUtils.put("ReTimeWheelSeconds", xui_wheel_seconds.getCurrentItem());
            reTimeBean.setDuration(duration);
            // The creation time is in epoch milliseconds, so the loop screen can measure the
            // countdown from it.
            reTimeBean.setCreateTime(System.currentTimeMillis());
            reTimeBean.setRun(true);

            Intent intent = new Intent(getActivity(), ReTimeLoopActivity.class);
            // putExtra only accepts this bean because ReTimeBean is Serializable or Parcelable.
            intent.putExtra("bean", reTimeBean);
            startActivity(intent);
            ApiUtils.report("Timer_start");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // 选择的什么铃声
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            try {
                Uri pickedUri = result
                        .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(),
                        RingtoneManager.TYPE_RINGTONE, pickedUri);
                upRingtoneShow();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 102) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(getActivity())) {
                    Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                    startActivityForResult(intent, 101);
                }
            }
        }
    }

    private void upRingtoneShow() {
        // The label always shows the system default ringtone, the same setting onActivityResult
        // writes, so it reflects the device and not any per-timer choice.
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), uri);
        ringtone_name.setText(ringtone.getTitle(getActivity()));
    }

    private View.OnClickListener mQuickClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag was set in addQuickSelect. Because wheel indices equal the values, the
            // 12-hour chip selects 12, 0, 0.
            SelectItemBean bean = (SelectItemBean) v.getTag();
            xui_wheel_hour.setCurrentItem(bean.hour);
            xui_wheel_minutes.setCurrentItem(bean.minute);
            xui_wheel_seconds.setCurrentItem(bean.second);
        }
    };

    /**
     * This is a non-static inner class that pairs a chip label with its hour, minute and second.
     * toString returns the label.
     */
    class SelectItemBean {
        String show;
        int hour;
        int minute;
        int second;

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
