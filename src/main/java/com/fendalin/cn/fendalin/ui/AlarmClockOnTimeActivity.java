/*
 * Shows the ringing-alarm screen over the lock screen and keeps the screen on. It shows the
 * current time and the alarm's tag, plays or vibrates according to the alarm's ring settings, and
 * cancels that alarm's notification. A background Runnable ticks about once a second and posts a
 * new "HH:mm" string through ShowTimeHandler to the UI thread only when the minute changes.
 * Sliding MySlidingView to the end opens MainClockActivity and finishes. onDestroy stops the
 * ticking loop and, for the last alarm screen counted in WeacStatus, stops playback and re-enables
 * the keyguard. ADConstant.IS_OPEN_CLOCK is true while the screen is up.
 */
package com.fendalin.cn.fendalin.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.fendalin.R;
import com.fendalin.bean.AlarmClockBean;
import com.fendalin.cn.fendalin.common.WeacStatus;
import com.fendalin.cn.fendalin.view.MySlidingView;
import com.fendalin.ui.MainClockActivity;
import com.fendalin.utils.AppConstant;
import com.fendalin.utils.AudioPlayer;
import com.fendalin.utils.SPUtil;
import com.jalbedor.lib.ui.splash.ADConstant;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 闹钟显示界面
 */
public class AlarmClockOnTimeActivity extends AppCompatActivity {
    //更新 UI
    private static final int UPDATE_TIME = 1;
    private TextView mTimeTv;
    private AlarmClockBean mAlarmClock;
    private NotificationManagerCompat mNotificationManager;
    private ShowTimeHandler mShowTimeHandler;
    /**
     * The loop condition of TimeUpdateThread; onDestroy clears it to end the thread.
     */
    private boolean mIsRun = true;
    /**
     * The last time text shown. The thread compares it with the new time so that it posts only on
     * a minute change; ShowTimeHandler updates it on the UI thread.
     */
    private String mCurrentTimeDisplay;
    private AudioManager mAudioManager;
    private MySlidingView mySlidingView;
    private int mCurrentVolume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.activity_alarm_clock_on_time);
        initBg();
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // This can be null. Every later use checks for null, and in that case the screen shows an
        // error tag and plays the default ring.
        mAlarmClock = getIntent().getParcelableExtra("alarm_clock");
        Log.e("Tag", String.valueOf(mAlarmClock));
        //广告控制
        ADConstant.IS_OPEN_CLOCK = true;
        // initView must follow initBg, because initBg assigns mySlidingView and initView sets its
        // listener.
        initView();
        initData();
        int firstTimes = (int) SPUtil.get(this, "firstTimes", 0);

        if (firstTimes == 0) {
            SPUtil.put(this, "firstTimes", 1);
        }

    }

    /**
     * 初始化背景
     */
    private void initBg() {
        mySlidingView = (MySlidingView) findViewById(R.id.my_sliding_view);
        int bg = (int) SPUtil.get(this, AppConstant.CURRENT_BACKGROUND, AppConstant.BACKGROUND_RES_DEFULT);
        // If the stored id no longer resolves, the exception is caught and printed so the screen
        // still opens.
        try {
            mySlidingView.setBackgroundResource(bg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initView() {
        mTimeTv = (TextView) findViewById(R.id.ontime_time);
        // This seeds mCurrentTimeDisplay, so the thread posts nothing until the minute changes.
        mTimeTv.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
        mCurrentTimeDisplay = mTimeTv.getText().toString();
        TextView clockTag = (TextView) findViewById(R.id.ontime_tag);
        if (mAlarmClock != null) {
            clockTag.setText(mAlarmClock.getTag());
        } else {
            clockTag.setText(getString(R.string.alarm_error));
            clockTag.setTextColor(Color.RED);
        }

        final TextView slidTipTv = (TextView) findViewById(R.id.sliding_tip_tv);
        // The left compound drawable is cast to AnimationDrawable. Starting it is posted so that
        // it runs once the view is attached.
        final AnimationDrawable animationDrawable = (AnimationDrawable) slidTipTv.getCompoundDrawables()[0];
        slidTipTv.post(new Runnable() {
            @Override
            public void run() {
                animationDrawable.start();
            }
        });

        mySlidingView.setSlidingTipListener(new MySlidingView.SlidingTipListener() {
            @Override
            public void onSlidFinish() {

                Intent intent = new Intent(AlarmClockOnTimeActivity.this, MainClockActivity.class);
                startActivity(intent);
                ADConstant.IS_OPEN_CLOCK = false;
                finish();
            }
        });
    }

    protected void initData() {
        // KEEP_SCREEN_ON is added here on top of the flags set in onCreate.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The thread is started before mShowTimeHandler is created below. It first uses the
        // handler only after a one-second sleep, and its NullPointerException catch also covers a
        // handler that is still null.
        new Thread(new TimeUpdateThread()).start();
        int current = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
        Log.e("Tag", "current=" + current);
        // A ring volume of zero means vibration only, whatever the alarm's own vibrate setting is.
        if (current == 0) {
            //响铃声音为 0 时仅震动
            AudioPlayer.getInstance(this).vibrate();
        } else {
            playRing();
        }

        mNotificationManager = NotificationManagerCompat.from(this);
        //取消这个闹钟的通知
        if (mAlarmClock != null) {
            mNotificationManager.cancel(mAlarmClock.getId());
        }
        mShowTimeHandler = new ShowTimeHandler(this);
    }

    private void playRing() {
        //当前媒体音量
        mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (mAlarmClock != null) {
            //默认铃声
            if (mAlarmClock.getRingUrl().equals("default_ring_url") ||
                    TextUtils.isEmpty(mAlarmClock.getRingUrl())) {

                if (mAlarmClock.isVibrate()) {
                    Log.e("Tag", "振动模式");
                    AudioPlayer.getInstance(this).playRaw(R.raw.ring_weac_alarm_clock_default, false, true);
                    AudioPlayer.getInstance(this).vibrate();
                } else {
                    Log.e("Tag", "无震动");
                    AudioPlayer.getInstance(this).playRaw(R.raw.ring_weac_alarm_clock_default, false, false);
                }
            } else if (mAlarmClock.getRingUrl().equals("no_ring_url")) {
                //静铃模式
                if (mAlarmClock.isVibrate()) {
                    AudioPlayer.getInstance(this).stop();
                    AudioPlayer.getInstance(this).vibrate();
                } else {
                    AudioPlayer.getInstance(this).stop();
                }
            } else {
                if (mAlarmClock.isVibrate()) {
                    AudioPlayer.getInstance(this).play(mAlarmClock.getRingUrl(), true, true);
                    AudioPlayer.getInstance(this).vibrate();
                } else {
                    AudioPlayer.getInstance(this).play(mAlarmClock.getRingUrl(), true, false);
                }
            }
        } else {
            // With no alarm data, the bundled ring is played with both flags set to true.
            AudioPlayer.getInstance(this).playRaw(R.raw.ring_weac_alarm_clock_default, true, true);

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        //广告控制
        ADConstant.IS_OPEN_CLOCK = false;
        //闹钟结束
        mIsRun = false;
        // The count is read before it is decremented, so a value of 1 or less means this is the
        // last alarm screen, and only then is playback stopped and the keyguard restored.
        if (WeacStatus.sActivityNumber <= 1) {
            // Playback is shared through the AudioPlayer singleton, so stopping it here affects
            // any other alarm screen still open. That is why stopping is limited to the last one.
            AudioPlayer.getInstance(this).stop();
            // 恢复响铃时解除的锁屏
            if (WeacStatus.sKeyguardLock != null) WeacStatus.sKeyguardLock.reenableKeyguard();
        }
        // The count is decremented on every destroy, including when no stop happened.
        WeacStatus.sActivityNumber--;
        if (mShowTimeHandler != null) {
            // Drops any queued UPDATE_TIME messages so that none reach the destroyed activity.
            mShowTimeHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 屏蔽返回键、主页键和菜单键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // These keys return false without calling super.onKeyDown, so the default key handling
        // does not run for them.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_MENU:
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 时间更新线程
     */
    private class TimeUpdateThread implements Runnable {
        /**
         * 60 * 3 = 180 one-second ticks, so the deadline comes about three minutes after the
         * thread starts.
         */
        private static final int TIME = 60 * 3;//约3分钟后结束
        private int startedTime = 0;

        @Override
        public void run() {
            while (mIsRun) {
                try {
                    // startedTime only grows, so this test is true on a single iteration. With an
                    // alarm, the loop simply ends and no sound is stopped here. Without one, the
                    // screen returns to MainClockActivity and the loop keeps running until
                    // onDestroy clears mIsRun.
                    if (startedTime == TIME) {
                        if (mAlarmClock != null) {
                            break;
                        } else {
                            Intent intent = new Intent(AlarmClockOnTimeActivity.this, MainClockActivity.class);
                            startActivity(intent);
                            ADConstant.IS_OPEN_CLOCK = false;
                            finish();
                        }
                    }
                    Thread.sleep(1000L);
                    // The count rises after each sleep, so it reaches 180 after 180 sleeps and the
                    // deadline test sees it at the top of the next pass.
                    startedTime++;
                    String currentTime = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(System.currentTimeMillis());
                    // For example, "07:30" is posted again only once the clock reads "07:31".
                    if (mCurrentTimeDisplay.equals(currentTime)) {
                        continue;
                    }
                    Message msg = mShowTimeHandler.obtainMessage(UPDATE_TIME, currentTime);
                    mShowTimeHandler.sendMessage(msg);

                } catch (InterruptedException | NullPointerException e) {
                    Log.e("Tag", "run方法出现错误：" + e.toString());
                }
            }
        }
    }

    /**
     * 时间更新处理类
     */
    static class ShowTimeHandler extends Handler {
        /**
         * A weak reference keeps queued messages from holding a destroyed activity in memory.
         */
        private WeakReference<AlarmClockOnTimeActivity> mWeakReference;

        public ShowTimeHandler(AlarmClockOnTimeActivity target) {
            mWeakReference = new WeakReference<>(target);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AlarmClockOnTimeActivity target = mWeakReference.get();
            if (msg.what == UPDATE_TIME) {
                if (target != null && msg != null && msg.obj != null) {
                    target.mTimeTv.setText(msg.obj.toString());
                }
                if (target != null) {
                    // The display text is read back after the update so that the thread compares
                    // against what is actually shown.
                    target.mCurrentTimeDisplay = target.mTimeTv.getText().toString();
                }
            }
        }
    }

}
