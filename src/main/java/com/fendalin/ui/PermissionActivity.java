/*
 * Settings guide screen. Each button opens one system settings page for this app: notifications,
 * the battery optimization list, exact alarms and app details; tv_back closes the screen. Every
 * button sends its intent through openSetting.
 */
package com.fendalin.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.fendalin.R;

/**
 * 权限设置引导：通知、电池优化、精确闹钟、应用详情（自启动、后台运行）
 */
public class PermissionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place for whatever the base
        // class does there.
        setContentView(R.layout.activity_permission);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        Uri packageUri = Uri.parse("package:" + getPackageName());
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        findViewById(R.id.bt_permission_notify).setOnClickListener(v -> {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            openSetting(intent);
        });
        findViewById(R.id.bt_permission_battery).setOnClickListener(v ->
                openSetting(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)));
        findViewById(R.id.bt_permission_alarm).setOnClickListener(v -> {
            // The exact-alarm settings page exists from Android 12 (S) on; older systems only get
            // a toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                openSetting(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, packageUri));
            } else {
                Toast.makeText(this, "当前系统无需设置", Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.bt_permission_app).setOnClickListener(v ->
                openSetting(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri)));
    }

    /**
     * resolveActivity is checked first, so a settings page the device lacks opens the main
     * Settings page instead of failing to start.
     */
    private void openSetting(Intent intent) {
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
