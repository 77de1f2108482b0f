/*
 * Static help page with two buttons: back closes it, and the other opens PermissionActivity while
 * this page stays in the back stack.
 */
package com.fendalin.ui;

import android.content.Intent;
import android.os.Bundle;

import com.fendalin.R;

/**
 * 闹钟没有按时响铃时的帮助
 */
public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that initListener can find the buttons.
        setContentView(R.layout.activity_help);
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
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        findViewById(R.id.bt_help_permission).setOnClickListener(v ->
                startActivity(new Intent(this, PermissionActivity.class)));
    }
}
