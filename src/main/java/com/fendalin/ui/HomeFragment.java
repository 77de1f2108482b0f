/*
 * Runs the profile screen: it shows the user's name, avatar, days of use and achievement count,
 * and opens the login, VIP, history, achievement, feedback, background and ad-setting screens,
 * reporting most clicks through ApiUtils.report. onViewCreated must call findView first, because
 * setListener and setData dereference the view fields it fills. setData rebuilds the header from
 * shared preferences and the cached avatar file, and runs again after login, a nickname edit, an
 * avatar pick or a logout. A rewarded video posts a "hide_ad" EventMessage, which onReceiveMsg
 * handles by emptying the banner container. EventBus registration and the broadcast receiver are
 * set up with each view and released in onDestroyView.
 */
package com.fendalin.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.hb.dialog.myDialog.MyAlertInputDialog;
import com.litesuits.common.io.IOUtils;
import com.fendalin.R;
import com.fendalin.app.MyApplication;
import com.fendalin.bean.AchievementENUM;
import com.fendalin.bean.EventMessage;
import com.fendalin.utils.AdUtils;
import com.fendalin.utils.AppConstant;
import com.fendalin.utils.SPUtil;
import com.fendalin.utils.ServiceUtils;
import com.jalbedor.baselibrary.activity.CommonWebViewActivity;
import com.jalbedor.baselibrary.utils.ApiUtils;
import com.jalbedor.baselibrary.utils.CommonUtils;
import com.jalbedor.lib.ad.AdManager;
import com.jalbedor.lib.ui.splash.ADConstant;
import com.jalbedor.lib.ui.splash.SplashActivityLifecycleCallBack;
import com.jalbedor.lib.utils.HelpUtils;
import com.jalbedor.lib.utils.SlVideoSDKCallBack;
import com.jalbedor.lib.utils.VideoHelpAdUtils;
import com.jalbedor.login.ui.MemberVipActivity;
import com.jalbedor.login.ui.UserLoginActivity;
import com.jalbedor.login.ui.bean.UserBean;
import com.jalbedor.login.ui.utils.SharedPUtils;
import com.jalbedor.snmi_sugg.Interface.SuggestionInterface;
import com.jalbedor.snmi_sugg.SuggestionActivity;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class HomeFragment extends Fragment implements EasyPermissions.PermissionCallbacks, SuggestionInterface {

    /**
     * Avatar copy in the app's external cache directory. onActivityResult writes it and setData
     * loads it through Glide; it is resolved when the fragment is constructed, through the
     * application context.
     */
    File headFile = new File(MyApplication.getAppContext().getExternalCacheDir(), "head.png");
    TextView tvIpc;
    RelativeLayout rlIpc;

    FrameLayout flAd;
    View rl_ad_set;
    ImageView iv_close;
    View home_item_achievement;
    View home_item_bg;
    View home_item_exit;
    View home_item_feedback;
    View home_item_history;
    View home_item_permission;
    View home_item_s;
    View home_item_server;
    View home_item_user_server;
    View home_item_watch_video_ad;
    ImageView home_user_icon;
    TextView home_user_name;
    TextView home_use_day;
    TextView home_use_achievement;
    TextView login_btn;
    TextView outlogin_btn;
    View rl_vip;

    /**
     * Logged by both permission callbacks.
     */
    String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.DISABLE_KEYGUARD,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Registered in setListener and unregistered in onDestroyView, so each created view holds
     * exactly one registration.
     */
    MyBackGroundBroadCast broadCast = new MyBackGroundBroadCast();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the layout's root params are not resolved against the container; the
        // fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_home, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findView must run first: setListener and setData call methods on the fields it assigns,
        // and would throw NullPointerException on unset views.
        findView(view);
        setListener();
        setData();
        // Registered here and unregistered in onDestroyView, so a view recreated from the back
        // stack registers once more without being registered twice.
        EventBus.getDefault().register(this);
        tvIpc.setText("备案号：沪ICP备2021027767号-9A");
    }

    /**
     * Default thread mode delivers on the posting thread. The event text must match the poster's
     * spelling exactly. The no-argument Handler binds to the calling thread's Looper, so this must
     * be posted from a thread that has one. setData refreshes the header at once, and the button
     * switch follows 1000 ms later.
     */
    @Subscribe
    public void onEvent(String event) {
        if ("loginSucess".equals(event)) {
            setData();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    login_btn.setText("退出登录");
                    outlogin_btn.setVisibility(View.VISIBLE);

                }
            }, 1000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void setListener() {
        rlIpc.setOnClickListener(l -> {
            Intent intent = new Intent(getContext(), CommonWebViewActivity.class);
            intent.putExtra("url", "https://beian.miit.gov.cn/");
            startActivity(intent);
        });
        home_user_icon.setOnClickListener(l -> {
            // Logged-in users get an image picker whose request code 100 is matched in
            // onActivityResult. Logged-out users go to the login screen instead.
            if (SharedPUtils.getUserSuccess(getActivity())) {
                SplashActivityLifecycleCallBack.apuseLoop();
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, 100);
                ApiUtils.report("mine_change_icon");
            } else {
                Intent intent = new Intent(getActivity(), UserLoginActivity.class);
                getActivity().startActivity(intent);
            }
        });

        home_item_achievement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AchievementActivity.class));
                ApiUtils.report("achievement_btn");
            }
        });

        home_item_history.setOnClickListener(l -> {
            startActivity(new Intent(getActivity(), HistoryActivity.class));
            ApiUtils.report("his_btn");
        });

        home_item_watch_video_ad.setOnClickListener(l -> {
            showAdWatchCountDialog();
        });

        home_item_permission.setOnClickListener(l -> {
            ApiUtils.report("permission_setting");
            startActivity(new Intent(getActivity(), PermissionActivity.class));
        });

        home_item_server.setOnClickListener(l -> {
            ApiUtils.report("mine_contact_us");
            String key = "YOUR_QQ_GROUP_KEY";
            // The boolean result is ignored, so when no app handles the link the click shows
            // nothing.
            joinQQGroup(getActivity(),key);
        });

        home_item_s.setOnClickListener(l -> {
            CommonUtils.startPrivacyActivity(getContext(), "隐私协议");
        });

        home_item_user_server.setOnClickListener(l -> {
            CommonUtils.startPrivacyActivity(getContext(), "用户协议");
        });

        home_item_feedback.setOnClickListener(l -> {
            // The class name sent as "clzName" is this fragment's, which implements
            // SuggestionInterface through doReqSuccessed and doReqFailed.
            Intent intent = new Intent(getActivity(), SuggestionActivity.class);
            intent.putExtra("kfNumber", ADConstant.KF_NUMBER);
            intent.putExtra("clzName", HomeFragment.class.getName());
            startActivity(intent);
            ApiUtils.report("mine_feedback");
        });

        home_user_name.setOnClickListener(l -> {
            if (SharedPUtils.getUserSuccess(getActivity())) {
                MyAlertInputDialog dialog = new MyAlertInputDialog(getContext()).builder().setTitle("请输入")
                        .setEditText("昵称");
                // The trimmed text is stored under "userName". setData shows that value only while
                // logged out, because the logged-in branch shows the account nickname.
                dialog.setPositiveButton("确认", v -> {
                    SPUtil.put(getContext(), "userName", dialog.getResult().trim());
                    setData();
                    dialog.dismiss();
                }).setNegativeButton("取消", v -> {
                    dialog.dismiss();
                });
                dialog.show();
            } else {
                Intent intent = new Intent(getActivity(), UserLoginActivity.class);
                getActivity().startActivity(intent);
            }
        });

        // 退出登录
        home_item_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the login flag and all three VIP values, with expiry set to an empty
                // string. setData then falls back to the stored "userName" or the device default.
                SharedPUtils.setUserSuccess(getActivity(), false);
                SharedPUtils.setIsVip(getActivity(), false);
                SharedPUtils.setIsVipLife(getActivity(), false);
                SharedPUtils.setVipExpire(getActivity(), "");
                login_btn.setText("登录");
                outlogin_btn.setVisibility(View.GONE);
                setData();
            }
        });

        // vip
        rl_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiUtils.report("btn_VIP_mine ");
                if (SharedPUtils.getUserSuccess(getActivity())) {
                    Intent intent = new Intent(getActivity(), MemberVipActivity.class);
                    intent.putExtra("user_WxAppid", ADConstant.WE_CHAT_ID);
                    intent.putExtra("AuthSDKInfoStr", ADConstant.ONE_LOGIN);
                    intent.putExtra("kfNumber", ADConstant.KF_NUMBER);
                    intent.putExtra("clsName", SlVideoSDKCallBack.class.getName());
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), UserLoginActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });

        // 选择背景
        home_item_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiUtils.report("mine_change_bg");
                ActivityUtils.startActivity(ChoiceBgActivity.class);
            }
        });

        // 登录
        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's own text serves as the login state: "登录" means logged out, and any
                // other text, as set by findView or onEvent, takes the logout branch. That branch
                // clears only the login flag, leaving VIP values unlike home_item_exit, and writes
                // the name label directly rather than calling setData.
                if (StringUtils.equals("登录", login_btn.getText().toString())) {
                    ApiUtils.report("home_click_login");
                    Intent intent = new Intent(getActivity(), UserLoginActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    home_user_name.setText("未登录");
                    ToastUtils.showShort("退出登录成功!");
                    login_btn.setText("登录");
                    outlogin_btn.setVisibility(View.GONE);
                    SharedPUtils.setUserSuccess(getActivity(), false);
                }
            }
        });

        // 注销登录
        outlogin_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as login_btn's logout branch, differing only in the toast text.
                home_user_name.setText("未登录");
                ToastUtils.showShort("注销成功!");
                login_btn.setText("登录");
                outlogin_btn.setVisibility(View.GONE);
                SharedPUtils.setUserSuccess(getActivity(), false);
            }
        });

        // 去广告页
        rl_ad_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpUtils.startAdSetActivity(getActivity());
            }
        });

        // Paired with the unregisterReceiver call in onDestroyView. getActivity() must be non-null
        // here, which holds while onViewCreated runs.
        IntentFilter intentFilter = new IntentFilter(AppConstant.SELECT_BACKGROUND);
        getActivity().registerReceiver(broadCast, intentFilter);
    }

    /**
     * 显示观看视频广告计数对话框
     */
    private void showAdWatchCountDialog() {
        // Today's count comes from AdManager and appears in the dialog body. Only the positive
        // button leads on to watchVideoAd.
        int todayAdCount = AdManager.getTodayAdCount();
        
        new MaterialDialog.Builder(getContext())
                .title("观看视频提示")
                .content("观看一次视频可获得1小时免广告特权。\n累计观看三次视频可获得24小时免广告特权。\n今日已观看 " + todayAdCount + " 次视频。")
                .positiveText("继续观看")
                .negativeText("取消")
                .onPositive((dialog, which) -> {
                    watchVideoAd();
                })
                .show();
    }

    /**
     * 观看视频广告
     */
    private void watchVideoAd() {
        VideoHelpAdUtils.initVideoAd(new VideoHelpAdUtils.OnClickCallBack() {
            @Override
            public void onRewardArrived(boolean isRewardValid) {
                // Only a valid reward counts. AdManager records the view, and the "hide_ad" event
                // reaches onReceiveMsg on the main thread, which clears the banner.
                if (isRewardValid) {
                    // 显示奖励信息
                    ToastUtils.showLong("恭喜您获得免广告奖励");

                    // 通知 AdManager 广告已观看
                    AdManager.onAdWatched();
                    
                    // 发送事件更新UI
                    EventBus.getDefault().post(new EventMessage("hide_ad"));
                }
            }

            @Override
            public void onAdClose() {
                // 广告关闭时不需要特殊处理
            }

            @Override
            public void onAdCloseForResult(int requestCode) {
                // 广告关闭时不需要特殊处理
            }

            @Override
            public void onVideoComplete() {
                // 只有 onRewardArrived 才是真正获得奖励
            }

            @Override
            public void onError() {
                ToastUtils.showLong("获取广告失败，请重试");
            }
        });
    }


    public static boolean joinQQGroup(Context context, String key) {
        Intent intent = new Intent();
        // The key is appended unencoded after the already percent-encoded link, so it must contain
        // only URL-safe characters. The method returns false only when no activity handles this
        // scheme.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }

    public static void startQQCustomerService(Context context, String qq) {
        // Requires both the QQ package to be found and some activity to resolve the chat URI
        // before launching. When the package is missing, a long toast is shown instead.
        if (isQQClientAvailable(context, "com.tencent.mobileqq")) {
            String uri = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            if (isValidIntent(context, intent)) {
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(context, "检查到您手机没有安装QQ客户端，请安装后使用该功能", Toast.LENGTH_LONG)
                    .show();
        }
    }

    public static boolean isValidIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // Flags 0 apply no extra filtering. An empty list means no installed activity can handle
        // the intent. On newer Android versions, package visibility rules limit which apps this
        // query can see.
        List activities = packageManager.queryIntentActivities(intent, 0);
        return !activities.isEmpty();
    }

    public static boolean isQQClientAvailable(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        // Scans every visible installed package with a case-insensitive name match, returning on
        // the first hit. A null list yields false.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String packName = pinfo.get(i).packageName;
                if (packName.equalsIgnoreCase(packageName) || packName.equalsIgnoreCase(packageName))
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the registrations made while the view was created. The activity is still
        // attached during onDestroyView, so getActivity() is available for the unregister call.
        EventBus.getDefault().unregister(this);
        getActivity().unregisterReceiver(broadCast);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 100 is the picker request started from the avatar click. Cancelled or failed picks are
        // ignored.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                Log.w("---------", data.getData().toString());
                // Try-with-resources closes both streams, including on failure, and headFile is
                // overwritten each time. The millisecond timestamp saved under "headFile" feeds
                // the Glide signature in setData, so a new pick changes the cache key and the new
                // image is loaded instead of the cached one.
                try (InputStream is = getContext().getContentResolver().openInputStream(data.getData());
                     FileOutputStream fs = new FileOutputStream(headFile)) {
                    IOUtils.copy(is, fs);
                    SPStaticUtils.put("headFile", System.currentTimeMillis());
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.showShort("头像保存失败，请重试");
                }
                // Runs even when the copy failed. Glide then shows R.mipmap.head if the file
                // cannot be loaded.
                setData();
            }
        }
    }

    /**
     * 初始化数据
     */
    private void setData() {
        // A logged-in user sees the account nickname. Otherwise the saved "userName" is shown,
        // defaulting to "用户" followed by Build.DEVICE.
        if (SharedPUtils.getUserSuccess(getActivity())) {
            UserBean.User user = SharedPUtils.getUserLogin(getActivity());
            home_user_name.setText(user.getNickname());
        } else {
            home_user_name.setText((String) SPUtil.get(getContext(), "userName", "用户" + Build.DEVICE));
        }
        // The signature combines the stored pick timestamp, so the same path reloads after each
        // new avatar while unchanged avatars stay cached.
        Glide.with(this)
                .load(headFile)
                .apply(new RequestOptions().error(R.mipmap.head).signature(
                        new MediaStoreSignature("image/*", SPStaticUtils.getLong("headFile"), 0)))
                .into(home_user_icon);
        // With no stored "first_save_time", the default is now, giving day 0. Example: a value 50
        // hours old gives 180,000,000 ms / 86,400,000, which truncates to 2, and the screen shows
        // 3 because of the +1. The cast requires SPUtil to return a Long.
        Long firstSaveTime = (Long) SPUtil.get(getContext(), "first_save_time", System.currentTimeMillis());
        long day = (System.currentTimeMillis() - firstSaveTime) / 1000 / 60 / 60 / 24;
        String format = String.format(getString(R.string.home_use_clock_day), getString(R.string.app_name), day + 1);
        home_use_day.setText(HtmlCompat.fromHtml(format, HtmlCompat.FROM_HTML_MODE_LEGACY));
        int achievedCount = 0;
        // Each achievement's progress is stored under the enum class name plus the constant name.
        // A constant counts once its progress reaches getMaxAch().
        for (AchievementENUM value : AchievementENUM.values()) {
            Integer progress = (Integer) SPUtil.get(MyApplication.getAppContext(), value.getClass().getName() + value.name(), 0);
            if (progress >= value.getMaxAch()) {
                achievedCount++;
            }
        }
        // A stored "achievement_count" takes precedence; the computed count is used only as the
        // default when that key is absent.
        String achievement = String.format(getString(R.string.home_use_achievement), (Integer) SPUtil.get(getContext(), "achievement_count", achievedCount));
        home_use_achievement.setText(HtmlCompat.fromHtml(achievement, HtmlCompat.FROM_HTML_MODE_LEGACY));
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        LogUtils.d(permissions, requestCode);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        LogUtils.d(permissions, requestCode);
        // Its boolean result is discarded, so a permanent denial leads to no further action here.
        EasyPermissions.somePermissionPermanentlyDenied(this, perms);
    }

    /**
     * Inner, non-static receiver holding a reference to this fragment. onReceive takes no action.
     */
    public class MyBackGroundBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

        }

    }

    /**
     * SuggestionInterface callbacks: success and failure both close the passed activity.
     */
    @Override
    public void doReqSuccessed(Activity act) {
        act.finish();
    }

    @Override
    public void doReqFailed(Activity act) {
        act.finish();
    }

    private void findView(@NonNull View view) {
        tvIpc = view.findViewById(R.id.tv_ipc);
        rlIpc = view.findViewById(R.id.rl_ipc);
        flAd = view.findViewById(R.id.fl_ad);
        iv_close = view.findViewById(R.id.iv_close);
        rl_ad_set = view.findViewById(R.id.rl_ad_set);
        home_item_achievement = view.findViewById(R.id.home_item_achievement);
        home_item_history = view.findViewById(R.id.home_item_history);
        home_item_watch_video_ad = view.findViewById(R.id.home_item_watch_video_ad);
        home_item_permission = view.findViewById(R.id.home_item_permission);
        home_item_server = view.findViewById(R.id.home_item_server);
        home_item_s = view.findViewById(R.id.home_item_s);
        home_item_user_server = view.findViewById(R.id.home_item_user_server);
        home_item_feedback = view.findViewById(R.id.home_item_feedback);
        home_user_icon = view.findViewById(R.id.home_user_icon);
        home_user_name = view.findViewById(R.id.home_user_name);
        home_use_day = view.findViewById(R.id.home_use_day);
        home_use_achievement = view.findViewById(R.id.home_use_achievement);
        home_item_exit = view.findViewById(R.id.home_item_exit);
        home_item_bg = view.findViewById(R.id.home_item_bg);
        rl_vip = view.findViewById(R.id.rl_vip);
        login_btn = view.findViewById(R.id.login_btn);
        outlogin_btn = view.findViewById(R.id.outlogin_btn);

        // Sets the initial state of both buttons from the login flag. onEvent and the logout
        // handlers change the same buttons later.
        if (SharedPUtils.getUserSuccess(getActivity())) {
            login_btn.setText("退出登录");
        } else {
            login_btn.setText("登录");
        }
        if (SharedPUtils.getUserSuccess(getActivity())) {
            outlogin_btn.setVisibility(View.VISIBLE);
        } else {
            outlogin_btn.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the banner on every resume, keyed by this class's simple name, into flAd with
        // iv_close.
        AdUtils.showBannerAd(getActivity(), getClass().getSimpleName(), flAd, iv_close);
        // login_btn is shown when "is_open_ad" is true or the user is VIP.
        // ServiceUtils.isNotShowAd() then overrides this and hides feedback, login and VIP
        // entries.
        if (SPStaticUtils.getBoolean("is_open_ad")) {
            login_btn.setVisibility(View.VISIBLE);
        } else {
            if (SharedPUtils.getIsVip(getActivity())) {
                login_btn.setVisibility(View.VISIBLE);
            } else {
                login_btn.setVisibility(View.GONE);
            }
        }
        if (ServiceUtils.isNotShowAd()) {
            home_item_feedback.setVisibility(View.GONE);
            login_btn.setVisibility(View.GONE);
            rl_vip.setVisibility(View.GONE);
        }
        // rl_vip ends hidden after every resume whatever the branches above chose.
        rl_vip.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage message) {
        // Main-thread delivery allows view changes. Removing the banner views leaves flAd empty
        // until the next onResume loads it again.
        if (message.getMessage().equals("hide_ad")) {
            flAd.removeAllViews();
        }
    }
}
