/*
 * Shows the notes a user reads before first saving an alarm, and clears the first_attention flag
 * as soon as the page is created, so the page counts as seen even if it is left with back. The OK
 * button only closes it; the permission button opens PermissionActivity and closes this page.
 */
package com.fendalin.ui;

import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.SPStaticUtils;
import com.fendalin.R;

/**
 * 首次保存闹钟前的注意事项，看过后不再显示
 */
public class AttentionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate because BaseActivity runs the init hooks inside it, and
        // initListener looks up the buttons in this layout.
        setContentView(R.layout.activity_attention);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // 闹钟设置页读取该标记决定是否先显示本页
        SPStaticUtils.put("first_attention", false);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.bt_attention_ok).setOnClickListener(v -> finish());
        findViewById(R.id.bt_attention_permission).setOnClickListener(v -> {
            startActivity(new Intent(this, PermissionActivity.class));
            finish();
        });
    }
}
