/*
 * A CountDownTimer that writes the remaining "mm:ss" into a TextView on each tick and sets "领取" at
 * the end. Ticks and the finish are ignored once the activity is gone or finishing.
 */
package com.fendalin.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Locale;

/**
 * 倒计时：TextView显示剩余"分:秒"，结束时显示"领取"
 */
public class CountDownUtils extends CountDownTimer {

    private TextView mTextView;
    private Activity mActivity;

    public CountDownUtils(TextView textView, long millisInFuture, long countDownInterval, Activity activity) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
        mActivity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        long seconds = millisUntilFinished / 1000;
        // Example: 125000 ms gives 125 s, shown as "02:05".
        mTextView.setText(String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    public void onFinish() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mTextView.setText("领取");
    }
}
