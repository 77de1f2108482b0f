/*
 * Splash screen built on BaseSplashActivity that fills in the hooks the base class calls. initSDK
 * sets up analytics and the pay and login clients, and initCode writes ad slot IDs into shared
 * static fields. startAction, gotoMain and onVipNoAdClick each pick the next screen to open.
 * onCreate decides whether the splash ad is wanted from the ad-free state after the base setup has
 * run.
 */
package com.fendalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.blankj.utilcode.util.SPStaticUtils;
import com.fendalin.app.MyApplication;
import com.fendalin.utils.Contants;
import com.fendalin.utils.ServiceUtils;
import com.jalbedor.baselibrary.utils.ApiUtils;
import com.jalbedor.baselibrary.utils.AppUtils;
import com.jalbedor.lib.ad.AdManager;
import com.jalbedor.lib.ui.splash.ADConstant;
import com.jalbedor.lib.ui.splash.AdvertisingUtils;
import com.jalbedor.lib.ui.splash.BaseSplashActivity;
import com.jalbedor.lib.ui.splash.SplashActivityLifecycleCallBack;
import com.jalbedor.lib.utils.SlVideoSDKCallBack;
import com.jalbedor.login.ui.MemberVipActivity;
import com.jalbedor.login.ui.UserLoginActivity;
import com.jalbedor.login.ui.utils.SharedPUtils;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.commonsdk.UMConfigure;
import com.weilu.pay.api.RxWxLogin;
import com.weilu.pay.api.RxWxPay;

public class SplashActivity extends BaseSplashActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("mrsReceive", "=======SplashActivity======");
        SPStaticUtils.getBoolean("KEY_IS_SHOW_PRIVACYDIALOG", false);
        // The splash ad is wanted unless AdManager reports ad-free. It is set after
        // super.onCreate, so it holds the state at that moment.
        showSplashAd = !AdManager.isAdFree();
    }


    @Override
    public boolean isOpenAd() {
        // Returns false in every case, whatever the ad-free state.
        return false;
    }

    @Override
    public boolean isTest() {
        // Test mode follows ServiceUtils.isNotShowAd exactly: true when it says ads are hidden,
        // false otherwise.
        if (ServiceUtils.isNotShowAd()) {
            return true;
        }
        return false;
    }

    @Override
    protected void initSDK() {
        // Reads the static isAdFree field directly. The ad config is set up only when that field
        // is false.
        if(!AdManager.isAdFree){
            AdvertisingUtils.initSmConifg();
        }
        // Analytics is initialised twice: first with the key from MyApplication, then with
        // Contants.ONELOGIN_ID and the channel read from AnalyticsConfig.
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, MyApplication.getUmengKey(this));
        String channel = AnalyticsConfig.getChannel(this);
        Log.d("channal1",channel);
        UMConfigure.init(this, Contants.ONELOGIN_ID, channel, UMConfigure.DEVICE_TYPE_PHONE, null);

        // Logging and encryption are set after both init calls, so they apply to the configuration
        // those calls left.
        UMConfigure.setLogEnabled(false);
        UMConfigure.setEncryptEnabled(true);
        // The pay and login clients get the application context rather than this activity, plus
        // the app name, version and package read from AppUtils.
        RxWxPay.init(MyApplication.getAppContext(), AppUtils.getAppName(this), AppUtils.getVersionName(this), AppUtils.getPackageName(this));
        RxWxLogin.init(MyApplication.getAppContext(), AppUtils.getAppName(this), AppUtils.getVersionName(this), AppUtils.getPackageName(this));
    }

    @Override
    protected void initCode() {
        // These are process-wide static fields, so the values set here replace earlier ones for
        // all code that reads them.
        ADConstant.CSJ_CLOSE_ID = "945900484";
        ADConstant.GDT_CLOSE_ID = "3061962942009140";
        com.jalbedor.lib.utils.Contants.CSJ_VIP_ID = "945912230";
    }

    @Override
    protected void startAction() {
        // Opens the phone setup guide and records the splash button event.
        startActivity(new Intent(this, PhoneSetGuideActivity.class));
        ApiUtils.report("btn_splash_ai");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onVipNoAdClick() {
        // The login screen opens only when the isLogin flag is set but SharedPUtils has no user
        // success. In every other case, including a missing isLogin flag, the membership screen
        // opens.
        if (SPStaticUtils.getBoolean("isLogin") && !SharedPUtils.getUserSuccess(this)) {
            Intent intent = new Intent(SplashActivity.this, UserLoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, MemberVipActivity.class);
            // The membership screen gets its login IDs and support number from ADConstant, and the
            // callback class by name.
            intent.putExtra("user_WxAppid", ADConstant.WE_CHAT_ID);   //微信登录ID
            intent.putExtra("AuthSDKInfoStr", ADConstant.ONE_LOGIN); //一键登录密钥
            intent.putExtra("kfNumber", ADConstant.KF_NUMBER);
            intent.putExtra("clsName", SlVideoSDKCallBack.class.getName());

            startActivity(intent);
        }
    }

    @Override
    protected void gotoMain() {
        // Reports the missing-permission state to the lifecycle callback before opening the main
        // clock screen.
        SplashActivityLifecycleCallBack.NoPermission();
        startActivity(new Intent(SplashActivity.this, MainClockActivity.class));
    }

    /**
     * 开屏页屏蔽返回键和 Home 键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks these key events handled. Every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
