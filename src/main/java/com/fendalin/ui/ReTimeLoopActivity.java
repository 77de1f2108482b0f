/*
 * Runs a countdown screen whose state lives in a ReTimeBean, persisted as JSON in a temp file
 * under the app's download path. The bean comes from the launching intent and is then written to
 * the file; without one, it is read back from the file. A one-second RxJava interval redraws the
 * hours, minutes and seconds on the main thread. Elapsed time is the current segment since
 * nowLoopTime plus the cacheTime banked by earlier segments. Reaching zero deletes the file, posts
 * the bean on a static Guava EventBus and sets RESULT_OK.
 */
package com.fendalin.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.PathUtils;
import com.google.common.eventbus.EventBus;
import com.fendalin.R;
import com.fendalin.bean.ReTimeBean;
import com.jalbedor.baselibrary.activity.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class ReTimeLoopActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared by every instance. It holds the last saved bean so progress can be restored when the
     * activity starts without a bean in its intent.
     */
    public static final File tempFile = new File(PathUtils.getExternalAppDownloadPath(), "alerm/tmp/retime");
    /**
     * Static Guava bus that is shared by all instances; loopOver posts the finished bean to it.
     */
    public static final EventBus Event = new EventBus();
    TextView run_hour;
    TextView run_minute;
    TextView run_second;
    View retimer_clean;
    View retimer_pause;
    View retimer_start;
    Disposable mLoop;
    ReTimeBean mBean;
    FrameLayout flAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //重建时不用启动时的bean,从临时文件恢复进度(没有临时文件时照旧)
        if (savedInstanceState != null && tempFile.exists()) {
            // Dropping the extra before super.onCreate means initData finds no bean and reads the
            // file instead.
            getIntent().removeExtra("bean");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.retimer_activity_run;
    }

    @Override
    protected void initView() {
        run_hour = findViewById(R.id.run_hour);
        run_minute = findViewById(R.id.run_minute);
        run_second = findViewById(R.id.run_second);
        retimer_clean = findViewById(R.id.retimer_clean);
        retimer_pause = findViewById(R.id.retimer_pause);
        retimer_start = findViewById(R.id.retimer_start);
        flAd = findViewById(R.id.fl_ad);
        // The result defaults to canceled; only loopOver changes it to RESULT_OK, and the clean
        // button to 1.
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void initData() {
        // A bean in the intent starts a fresh run and replaces the old file with its JSON; without
        // one, the file is the source.
        mBean = (ReTimeBean) getIntent().getSerializableExtra("bean");
        if (mBean == null) {
            //恢复数据
            mBean = GsonUtils.fromJson(FileIOUtils.readFile2String(tempFile), ReTimeBean.class);
        } else {
            //保存数据
            if (mBean == null) {
                mBean = new ReTimeBean();
            }
            tempFile.delete();
            FileIOUtils.writeFileFromString(tempFile, GsonUtils.toJson(mBean));
        }
    }

    private void saveBean() {
        // The run flag is taken from the UI: a hidden start button means running. nowLoopTime is
        // saved as an absolute time, so after a restore a running segment still counts the time
        // spent away.
        mBean.setRun(retimer_start.getVisibility() == View.GONE);
        FileIOUtils.writeFileFromString(tempFile, GsonUtils.toJson(mBean));
    }

    @Override
    protected void initListener() {
        //开启计时
        mLoop = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                upDraw();
            }
        });
        retimer_clean.setOnClickListener(this);
        retimer_pause.setOnClickListener(this);
        retimer_start.setOnClickListener(this);
        // mBean is dereferenced here, so initData must already have set it.
        if (mBean.isRun()) {
            startLoop();
        } else {
            retimer_pause.setVisibility(View.GONE);
            retimer_start.setVisibility(View.VISIBLE);
            upDraw();
        }
    }

    private void startLoop() {
        retimer_start.setVisibility(View.GONE);
        retimer_pause.setVisibility(View.VISIBLE);
        //开始计时
        if (mBean.getNowLoopTime() == 0L) {
            mBean.setNowLoopTime(System.currentTimeMillis() - 1000L);
        }
        upDraw();
    }

    private void upDraw() {
        if (mBean != null) {
            // Times are in ms and the duration is in seconds. For example, cacheTime 5 000 plus a
            // segment started 3 000 ms ago, with duration 600, gives 600 - 8 = 592, shown as 00,
            // 09, 52.
            long time = System.currentTimeMillis() - mBean.getNowLoopTime() + mBean.getCacheTime();
            // While paused, the wall clock is ignored so the numbers do not move.
            if (mBean.getNowLoopTime() == 0L) {
                time = mBean.getCacheTime();
            }
            time = mBean.getDuration() - time / 1000;

            String hour = String.format("%02d", time / 60 / 60);
            String minute = String.format("%02d", time % 3600 / 60);
            String second = String.format("%02d", time % 60);
            // Each field is rewritten only when its text differs from what is shown.
            if (!hour.equals(run_hour.getText().toString())) {
                animTimeView(run_hour, hour);
            }
            if (!minute.equals(run_minute.getText().toString())) {
                animTimeView(run_minute, minute);
            }
            if (!second.equals(run_second.getText().toString())) {
                animTimeView(run_second, second);
            }
            // At zero or below, loopOver records success and the screen closes.
            if (time <= 0) {
                loopOver();
                finish();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writing here keeps the temp file current when the system may recreate the activity;
        // onCreate then removes the intent bean so the file is used.
        saveBean();
    }

    private void loopOver() {
        setResult(RESULT_OK);
        // The finished run's file is removed before the bean is posted.
        tempFile.delete();
        Event.post(mBean);
    }

    private void animTimeView(TextView view, String text_time) {
        view.setText(text_time);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the interval, which would otherwise keep calling upDraw after the
        // activity is destroyed.
        if (mLoop != null && !mLoop.isDisposed()) {
            mLoop.dispose();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        saveBean();
    }

    @Override
    public void onClick(View view) {
        // The clean button returns result code 1, which differs from RESULT_OK (-1) and
        // RESULT_CANCELED (0), and drops the saved progress.
        if (view == retimer_clean) {
            setResult(1);
            finish();
            tempFile.delete();
        } else if (view == retimer_pause) {
            stopLoop();
        } else if (view == retimer_start) {
            startLoop();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so pressing it does not close the screen; the clean
        // button or the countdown reaching zero does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Banks the running segment into cacheTime and zeroes nowLoopTime to mark the pause. For
     * example, cacheTime 5 000 with a segment begun 12 000 ms ago becomes 17 000.
     */
    private void stopLoop() {
        retimer_pause.setVisibility(View.GONE);
        retimer_start.setVisibility(View.VISIBLE);
        mBean.setCacheTime(System.currentTimeMillis() - mBean.getNowLoopTime() + mBean.getCacheTime());
        mBean.setNowLoopTime(0L);
        upDraw();

    }
}
