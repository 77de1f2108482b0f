/*
 * Guides the user through getting a verification code and then trying an automated phone call. The
 * get-code button validates the typed number, locks itself with a 60-second countdown and posts
 * the request. With type 0 the call button opens login; a "bindSucess" event from the EventBus
 * then reads the saved login token and calls getUserinfo. getUserinfo stores the mobile number in
 * phone, calls tryCall and uploads the local alarms stamped with the user's id and mobile. A
 * successful tryCall switches type to 1, after which the call button saves the number once and
 * shows the bind dialog.
 */
package com.fendalin.ui;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.fendalin.R;
import com.fendalin.bean.AlarmClockBean;
import com.fendalin.bean.CallPhoneBean;
import com.fendalin.db.DBOperateDao;
import com.fendalin.utils.DpUtils;
import com.fendalin.utils.ServiceUtils;
import com.jalbedor.baselibrary.utils.ApiUtils;
import com.jalbedor.baselibrary.utils.CommonUtils;
import com.jalbedor.lib.ui.splash.SplashActivityLifecycleCallBack;
import com.jalbedor.login.ui.bean.HttpResoneBean;
import com.jalbedor.login.ui.bean.PhoneUserBean;
import com.jalbedor.login.ui.bean.UserBean;
import com.jalbedor.login.ui.bean.UserInfoBean;
import com.jalbedor.login.ui.utils.SharedPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PhoneSetGuideActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageView back;
    private TextView mPhoneSetTip;
    private EditText mPhoneSetPhone;
    private EditText mPhoneSetVerificode;
    private ImageView mPhoneSetCall;
    private TextView tv_text3;
    private TextView mPhoneSetGetVerificode;
    /**
     * Created on the first showLoadingDialog call and reused afterwards; hideLoadingDialog only
     * dismisses it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Mobile number from the user-info response. It is assigned just before tryCall and read again
     * when the call button is pressed with type 1.
     */
    private String phone;
    /**
     * Only a successful tryCall response moves this from 0 to 1; onClick and onEvent both branch
     * on it.
     */
    private int type = 0;//0,试试看，1解锁更多机会
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_set_guide);
        initView();
        // Registration lets onEvent receive the "bindSucess" string; onDestroy undoes it so the
        // bus keeps no reference to a finished activity.
        EventBus.getDefault().register(this);
    }
    protected void initView() {
        mPhoneSetTip = findViewById(R.id.phone_set_tip);
        mPhoneSetPhone = findViewById(R.id.phone_set_phone);
        mPhoneSetVerificode = findViewById(R.id.phone_set_verificode);
        mPhoneSetCall = findViewById(R.id.phone_set_call);
        tv_text3 = findViewById(R.id.tv_text3);
        mPhoneSetGetVerificode = findViewById(R.id.phone_set_get_verificode);

        mPhoneSetTip.setOnClickListener(this);
        mPhoneSetCall.setOnClickListener(this);
        mPhoneSetGetVerificode.setOnClickListener(this);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);

        // The button starts with one animated GIF; tryCall swaps in a second one after a call is
        // placed.
        Glide.with(this).asGif().load(R.drawable.phonecall_btn1).into(mPhoneSetCall);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                ApiUtils.report("ai_phone_back");
                finish();
                break;
            case R.id.phone_set_tip:
                ApiUtils.report("ai_phone_tip");
                ActivityUtils.startActivity(PhoneTipActivity.class);
                break;
            case R.id.phone_set_get_verificode:
                ApiUtils.report("ai_phone_getcode");
                // An empty or malformed number stops here with a toast, before the countdown
                // starts, so the button stays enabled.
                if(StringUtils.isEmpty(mPhoneSetPhone.getText().toString())){
                    ToastUtils.showShort("手机号码不能为空!");
                    break;
                }
                if(!RegexUtils.isMobileSimple(mPhoneSetPhone.getText().toString())){
                    ToastUtils.showShort("请填写正确的手机号!");
                    break;
                }
                //倒计时
                CountDownTimer timer = new CountDownTimer(1000 * 60, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mPhoneSetGetVerificode.setText(millisUntilFinished / 1000 + "秒");
                        mPhoneSetGetVerificode.setClickable(false);
                        mPhoneSetGetVerificode.setEnabled(false);
                    }
                    @Override
                    public void onFinish() {
                        mPhoneSetGetVerificode.setClickable(true);
                        mPhoneSetGetVerificode.setEnabled(true);
                        mPhoneSetGetVerificode.setText("获取验证码");
                    }
                };
                // The countdown starts before the request is sent, so the button is locked while
                // the request is in flight. A network error only shows a toast, leaving the button
                // locked until the 60 s run out.
                timer.start();
                //获取验证码
                HashMap<String, String> params = new HashMap<>();
                // The number is read from the field again here, not taken from phone, which holds
                // the number returned by the user-info call.
                params.put("Mobile", mPhoneSetPhone.getText().toString());
                params.put("pkgName", AppUtils.getAppPackageName());
                PostFormBuilder builder = OkHttpUtils.post().url("http://api.example/user/GetVCode");
                builder.params(params)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtils.showShort("获取验证码失败,请重新获取");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // An empty body is ignored: no toast appears and the countdown
                                // keeps running.
                                if (TextUtils.isEmpty(response)) {
                                } else {
                                    HttpResoneBean bean = GsonUtils.fromJson(response, HttpResoneBean.class);
                                    if (bean != null) {
                                        // The server message is shown whether the code was
                                        // accepted or refused.
                                        ToastUtils.showShort(bean.getMsg());
                                        // A refused request ends the countdown, so the code can be asked for again.
                                        if (bean.getCode() != 200) {
                                            timer.cancel();
                                            // cancel() stops the ticks without running onFinish,
                                            // so onFinish is called directly to restore the label
                                            // and re-enable the button.
                                            timer.onFinish();
                                        }
                                    }
                                }
                            }
                        });
                break;
            case R.id.phone_set_call:
                // With type 0 the user is sent to login, and the flow resumes in onEvent when
                // "bindSucess" arrives. Type 1 means a call has already been placed.
                if (type == 0) {
                    ApiUtils.report("ai_phone_try");
                    ServiceUtils.goToLoginActivity(this,true);
                }else if(type == 1){
                    ApiUtils.report("ai_phone_bind");
                    Log.i("snmitest","phone=="+phone);
                    // The number is saved only when none is stored yet, so an earlier saved number
                    // is never overwritten here.
                    if(StringUtils.isEmpty(SPStaticUtils.getString("aiPhoneNumber"))){
                        SPStaticUtils.put("aiPhoneNumber",phone);
                    }
                    showBindDialog();
                }
                break;
        }
    }
    /**
     * Registers or logs in with mobile and code, also sending the device id, app version, package
     * name, stored offline token and an anonymous flag. Code 200 with a detail object continues
     * into getUserinfo with the returned token; any other code shows the server message.
     */
    private void phoneLogin(String phone, String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("Mobile", phone);
        params.put("Vcode", code);
        params.put("deviceId", CommonUtils.getAndroidID());
        params.put("Version", AppUtils.getAppVersionName());
        params.put("pkgName", AppUtils.getAppPackageName());
        params.put("offlinetoken", SharedPUtils.getString(this, "userOfflinetoken"));
        params.put("IsAnony","1");
        PostFormBuilder builder = OkHttpUtils.post().url("http://api.example/user/MobileRegistOrLoginSuiji");
        builder.params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        ToastUtils.showShort("登录失败,请重新登录");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (TextUtils.isEmpty(response)) {
                        } else {
                            // Any exception while parsing or handling the body is reported to the
                            // user as a wrong-code toast.
                            try {
                                PhoneUserBean bean = GsonUtils.fromJson(response, PhoneUserBean.class);
                                if (bean != null) {
                                    if (bean.getCode() == 200&&bean.getDetail()!=null) {
                                        getUserinfo(bean.getDetail().getToken());
                                    } else {
                                        ToastUtils.showShort(bean.getMsg());
                                    }
                                }
                            } catch (Exception e) {
                                ToastUtils.showShort("验证码错误!");
                            }
                        }
                    }
                });
    }
    /**
     * Reuses one spinner dialog, changing only its message on later calls. Any exception from
     * creating or showing it is printed and not rethrown.
     */
    public void showLoadingDialog(String hint) {
        try {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            }
            mProgressDialog.setMessage(hint);
            mProgressDialog.setCancelable(true);//是否可以按击Back 键取消
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Does nothing if the dialog was never created; exceptions from dismiss are printed and
     * swallowed.
     */
    public void hideLoadingDialog() {
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Shows a non-cancelable dialog over a dark mask after a 500 ms delay. Its close button
     * finishes this activity, and its image tries to open a deeplink.
     */
    private void showBindDialog() {
        Log.i("snmiteste","bindSucessshowBindDialog");
        // A Handler built without arguments uses the current thread's looper. Since onClick runs
        // on the main thread, the delayed dialog is built there too.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_bind_phone) {
                    @Override
                    public void onBind(final CustomDialog dialog, View v) {
                        ImageView dialogActiveImg = v.findViewById(R.id.dialog_active_img);
                        ImageView dialogActiveClose = v.findViewById(R.id.dialog_active_close);
                        dialogActiveClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SplashActivityLifecycleCallBack.apuseLoop();
                                ApiUtils.report("ai_phone_bind_dialog_close");
                                // Closing the dialog also leaves this screen, unlike the image
                                // click, which keeps the activity open.
                                finish();
                                dialog.dismiss();
                            }
                        });
                        dialogActiveImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SplashActivityLifecycleCallBack.apuseLoop();
                                ApiUtils.report("ai_phone_bind_dialog_click");
                                // The deeplink is checked before opening, so a device that cannot
                                // handle it gets a toast instead of a failed launch. The dialog is
                                // dismissed in both cases.
                                if (DpUtils.canOpenDeeplink(PhoneSetGuideActivity.this, "weixin://dl/business/?t=YOUR_TICKET")) {
                                    DpUtils.openDeeplink(PhoneSetGuideActivity.this, "weixin://dl/business/?t=YOUR_TICKET");
                                } else {
                                    Toast.makeText(PhoneSetGuideActivity.this, "请先安装微信软件打开哦~", Toast.LENGTH_SHORT).show();
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                }).setCancelable(false)
                        .setMaskColor(Color.parseColor("#E6000000"))
                        .show();
            }
        },500);
    }

    /**
     * Requests a voice call to the given number with a fixed voice code and an empty
     * caller-display number. Only a 200 code changes state: type becomes 1 and the label and
     * button GIF change. Any other code leaves the screen as it was, with no message.
     */
    public void tryCall(String phone){
        //通话接口
        OkHttpUtils.get().url("http://api.example/assign/SingleCallByVoice")
                .addParams("voiceCode", "morningcall1")
                .addParams("calledShowNum", "")
                .addParams("calledNum", phone)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        ToastUtils.showShort("网络错误，请稍后再试~");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // An empty body is treated as a service problem, and the user is told to
                        // contact support.
                        if (TextUtils.isEmpty(response)){
                            ToastUtils.showShort("请联系客服!");
                        }else {
                            CallPhoneBean bean = GsonUtils.fromJson(response, CallPhoneBean.class);
                            if (bean!=null) {
                                if (bean.getCode() == 200) {
                                    ToastUtils.showShort("电话即将接通，请注意接听!");
                                    //设置为解锁更多机会
                                    type=1;
                                    tv_text3.setText("解锁更多机会！");
                                    // The answer may come after the screen has closed, and Glide
                                    // refuses to load for a destroyed activity.
                                    if (!isDestroyed()) {
                                        Glide.with(PhoneSetGuideActivity.this).asGif().load(R.drawable.phonecall_btn2).into(mPhoneSetCall);
                                    }
                                }
                            }
                        }
                    }
                });
    }
    /**
     * Fetches the profile for a token. Only a response with a non-null detail moves on, and then
     * three steps follow in order: phone is set, a call is requested, and the local alarms are
     * stamped and uploaded. Errors and empty or detail-less responses are only logged.
     */
    public void getUserinfo(String userToken){
        //获取用户信息
        OkHttpUtils.get().url("http://api.example/user/GetUserInfo")
                .addParams("token", userToken)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        Log.d("mrs","userinfo_err:"+e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("mrs","userinfo:"+response);
                        if (TextUtils.isEmpty(response)){
                        }else {
                            UserInfoBean bean = GsonUtils.fromJson(response, UserInfoBean.class);
                            Log.d("mrs","userinfo:bean:analysis:"+bean);

                            if (bean!=null&&bean.getDetail()!=null) {
                                // phone must be set before tryCall, because a later type-1 click
                                // reads it to seed the saved number.
                                phone = bean.getDetail().getMobile();
                                tryCall(phone);
                                //上传本地闹钟
                                List<AlarmClockBean> allAlarmData = DBOperateDao.getInstance(PhoneSetGuideActivity.this).alterAllAlarmData();
                                for (int i = 0; i < allAlarmData.size(); i++) {
                                    allAlarmData.get(i).setUserid(bean.getDetail().getUserId());
                                    allAlarmData.get(i).setMobile(bean.getDetail().getMobile());
                                }
                                upload(allAlarmData);
                            }
                        }
                    }
                });
    }
    /**
     * Posts all alarms as one JSON array, using a new OkHttpClient for each call. The outcome is
     * not examined: failures are ignored, and a response is closed without being read, which
     * releases its connection.
     */
    private void upload(List<AlarmClockBean> alarms){
        //上传闹钟接口
        OkHttpClient okHttpClient = new OkHttpClient();
        String json = new Gson().toJson(alarms);
        RequestBody requestBody =RequestBody.create(MediaType.parse("application/json;charset=utf-8") ,json);
        Request request = new Request.Builder()
                .url("http://api.example/assign/SetAlarmClock")
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Acts only on the "bindSucess" string, and only while type is 0. After 1 s it reads the
     * stored login; with a token it starts getUserinfo, otherwise it shows a network-error toast.
     */
    @Subscribe
    public void onEvent(String cmd) {
        if("bindSucess".equals(cmd)){
            Log.i("snmiteste","bindSucess");
            if(type == 0){
                ApiUtils.report("ai_phone_try");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UserBean.User userLogin = SharedPUtils.getUserLogin(PhoneSetGuideActivity.this);
                        if (userLogin==null||TextUtils.isEmpty(userLogin.getToken())){
                            ToastUtils.showLong("网络错误，请稍后再试~");
                            return;
                        }
                        Log.i("snmitest","bindSucess");
                        getUserinfo(userLogin.getToken());
                    }
                },1000);//等待登录完成后再获取用户信息
            }
        }
    }
}
