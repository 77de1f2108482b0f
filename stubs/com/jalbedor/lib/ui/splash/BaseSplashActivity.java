// Stand-in for the maker's ad library (BaseSplashActivity): a plain splash built in code, with no
// splash ad. It calls initCode() and initSDK(), offers two buttons (startAction() and
// onVipNoAdClick()), and goes on to gotoMain() after a short wait unless a button took the user
// elsewhere (the wait starts again when the user comes back).
package com.jalbedor.lib.ui.splash;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class BaseSplashActivity extends Activity {
    protected boolean showSplashAd;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable toMain = () -> {
        gotoMain();
        finish();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView name = new TextView(this);
        name.setText(getApplicationInfo().loadLabel(getPackageManager()));
        name.setTextSize(28);
        Button action = new Button(this);
        action.setText("AI电话叫醒");
        action.setOnClickListener(v -> {
            handler.removeCallbacks(toMain);
            startAction();
        });
        Button vip = new Button(this);
        vip.setText("会员免广告");
        vip.setOnClickListener(v -> {
            handler.removeCallbacks(toMain);
            onVipNoAdClick();
        });
        root.addView(name);
        root.addView(action);
        root.addView(vip);
        setContentView(root);
        initCode();
        initSDK();
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.postDelayed(toMain, 1500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(toMain);
    }

    public abstract boolean isOpenAd();

    public abstract boolean isTest();

    protected abstract void initSDK();

    protected abstract void initCode();

    protected abstract void startAction();

    protected abstract void onVipNoAdClick();

    protected abstract void gotoMain();
}
