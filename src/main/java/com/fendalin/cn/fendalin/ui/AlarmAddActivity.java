/*
 * Shows the menu for adding an alarm, with one item for each kind of reminder. Each item opens
 * AlarmSetActivity, and an "ADD_TYPE" string extra tells it which kind was picked. The return icon
 * closes the screen. At creation the screen applies the saved background and may open a dialog,
 * depending on a stored flag.
 */
package com.fendalin.cn.fendalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendalin.cn.fendalin.R;
import com.fendalin.cn.fendalin.utils.AppConstant;
import com.fendalin.cn.fendalin.utils.AppMarketUtil;
import com.fendalin.cn.fendalin.utils.SPUtil;

/**
 * The initView, initListener and initData hooks override BaseActivity; this class never calls them
 * itself.
 */
public class AlarmAddActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLl_item_body;
    private LinearLayout mLl_item_eye;
    private LinearLayout mLl_item_drink;
    private LinearLayout mLl_item_sleep;
    private LinearLayout mLl_item_walk;
    private LinearLayout mLl_item_smoke;
    private LinearLayout mLl_item_set;
    private ImageView mIc_action_return;
    /**
     * The root layout, which takes the background saved in preferences.
     */
    private LinearLayout mLl_main_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so that the views exist when initView looks them
        // up.
        setContentView(R.layout.activity_alarm_add);
        super.onCreate(savedInstanceState);
        // initBg reads mLl_main_add, which only initView assigns here, so initView has to have run
        // by this point or the call throws a NullPointerException.
        initBg();
        // If the key has never been stored, the default of 1 applies and the dialog opens.
        int isclockfirst = (int) SPUtil.get(this, "isclockfirst", 1);
        if (isclockfirst == 1) {
            AppMarketUtil.openPerDialog(this);
        }

    }

    /**
     * 初始化背景
     */
    private void initBg() {
        // The stored value is a drawable resource id; if no background was ever saved, the default
        // resource is used.
        int bg = (int) SPUtil.get(this, AppConstant.CURRENT_BACKGROUND, AppConstant.BACKGROUND_RES_DEFULT);
        mLl_main_add.setBackgroundResource(bg);
    }

    @Override
    protected void initView() {
        mLl_main_add = (LinearLayout) findViewById(R.id.ll_main_add);
        mLl_item_body = (LinearLayout) findViewById(R.id.ll_item_body);
        mLl_item_eye = (LinearLayout) findViewById(R.id.ll_item_eye);
        mLl_item_drink = (LinearLayout) findViewById(R.id.ll_item_drink);
        mLl_item_sleep = (LinearLayout) findViewById(R.id.ll_item_sleep);
        mLl_item_walk = (LinearLayout) findViewById(R.id.ll_item_walk);
        mLl_item_smoke = (LinearLayout) findViewById(R.id.ll_item_smoke);
        mLl_item_set = (LinearLayout) findViewById(R.id.ll_item_set);
        mIc_action_return = (ImageView) findViewById(R.id.ic_action_return);
    }

    @Override
    protected void initListener() {
        // All eight views share this activity as their listener, and onClick tells them apart by
        // view id.
        mLl_item_body.setOnClickListener(this);
        mLl_item_eye.setOnClickListener(this);
        mLl_item_drink.setOnClickListener(this);
        mLl_item_sleep.setOnClickListener(this);
        mLl_item_walk.setOnClickListener(this);
        mLl_item_smoke.setOnClickListener(this);
        mLl_item_set.setOnClickListener(this);
        mIc_action_return.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * Each item case differs only in the ADD_TYPE string passed on. The key does not always match
     * the view id: ll_item_walk sends "request_alarm_wake".
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_item_body:
                //活动
                intent = new Intent(AlarmAddActivity.this, AlarmSetActivity.class);
                intent.putExtra("ADD_TYPE", "request_alarm_body");
                startActivity(intent);
                break;
            case R.id.ll_item_eye:
                //洗漱
                intent = new Intent(AlarmAddActivity.this, AlarmSetActivity.class);
                intent.putExtra("ADD_TYPE", "request_alarm_eye");
                startActivity(intent);
                break;
            case R.id.ll_item_drink:
                //喝水
                intent = new Intent(AlarmAddActivity.this, AlarmSetActivity.class);
                intent.putExtra("ADD_TYPE", "request_alarm_drink");
                startActivity(intent);
                break;
            case R.id.ll_item_sleep:
                //睡眠
                intent = new Intent(AlarmAddActivity.this, AlarmSetActivity.class);
                intent.putExtra("ADD_TYPE", "request_alarm_sleep");
                startActivity(intent);
                break;
            case R.id.ll_item_walk:
                //起床
                intent = new Intent(AlarmAddActivity.this, AlarmSetActivity.class);
                intent.putExtra("ADD_TYPE", "request_alarm_wake");
                startActivity(intent);
                break;
            case R.id.ll_item_smoke:
                //医疗
                intent = new Intent(AlarmAddActivity.this, AlarmSetActivity.class);
                intent.putExtra("ADD_TYPE", "request_alarm_smoke");
                startActivity(intent);
                break;
            case R.id.ll_item_set:
                //自定义
                intent = new Intent(AlarmAddActivity.this, AlarmSetActivity.class);
                intent.putExtra("ADD_TYPE", "request_alarm_set");
                startActivity(intent);
                break;
            case R.id.ic_action_return:
                // The return icon only finishes this screen; no result is set.
                finish();

                break;
        }
    }
}
