/*
 * Runs a countdown for one ReTimeBean and redraws the remaining hours, minutes and seconds once a
 * second from wall-clock time, not by counting ticks. Running time is split between cacheTime, the
 * milliseconds banked by earlier running spells, and nowLoopTime, the start of the current spell,
 * where zero means paused. The bean is written as JSON to a temp file when the state is saved or
 * back is pressed, so a launch without a bean can restore it. The file is deleted when the
 * countdown ends or is cleared.
 */
package com.branolio.retimer.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.PathUtils;
import com.google.common.eventbus.EventBus;
import com.branolio.retimer.R;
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
     * Holds the JSON of the bean in progress. initData reads it when the intent carries no bean
     * and rewrites it when one is given.
     */
    public static final File tempFile = new File(PathUtils.getExternalAppDownloadPath(), "alerm/tmp/retime");
    /**
     * Shared bus on which the bean is posted when its countdown reaches zero.
     */
    public static final EventBus Event = new EventBus();

    TextView run_hour, run_minute, run_second;
    View retimer_clean, retimer_pause, retimer_start;

    ReTimeBean mBean;
    Disposable mLoop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Recreated by the system: the launching intent's bean is the one it started with, so the
        // progress saved in the temp file, where there is one, is restored instead.
        if (savedInstanceState != null && tempFile.exists()) getIntent().removeExtra("bean");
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

        // The result stays unless the timer finishes or is cleared.
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void initData() {
        // A bean in the intent starts a new countdown and replaces the saved file; without one,
        // the saved file is the only source. initListener and upDraw read mBean, so this must run
        // before them.
        mBean = (ReTimeBean) getIntent().getSerializableExtra("bean");
        if (mBean == null) {
            mBean = GsonUtils.fromJson(FileIOUtils.readFile2String(tempFile), ReTimeBean.class);
        } else {
            if (mBean == null) mBean = new ReTimeBean();
            tempFile.delete();
            FileIOUtils.writeFileFromString(tempFile, GsonUtils.toJson(mBean));
        }
    }

    private void saveBean(){
        // The start button is hidden while the countdown runs, so its visibility serves as the
        // running flag.
        mBean.setRun(retimer_start.getVisibility() == View.GONE);
        FileIOUtils.writeFileFromString(tempFile, GsonUtils.toJson(mBean));
    }

    @Override
    protected void initListener() {
        // Ticks every second on the main thread whether running or paused. While paused, upDraw
        // redraws the same frozen value, so pause and resume only change the bean's timestamps.
        mLoop = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        upDraw();
                    }
                });

        retimer_clean.setOnClickListener(this);
        retimer_pause.setOnClickListener(this);
        retimer_start.setOnClickListener(this);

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
        // Zero marks a paused bean. Backdating the new spell by 1000 ms makes the first draw
        // already count one elapsed second.
        if (mBean.getNowLoopTime() == 0) mBean.setNowLoopTime(System.currentTimeMillis() - 1000);
        upDraw();
    }

    private void upDraw() {
        if (mBean == null) return;
        // Elapsed time is the current spell plus banked time. With nowLoopTime t, cacheTime 0 and
        // now t+5000, this gives 5 s, so a 2700 s duration leaves 2695 s, drawn as 00, 44 and 55.
        long passTime = System.currentTimeMillis()
                - mBean.getNowLoopTime() ///当前循环时间
                + mBean.getCacheTime();
        // While paused there is no current spell, so only the banked time counts.
        if (mBean.getNowLoopTime() == 0) {
            passTime = mBean.getCacheTime();
        }
        passTime /= 1000;
        long diffTime = mBean.getDuration() - passTime;
        String hour = String.format("%02d", diffTime / 60 / 60);
        String minute = String.format("%02d", (diffTime % 3600) / 60);
        String second = String.format("%02d", diffTime % 60);

        if (!hour.equals(run_hour.getText().toString())) {
            animTimeView(run_hour, hour);
        }
        if (!minute.equals(run_minute.getText().toString())) {
            animTimeView(run_minute, minute);
        }
        if (!second.equals(run_second.getText().toString())) {
            animTimeView(run_second, second);
        }
        if (diffTime <= 0) {
            loopOver();
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists progress so that a recreation, which drops the intent's bean in onCreate,
        // resumes from the file.
        saveBean();
    }

    /**
     * The temp file is removed so a later launch without a bean has nothing stale to restore.
     */
    private void loopOver() {
        setResult(RESULT_OK);
        tempFile.delete();
        Event.post(mBean);
    }

    private void animTimeView(TextView view, String newNumber) {
        view.setText(newNumber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks so upDraw is not called after the activity is destroyed.
        if (mLoop != null)
            if (!mLoop.isDisposed())
                mLoop.dispose();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        saveBean();
    }

    @Override
    public void onClick(View v) {
        if (v == retimer_clean) {
            // Result code 1 sets clearing apart from RESULT_OK on completion and RESULT_CANCELED
            // otherwise. Deleting the file leaves nothing to restore.
            setResult(1);
            finish();
            tempFile.delete();
        } else if (v == retimer_pause) {
            stopLoop();
        } else if (v == retimer_start) {
            startLoop();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Consumes the back key-down instead of passing it to the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void stopLoop() {
        retimer_pause.setVisibility(View.GONE);
        retimer_start.setVisibility(View.VISIBLE);
        // Banks the running spell, then zero marks it paused. For example, cacheTime 3000 with a
        // spell started at t and paused at t+7000 becomes 10000.
        mBean.setCacheTime(System.currentTimeMillis() - mBean.getNowLoopTime() + mBean.getCacheTime());
        mBean.setNowLoopTime(0L);
        upDraw();
    }
}
