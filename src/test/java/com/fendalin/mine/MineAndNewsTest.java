/*
 * Drives the app's screens under Robolectric: the splash start, the four main tabs, the mine tab's
 * sign-in, profile and services, achievements, alarm history, the background picker, the AI
 * wake-up call guide, the news web view and FlsMainActivity. Each test opens screens through
 * open(), which records their controllers so tearDown can destroy them. setUp resets utilcodex to
 * this application with empty preferences and starts ApiServerStandIn, whose issued codes and
 * received calls the tests read. Answers from it arrive on other threads, so tests wait with
 * until(), and they advance timed UI with idle(). signIn() plays through the sign-in screen a
 * tapped control started, pausing and resuming the caller around it.
 */
package com.fendalin.mine;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SPUtils;
import com.example.api.ApiServerStandIn;
import com.fendalin.R;
import com.fendalin.adapter.HistoryAdapter;
import com.fendalin.bean.AchievementENUM;
import com.fendalin.bean.AlarmClockBean;
import com.fendalin.bean.AlarmClockHistoryBean;
import com.fendalin.db.DBOperateDao;
import com.fendalin.ui.AchievementActivity;
import com.fendalin.ui.ChoiceBgActivity;
import com.fendalin.ui.FindFragment;
import com.fendalin.ui.FlsMainActivity;
import com.fendalin.ui.HistoryActivity;
import com.fendalin.ui.HomeFragment;
import com.fendalin.ui.MainClockActivity;
import com.fendalin.ui.MainFragment;
import com.fendalin.ui.PhoneSetGuideActivity;
import com.fendalin.ui.PhoneTipActivity;
import com.fendalin.ui.SplashActivity;
import com.fendalin.ui.ToolsFragment;
import com.fendalin.utils.Contants;
import com.fendalin.utils.SPUtil;
import com.jalbedor.baselibrary.activity.CommonWebViewActivity;
import com.jalbedor.lib.ui.splash.ADConstant;
import com.jalbedor.login.ui.MemberVipActivity;
import com.jalbedor.login.ui.UserLoginActivity;
import com.jalbedor.login.ui.utils.SharedPUtils;
import com.jalbedor.snmi_sugg.SuggestionActivity;
import com.umeng.commonsdk.UMConfigure;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.objectbox.Box;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNoException;
import static org.robolectric.Shadows.shadowOf;

