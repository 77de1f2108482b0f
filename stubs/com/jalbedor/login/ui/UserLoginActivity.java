// Stand-in for the maker's sign-in library (UserLoginActivity): a plain phone sign-in built in code.
// It asks the server for a code (user/GetVCode), signs in with it (user/MobileRegistOrLoginSuiji),
// reads the user (user/GetUserInfo), stores the user in SharedPUtils (and "isLogin" in utilcode's
// SPStaticUtils, which the splash reads), posts "loginSucess" (and
// "bindSucess" when started with bindAIPhone) on EventBus, and finishes with RESULT_OK.
package com.jalbedor.login.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.blankj.utilcode.util.SPStaticUtils;
import com.google.gson.Gson;
import com.jalbedor.baselibrary.utils.AppUtils;
import com.jalbedor.baselibrary.utils.CommonUtils;
import com.jalbedor.login.ui.bean.HttpResoneBean;
import com.jalbedor.login.ui.bean.PhoneUserBean;
import com.jalbedor.login.ui.bean.UserBean;
import com.jalbedor.login.ui.bean.UserInfoBean;
import com.jalbedor.login.ui.utils.SharedPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;

public class UserLoginActivity extends Activity {
    private static final String API = "http://api.example/";
    private EditText phone;
    private EditText code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 48, 48, 48);
        phone = new EditText(this);
        phone.setHint("手机号");
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        code = new EditText(this);
        code.setHint("验证码");
        code.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button getCode = new Button(this);
        getCode.setText("获取验证码");
        getCode.setOnClickListener(v -> getCode());
        Button login = new Button(this);
        login.setText("登录");
        login.setOnClickListener(v -> login());
        root.addView(phone);
        root.addView(code);
        root.addView(getCode);
        root.addView(login);
        setContentView(root);
    }

    private void getCode() {
        OkHttpUtils.post().url(API + "user/GetVCode")
                .addParams("Mobile", phone.getText().toString())
                .addParams("pkgName", getPackageName())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        toast("获取验证码失败,请重新获取");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        toast(new Gson().fromJson(response, HttpResoneBean.class).getMsg());
                    }
                });
    }

    private void login() {
        OkHttpUtils.post().url(API + "user/MobileRegistOrLoginSuiji")
                .addParams("Mobile", phone.getText().toString())
                .addParams("Vcode", code.getText().toString())
                .addParams("deviceId", CommonUtils.getAndroidID())
                .addParams("Version", AppUtils.getVersionName(this))
                .addParams("pkgName", getPackageName())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        toast("登录失败,请重新登录");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        PhoneUserBean bean = new Gson().fromJson(response, PhoneUserBean.class);
                        if (bean.getCode() == 200 && bean.getDetail() != null) {
                            getUserInfo(bean.getDetail().getToken());
                        } else {
                            toast(bean.getMsg());
                        }
                    }
                });
    }

    private void getUserInfo(String token) {
        OkHttpUtils.get().url(API + "user/GetUserInfo")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        toast("登录失败,请重新登录");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        UserInfoBean bean = new Gson().fromJson(response, UserInfoBean.class);
                        if (bean.getDetail() == null) {
                            toast("登录失败,请重新登录");
                            return;
                        }
                        SharedPUtils.setUserLogin(UserLoginActivity.this, new UserBean.User(bean.getDetail().getNickname(), token));
                        SharedPUtils.setUserSuccess(UserLoginActivity.this, true);
                        SPStaticUtils.put("isLogin", true);
                        EventBus.getDefault().post("loginSucess");
                        if (getIntent().getBooleanExtra("bindAIPhone", false)) {
                            EventBus.getDefault().post("bindSucess");
                        }
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    private void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
