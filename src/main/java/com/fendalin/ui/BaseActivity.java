/*
 * Because the three hooks run inside onCreate, a subclass must set its content view before calling
 * super.onCreate, or any view lookup in a hook finds nothing.
 */
package com.fendalin.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 页面基类：子类先设置内容视图，再调用super.onCreate，依次执行initView、initData、initListener
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();
}