/** The start, the mine tab, achievements, history, sign-in, the AI wake-up call, the news tab and FlsMainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MineAndNewsTest {
    /**
     * Set anew in each setUp; the screens, preferences and DAO all use this application.
     */
    private Application app;
    /**
     * Controllers of the screens open() started, in order. signIn and one test remove the last
     * entry themselves, so tearDown never closes those.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The DAO's helper is static; this points it at the current application before any screen
        // reads alarms.
        new DBOperateDao(app);
        // utilcodex keeps its Application (its activity tracking) and SharedPreferences across tests
        com.blankj.utilcode.util.Utils.init(app);
        // clear(true) commits at once, so every read later in this test sees no keys left from an
        // earlier test.
        SPUtils.getInstance().clear(true);
        // Started before each test; signIn, the feedback send and the guide test all rely on it
        // answering.
        ApiServerStandIn.startForApp();
    }

    /** HomeFragment and the guide listen on EventBus.getDefault(): no screen of this test may hear the next one's. */
    @After
    public void tearDown() {
        // Closes each controller still listed, so its screen stops listening on the shared buses.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    @Test
    public void splashRunsItsCodeIgnoresBackGoesToMainAndTheFourTabsSwitch() {
        // A null intent lets Robolectric build a default one for the activity.
        SplashActivity splash = open(SplashActivity.class, null);
        // Both statics are set by the splash's startup code, so these checks show that code ran.
        assertEquals("945900484", ADConstant.CSJ_CLOSE_ID);
        assertEquals(Contants.ONELOGIN_ID, UMConfigure.appKey);
        // Both halves of a Back press; the splash must ignore them and not finish.
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(splash.isFinishing());
        // 1.6 s of looper time lets the splash's delayed start of MainClockActivity run, after
        // which the splash finishes itself.
        idle(1600);
        assertEquals(MainClockActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainClockActivity main = open(MainClockActivity.class, null);
        // tabs[i] is paired with shown[i], the one fragment that must be visible after that tap.
        // Ending on the clock tab checks the switch back to it.
        int[] tabs = {R.id.main_tab_tools, R.id.main_tab_find, R.id.main_tab_home, R.id.main_tab_clock};
        Class<?>[] shown = {ToolsFragment.class, FindFragment.class, HomeFragment.class, MainFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            idle(100);
            List<String> visible = new ArrayList<>();
            // Hidden tabs stay in the fragment manager. Only visible ones are collected, so a
            // one-name list means the other three were hidden.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f.isVisible()) visible.add(f.getClass().getName());
            assertEquals(List.of(shown[i].getName()), visible);
            assertTrue(main.findViewById(tabs[i]).isSelected());
        }
    }

    @Test
    public void splashButtonsOpenTheGuideAndMembershipOrSignInAfterASignOut() {
        // Each splashTap opens a fresh splash, taps the button with that label, and returns the
        // class of the screen it started.
        assertEquals(PhoneSetGuideActivity.class.getName(), splashTap("AI电话叫醒"));
        assertEquals(MemberVipActivity.class.getName(), splashTap("会员免广告"));
        // signed in before, signed out since: back to sign-in
        SPStaticUtils.put("isLogin", true);
        assertEquals(UserLoginActivity.class.getName(), splashTap("会员免广告"));
        SharedPUtils.setUserSuccess(app, true);
        assertEquals(MemberVipActivity.class.getName(), splashTap("会员免广告"));
    }

    @Test
    public void mineTabShowsNameDaysAchievementsSignsInEditsAvatarAndSignsOut() throws Exception {
        // First save 47 hours ago is shown as 2 days.
        SPUtil.put(app, "first_save_time", System.currentTimeMillis() - 47 * 3600000L);
        // Achievement progress keys are the enum's class name plus a letter. With A at 1, C at 6
        // and H at 12, the tab counts 2 achievements earned.
        SPUtil.put(app, AchievementENUM.class.getName() + "A", 1);
        SPUtil.put(app, AchievementENUM.class.getName() + "C", 6);
        SPUtil.put(app, AchievementENUM.class.getName() + "H", 12);
        MainClockActivity main = mineTab();
        TextView name = main.findViewById(R.id.home_user_name);
        // Before any sign-in or rename, the name is 用户 followed by Build.DEVICE.
        assertEquals("用户" + Build.DEVICE, name.getText().toString());
        assertEquals("闹钟已陪伴您 2 天", text(main, R.id.home_use_day));
        assertEquals("已获得 2 个成就", text(main, R.id.home_use_achievement));
        assertEquals(View.GONE, main.findViewById(R.id.outlogin_btn).getVisibility());

        // Tapping the name while signed out starts sign-in, and signIn completes it for this
        // number.
        name.performClick();
        signIn(main, "13900000001");
        // 1.1 s of looper time lets the tab refresh; the name then shows 用户 plus the number's last
        // four digits, 0001.
        idle(1100);
        assertEquals("用户0001", name.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.outlogin_btn).getVisibility());
        assertEquals("退出登录", text(main, R.id.login_btn));

        // Once signed in, the same tap opens a name dialog instead. The padded input is stored
        // trimmed under userName.
        name.performClick();
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        views(input.getWindow().getDecorView(), EditText.class).get(0).setText(" 小明 ");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("小明", SPUtil.get(app, "userName", ""));

        main.findViewById(R.id.home_user_icon).performClick();
        // The avatar tap asks for content. receiveResult hands back a 4×4 red PNG written to the
        // cache just before.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picked = new File(app.getCacheDir(), "picked.png");
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xffff0000);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The tab writes the picked file to head.png in the external cache, with the same length
        // as the original.
        File head = new File(app.getExternalCacheDir(), "head.png");
        assertEquals(picked.length(), head.length());
        ImageView icon = main.findViewById(R.id.home_user_icon);
        // The icon may update later, so until() polls for a bitmap whose first pixel is the red
        // written above.
        assertTrue(until(() -> icon.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0) == 0xffff0000));

        // Sign-out shows 未登录, toasts and clears SharedPUtils' success flag. The exit item then
        // shows the saved name 小明 again.
        main.findViewById(R.id.outlogin_btn).performClick();
        assertEquals("未登录", name.getText().toString());
        assertEquals("注销成功!", toast());
        assertFalse(SharedPUtils.getUserSuccess(app));
        main.findViewById(R.id.home_item_exit).performClick();
        assertEquals("小明", name.getText().toString());
    }

    @Test
    public void mineTabComesBackFromTheBackStackAndStillHearsTheSignIn() throws Exception {
        MainClockActivity main = mineTab();
        // Replacing main_content with an empty fragment and popping it back rebuilds the tabs'
        // views; the later sign-in must still reach the rebuilt ones.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_content, new Fragment()).addToBackStack(null).commit();
        idle(100);
        main.getSupportFragmentManager().popBackStack(); // the tabs' views are made again
        idle(100);
        TextView name = main.findViewById(R.id.home_user_name);
        name.performClick();
        signIn(main, "13900000004");
        idle(1100);
        assertEquals("用户0004", name.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.outlogin_btn).getVisibility());
    }

    @Test
    public void loginButtonShowsOnlyWithTheAdSwitchOpensSignInAndSignsOut() throws Exception {
        // Without is_open_ad the login button is hidden. A second MainClockActivity is opened
        // after setting the switch, so its tab is built with it on.
        assertEquals(View.GONE, mineTab().findViewById(R.id.login_btn).getVisibility());
        SPStaticUtils.put("is_open_ad", true);
        MainClockActivity main = mineTab();
        TextView login = main.findViewById(R.id.login_btn);
        assertEquals(View.VISIBLE, login.getVisibility());
        login.performClick();
        signIn(main, "13900000002");
        idle(1100);
        assertEquals("退出登录", login.getText().toString());
        login.performClick();
        // Signed in, the same button signs out with its own toast and turns back into 登录.
        assertEquals("退出登录成功!", toast());
        assertEquals("登录", login.getText().toString());
        assertEquals("未登录", text(main, R.id.home_user_name));
        assertFalse(SharedPUtils.getUserSuccess(app));
    }

    @Test
    public void mineServicesReachFeedbackWebPagesAndAnAdThatNeverComes() {
        MainClockActivity main = mineTab();
        main.findViewById(R.id.home_item_feedback).performClick();
        // The feedback screen is opened on the intent the item started, then its first button
        // sends the typed text.
        SuggestionActivity feedback = open(SuggestionActivity.class, shadowOf(main).getNextStartedActivity());
        views(feedback.getWindow().getDecorView(), EditText.class).get(0).setText("铃声可以再大一点");
        views(feedback.getWindow().getDecorView(), Button.class).get(0).performClick();
        assertTrue(feedback.isFinishing()); // HomeFragment.doReqSuccessed

        // pages[i] holds the title and url extras expected for items[i]: the two agreements carry
        // only a title, the last item only a url.
        String[][] pages = {{"隐私协议", null}, {"用户协议", null}, {null, "https://beian.miit.gov.cn/"}};
        int[] items = {R.id.home_item_s, R.id.home_item_user_server, R.id.rl_ipc};
        for (int i = 0; i < items.length; i++) {
            main.findViewById(items[i]).performClick();
            Intent web = shadowOf(main).getNextStartedActivity();
            assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
            assertArrayEquals(pages[i], new String[]{web.getStringExtra("title"), web.getStringExtra("url")});
        }
        // Ad settings only toast. The video-ad dialog's confirm ends in the failure toast, and VIP
        // stays off.
        main.findViewById(R.id.rl_ad_set).performClick();
        assertEquals("当前版本没有广告，无需设置", toast());
        main.findViewById(R.id.home_item_watch_video_ad).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("获取广告失败，请重试", toast());
        assertFalse(SharedPUtils.getIsVip(app));
    }

    @Test
    public void backgroundPickOfAnImageThatGivesNoFileSaysSoAndKeepsTheChoice() {
        // Registers CloudImages under this authority, so the content URI picked below resolves to
        // a provider whose openFile always throws.
        Robolectric.setupContentProvider(CloudImages.class, "com.fendalin.test.cloud");
        // Granted up front, so the album tap goes straight to the picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChoiceBgActivity screen = open(ChoiceBgActivity.class, null);
        album(screen);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The picked image can't be opened, so the screen toasts. Save afterwards still stores
        // bg_index 1 and finishes.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.fendalin.test.cloud/photo/1")));
        assertEquals("无法读取该图片，请换一张", toast());
        screen.findViewById(R.id.choice_bg_save).performClick();
        assertEquals(1, SPStaticUtils.getInt("bg_index"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backgroundAlbumWithTheStoragePermissionRefusedOpensThePickerAndAsksNoMore() {
        // No storage permission is granted here, so the album tap requests it with code 101.
        ChoiceBgActivity screen = open(ChoiceBgActivity.class, null);
        album(screen);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(101, asked.requestCode);
        while (shadowOf(screen).getNextStartedActivityForResult() != null) ; // the system's permission screen
        // Both permissions denied: the last request must still be the same object (no second ask),
        // and the picker opens anyway with request code 100.
        screen.onRequestPermissionsResult(101, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(screen).getLastRequestedPermission());
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(100, pick.requestCode);
    }

    @Test
    public void achievementsShowTheTenWithProgressCappedAtTheirMaximum() {
        // Rows follow the enum's letters: C at 3 shows 3/7 on row 2, H at 12 is capped to 10/10 on
        // row 7, and row 9 with no key shows 0/300.
        SPUtil.put(app, AchievementENUM.class.getName() + "C", 3);
        SPUtil.put(app, AchievementENUM.class.getName() + "H", 12);
        AchievementActivity screen = open(AchievementActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.achievement_list);
        assertEquals(10, list.getAdapter().getItemCount());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // Binds every row by hand rather than relying on which rows the list has laid out.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            rows.add(((TextView) holder.itemView.findViewById(R.id.achievement_name)).getText() + " "
                    + ((TextView) holder.itemView.findViewById(R.id.achievement_progress)).getText());
        }
        assertEquals("坚持不懈 3/7", rows.get(2));
        assertEquals("寥寥可数 10/10", rows.get(7));
        assertEquals("习惯成自然 0/300", rows.get(9));
    }

    @Test
    public void historyShowsNewestFirstAndClearingAsksThenEmptiesIt() {
        Box<AlarmClockHistoryBean> box;
        // Where ObjectBox's native library can't load, the test is skipped rather than failed.
        try {
            box = com.fendalin.app.MyApplication.getBoxStore().boxFor(AlarmClockHistoryBean.class);
        } catch (LinkageError e) { // ObjectBox has no native library for Linux on Arm
            assumeNoException(e);
            return;
        }
        // The box store is shared through MyApplication, and ObjectBoxTest also writes history
        // records, so the box is emptied first.
        box.removeAll();
        for (int i = 1; i <= 2; i++) {
            AlarmClockHistoryBean record = new AlarmClockHistoryBean();
            record.clockName = "闹钟" + i;
            // Record i is dated i days after the base, so 闹钟2 is the newest and must come first.
            record.time = new Date(1700000000000L + i * 86400000L);
            box.put(record);
        }
        // First save 50 hours ago is shown in the header as day 3.
        SPUtil.put(app, "first_save_time", System.currentTimeMillis() - 50 * 3600000L);
        HistoryActivity screen = open(HistoryActivity.class, null);
        HistoryAdapter adapter = (HistoryAdapter) ((RecyclerView) screen.findViewById(R.id.history_list)).getAdapter();
        assertEquals("闹钟2", adapter.getData().get(0).clockName);
        assertEquals(2, adapter.getData().size());
        assertEquals("这是您使用闹钟的第 3 天", ((TextView) adapter.getHeaderLayout().findViewById(R.id.header_clock_day)).getText().toString());
        // Clear asks first, and its right button empties the box. A second clear on the empty list
        // only toasts 数据为空.
        screen.findViewById(R.id.action_clean).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.bt_right).performClick();
        assertEquals(0, box.count());
        screen.findViewById(R.id.action_clean).performClick();
        assertEquals("数据为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aiWakeUpCallChecksTheNumberSignsInCallsUploadsAndBinds() throws Exception {
        // One alarm tagged 起床 is stored, so the upload after binding has something to send.
        AlarmClockBean alarm = new AlarmClockBean();
        alarm.setHour(6);
        alarm.setTag("起床");
        DBOperateDao.getInstance(app).addAlarmData(alarm);
        PhoneSetGuideActivity guide = open(PhoneSetGuideActivity.class, null);
        TextView getCode = guide.findViewById(R.id.phone_set_get_verificode);
        EditText phone = guide.findViewById(R.id.phone_set_phone);
        getCode.performClick();
        assertEquals("手机号码不能为空!", toast());
        // Ten digits is refused as a wrong number; the eleven-digit number below gets a code.
        phone.setText("1380013800");
        getCode.performClick();
        assertEquals("请填写正确的手机号!", toast());
        phone.setText("13800000003");
        getCode.performClick();
        // The code request is answered on another thread; the toast then quotes the code the
        // server issued for this number.
        assertTrue(until(() -> toast().startsWith("验证码已发送：")));
        assertEquals("验证码已发送：" + ApiServerStandIn.codeFor("13800000003"), toast());
        // The button stays disabled during its countdown; 60 s of looper time brings back 获取验证码.
        assertFalse(getCode.isEnabled());
        idle(60000);
        assertEquals("获取验证码", getCode.getText().toString());

        // Tapped while not signed in, the call button starts sign-in. The screen signIn returns
        // carries bindAIPhone true in its intent.
        guide.findViewById(R.id.phone_set_call).performClick();
        assertTrue(signIn(guide, "13800000003").getIntent().getBooleanExtra("bindAIPhone", false));
        TextView tip = guide.findViewById(R.id.tv_text3);
        // After binding, the tip changes and the call toast shows. The server records a call to
        // the number and then receives the alarm list as JSON, with the tag stored above.
        assertTrue(until(() -> tip.getText().toString().equals("解锁更多机会！")));
        assertEquals("电话即将接通，请注意接听!", toast());
        assertTrue(ApiServerStandIn.calls.contains("13800000003"));
        assertTrue(until(() -> ApiServerStandIn.alarms.containsKey("13800000003")));
        assertEquals("起床", ApiServerStandIn.alarms.get("13800000003").get(0).getAsJsonObject().get("tag").getAsString());
        assertEquals("application/json;charset=utf-8", ApiServerStandIn.types.get("/assign/SetAlarmClock"));

        // A second tap, now bound, saves aiPhoneNumber and shows a dialog that contains
        // dialog_active_close.
        guide.findViewById(R.id.phone_set_call).performClick();
        assertEquals("13800000003", SPStaticUtils.getString("aiPhoneNumber"));
        assertTrue(until(() -> guide.getWindow().getDecorView().findViewById(R.id.dialog_active_close) != null));
        guide.findViewById(R.id.phone_set_tip).performClick();
        assertEquals(PhoneTipActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aiWakeUpCallLeftRightAfterSigningInStillCallsAndDoesNotCrash() throws Exception {
        PhoneSetGuideActivity guide = open(PhoneSetGuideActivity.class, null);
        guide.findViewById(R.id.phone_set_call).performClick();
        signIn(guide, "13800000005");
        // signIn has already closed the sign-in screen, so the last controller is the guide
        // itself. Taking it out of opened keeps tearDown from destroying it again.
        ActivityController<?> screen = opened.remove(opened.size() - 1);
        screen.pause().stop().destroy(); // back, before the guide's 1 s wait is over
        idle(1100);
        // Even with the guide destroyed, the call must still go out and its toast show.
        assertTrue(until(() -> toast().equals("电话即将接通，请注意接听!")));
        idle(100);
        assertTrue(ApiServerStandIn.calls.contains("13800000005"));
    }

    @Test
    public void aiWakeUpCallWithoutASignedInUserSaysSo() {
        PhoneSetGuideActivity guide = open(PhoneSetGuideActivity.class, null);
        // Posts the bind event on the default EventBus with no user signed in. The guide answers
        // with the network error toast and keeps its tip unchanged.
        org.greenrobot.eventbus.EventBus.getDefault().post("bindSucess");
        idle(1100);
        assertEquals("网络错误，请稍后再试~", toast());
        assertEquals("试试看！", ((TextView) guide.findViewById(R.id.tv_text3)).getText().toString());
    }

    @Test
    public void newsTabOpensTheStartPageFollowsTitlesAndWalksBack() {
        MainClockActivity main = open(MainClockActivity.class, null);
        main.findViewById(R.id.main_tab_find).performClick();
        idle(100);
        WebView web = main.findViewById(R.id.webview_main);
        // The news tab loads BAIDU_URL first, and the title reported through the chrome client
        // becomes iv_title.
        assertEquals(ADConstant.BAIDU_URL, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "百度一下");
        assertEquals("百度一下", text(main, R.id.iv_title));
        String next = "https://m.baidu.com/s?word=闹钟";
        // Returning true means the tab loads the link itself, which is why next is its last loaded
        // url below.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(next)));
        View back = main.findViewById(R.id.iv_back);
        shadowOf(web).pushEntryToHistory(ADConstant.BAIDU_URL); // the shadow keeps no history of its own
        shadowOf(web).pushEntryToHistory(next);
        // With two history entries, back shows. The first tap calls goBack; the second reloads the
        // start page and hides back.
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals(next, shadowOf(web).getLastLoadedUrl());
        back.performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        back.performClick();
        assertEquals(ADConstant.BAIDU_URL, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, back.getVisibility());
    }

    @Test
    public void flsMainOpensWithItsLayout() {
        FlsMainActivity screen = open(FlsMainActivity.class, null);
        assertTrue(screen.findViewById(R.id.ll_contnet) instanceof android.widget.LinearLayout);
    }

    // --- helpers

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible; the
        // controller is kept for tearDown.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * Taps every button whose label matches, then returns the class of the screen started. The
     * splash must have started one, or getComponent is called on null.
     */
    private String splashTap(String button) {
        SplashActivity splash = open(SplashActivity.class, null);
        for (Button b : views(splash.getWindow().getDecorView(), Button.class)) {
            if (b.getText().toString().equals(button)) b.performClick();
        }
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    /** Taps the background picker's first thumbnail, the album. */
    private static void album(ChoiceBgActivity screen) {
        // 100 ms of looper time lets the list lay out its first child before the tap.
        idle(100);
        ((RecyclerView) screen.findViewById(R.id.choice_bg_recyclerView)).getChildAt(0).performClick();
    }

    /** A provider whose images are not on the device (a cloud one, offline): it can't open them. */
    public static class CloudImages extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every open fails with FileNotFoundException. getType still reports image/png, so the
         * pick looks like an image.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException { throw new FileNotFoundException(uri + " is not on the device"); }
        /**
         * With no cursor, no name or size can be read for the URI either.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * The mine tab is the one with id main_tab_home, which shows HomeFragment; 100 ms lets the
     * switch settle.
     */
    private MainClockActivity mineTab() {
        MainClockActivity main = open(MainClockActivity.class, null);
        main.findViewById(R.id.main_tab_home).performClick();
        idle(100);
        return main;
    }

    /**
     * Signs in on the sign-in stand-in that the screen started, with the code the server stand-in
     * issued, and comes back to the screen as Android would.
     */
    @SuppressWarnings("unchecked")
    private Activity signIn(Activity from, String mobile) throws Exception {
        // The intent the caller started last, which must name the sign-in screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<?> back = opened.stream().filter(c -> c.get() == from).findFirst().get();
        // The caller is paused while sign-in is in front, as Android pauses the screen below.
        back.pause();
        // Builds whatever class the intent names, on that same intent, so the sign-in screen sees
        // the caller's extras.
        Activity login = open((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        View root = login.getWindow().getDecorView();
        views(root, EditText.class).get(0).setText(mobile);
        // The code held before the request, kept as text so the wait below ends once the first
        // button makes the server issue a new one.
        String before = String.valueOf(ApiServerStandIn.codeFor(mobile));
        views(root, Button.class).get(0).performClick();
        assertTrue(until(() -> !before.equals(String.valueOf(ApiServerStandIn.codeFor(mobile)))));
        // The second field takes the issued code, and the second button submits it.
        views(root, EditText.class).get(1).setText(ApiServerStandIn.codeFor(mobile));
        views(root, Button.class).get(1).performClick();
        assertTrue(until(login::isFinishing));
        // The sign-in controller is the last one opened. It is destroyed and dropped, then the
        // caller resumes as on coming back.
        opened.remove(opened.size() - 1).pause().stop().destroy();
        back.resume();
        return login;
    }

    /**
     * Describes a tapped main-frame GET link with no headers; only getUrl varies.
     */
    private static android.webkit.WebResourceRequest request(String url) {
        return new android.webkit.WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The latest toast's text; utilcodex's ToastUtils shows it in a view of its own. */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // With no toast yet the result is an empty string, so until() can keep polling.
        if (toast == null) return "";
        // A plain toast keeps its text in the shadow. One with its own view holds the text in that
        // view's last TextView.
        if (toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        List<TextView> texts = views(toast.getView(), TextView.class);
        return texts.get(texts.size() - 1).getText().toString();
    }

    /**
     * Depth-first, each parent before its children, in child order; tests pick fields and buttons
     * by index in this order.
     */
    private static <T extends View> List<T> views(View v, Class<T> cls) {
        List<T> found = new ArrayList<>();
        if (cls.isInstance(v)) found.add(cls.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) found.addAll(views(((ViewGroup) v).getChildAt(i), cls));
        }
        return found;
    }

    private static void idle(long millis) {
        // Advances the main looper 50 ms at a time so delayed posts run in between: 1100 ms is 22
        // steps, and 100 ms is 2.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs the looper until the condition holds (the server stand-in answers on another thread). */
    private static boolean until(BooleanSupplier condition) {
        // Up to 200 tries, each with 50 ms of looper time and 10 ms of real sleep so other threads
        // can answer; one last check follows.
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) return true;
            idle(50);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // When interrupted, stop waiting and report the condition as not met.
                return false;
            }
        }
        return condition.getAsBoolean();
    }
}
