/*
 * Exercises the alarms tab of MainClockActivity under Robolectric. It covers the row on/off switch
 * and its effect on storage, the schedule, toasts and the ongoing notification. It covers the
 * background picker and how its choice reaches the alarms, tools, editor and world-clock screens.
 * It also covers the hint, search, missed-ring banner and first-run guide. Screens open through
 * start, which builds and then idles, and through startNext, which first asserts the class of the
 * next started activity.
 */
package com.fendalin.alarms;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SPUtils;
import com.fendalin.R;
import com.fendalin.app.MyApplication;
import com.fendalin.ui.AlarmSetActivity;
import com.fendalin.ui.ChoiceBgActivity;
import com.fendalin.ui.HelpActivity;
import com.fendalin.ui.MainClockActivity;
import com.fendalin.ui.MyWebViewActivity;
import com.fendalin.ui.PermissionActivity;
import com.fendalin.ui.WorldTimeFragment;
import com.fendalin.utils.AlarmUtil;
import com.fendalin.utils.AppConstant;
import com.jalbedor.lib.ui.fragment.OpenFragmentActivity;
import com.xuexiang.xui.widget.guidview.GuideCaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNoException;
import static org.robolectric.Shadows.shadowOf;

/** The alarms tab's row switch, the background, the tab's other entries and its guide. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRowSwitchBackgroundTest extends AlarmScreens {

    /**
     * The first stored alarm starts out scheduled. The first click turns it off and removes it
     * from the schedule without a toast. The second click turns it back on with the time
     * calculateNextTime gives for 08:00 and weeks 2,3,4,5,6.
     */
    @Test
    public void rowSwitchCancelsOrSchedulesStoresTheFlagAndToastsWhenOn() {
        MainClockActivity main = start(MainClockActivity.class).get();
        int id = dao.alterAllAlarmData().get(0).getId();
        assertTrue(scheduled().containsKey(id));

        // row looks up the first child again after each change instead of keeping the view.
        row(main).findViewById(R.id.switch_btn).performClick();
        idle();
        assertFalse(dao.alterAlarmData(id).isOnOff());
        assertFalse(scheduled().containsKey(id));
        assertEquals("关", ((TextView) row(main).findViewById(R.id.tv_open)).getText().toString());
        // Turning the alarm off shows no toast; only turning it on does, with the countdown text
        // checked below.
        assertEquals(0, ShadowToast.shownToastCount());

        CompoundButton onOff = row(main).findViewById(R.id.switch_btn);
        onOff.performClick();
        idle();
        assertTrue(onOff.isChecked());
        assertTrue(dao.alterAlarmData(id).isOnOff());
        // Comparing whole maps also proves that no other alarm is scheduled.
        assertEquals(Map.of(id, AlarmUtil.calculateNextTime(8, 0, "2,3,4,5,6", "周一至周五")), scheduled());
        assertEquals("开", ((TextView) row(main).findViewById(R.id.tv_open)).getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("分钟后开始响铃"));
        // the ongoing notification's PendingIntent states its mutability, as Android 12 requires
        Notification ongoing = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10);
        assertTrue((shadowOf(ongoing.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
    }

    /**
     * Chooses the fourth thumbnail (index 3) and expects clock_bg_b on both tab fragments and the
     * editor. A 3x5 PNG chosen from the gallery must then reach the same three places.
     */
    @Test
    public void savedBackgroundShowsOnTheAlarmsToolsAndEditScreensAndSoDoesAGalleryFile() throws Exception {
        ActivityController<MainClockActivity> main = start(MainClockActivity.class);
        int id = dao.alterAllAlarmData().get(0).getId();
        main.get().findViewById(R.id.wallpaper).performClick();
        ActivityController<ChoiceBgActivity> choice = startNext(ChoiceBgActivity.class);
        // The main screen is stopped while the picker is on top, and the checks follow its restart
        // and resume.
        main.pause().stop();
        RecyclerView thumbs = choice.get().findViewById(R.id.choice_bg_recyclerView);
        thumbs.getChildAt(3).performClick();
        choice.get().findViewById(R.id.choice_bg_save).performClick();
        assertTrue(choice.get().isFinishing());
        main.restart().resume();
        idle();
        assertEquals(R.drawable.clock_bg_b, shadowOf(background(main.get(), "tab0")).getCreatedFromResId());
        main.get().findViewById(R.id.main_tab_tools).performClick();
        idle();
        assertEquals(R.drawable.clock_bg_b, shadowOf(background(main.get(), "tab1")).getCreatedFromResId());
        AlarmSetActivity set = edit(id).get();
        assertEquals(R.drawable.clock_bg_b, shadowOf(set.findViewById(R.id.ll_main_set).getBackground()).getCreatedFromResId());

        // a gallery file: the first thumbnail opens the picker
        File picture = new File(app.getFilesDir(), "bg.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(3, 5, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        // Storage permissions are granted first, and the picker's first thumbnail then starts
        // ACTION_GET_CONTENT for a result.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.get().findViewById(R.id.main_tab_clock).performClick();
        main.get().findViewById(R.id.wallpaper).performClick();
        choice = startNext(ChoiceBgActivity.class);
        main.pause().stop();
        ((RecyclerView) choice.get().findViewById(R.id.choice_bg_recyclerView)).getChildAt(0).performClick();
        Intent gallery = shadowOf(choice.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The file URI is returned as if it had been chosen in the gallery.
        shadowOf(choice.get()).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        choice.get().findViewById(R.id.choice_bg_save).performClick();
        main.restart().resume();
        idle();
        assertEquals("3x5", pictureOf(background(main.get(), "tab0")));
        assertEquals("3x5", pictureOf(background(main.get(), "tab1")));
        assertEquals("3x5", pictureOf(edit(id).get().findViewById(R.id.ll_main_set).getBackground()));
    }

    /** The world clock (tools tab) follows the saved background too; it lists its cities from ObjectBox. */
    @Test
    public void worldClockShowsTheSavedBackground() {
        // Touching the box store first makes the test skip rather than fail when loading it raises
        // a LinkageError.
        try {
            MyApplication.getBoxStore();
        } catch (LinkageError e) {
            assumeNoException(e);
        }
        // The background is written straight into both preference stores, index 5 and clock_bg_d,
        // without going through the picker.
        SPStaticUtils.put("bg_index", 5);
        com.fendalin.utils.SPUtil.put(app, AppConstant.CURRENT_BACKGROUND, R.drawable.clock_bg_d);
        MainClockActivity main = start(MainClockActivity.class).get();
        main.findViewById(R.id.main_tab_tools).performClick();
        idle();
        main.findViewById(R.id.tools_all_time).performClick();
        ActivityController<OpenFragmentActivity> clock = startNext(OpenFragmentActivity.class);
        // The tools entry opens a generic fragment host, and its class extra names
        // WorldTimeFragment.
        assertEquals(WorldTimeFragment.class, clock.get().getIntent().getSerializableExtra("class"));
        assertEquals(R.drawable.clock_bg_d, shadowOf(clock.get().findViewById(R.id.ll_main).getBackground()).getCreatedFromResId());
    }

    /**
     * A first start shows no guide and shows the new-setting view. A second start shows one guide
     * overlay and hides that view, and a third start shows no guide.
     */
    @Test
    public void hintBannerAndSearchOpenTheirScreensAndTheGuideShowsOnTheSecondVisitOnly() {
        ActivityController<MainClockActivity> first = start(MainClockActivity.class);
        MainClockActivity main = first.get();
        assertEquals(0, guides(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_new_setting).getVisibility());
        main.findViewById(R.id.hint_img).performClick();
        assertEquals(PermissionActivity.class.getName(), startedScreen());
        main.findViewById(R.id.main_baidu).performClick();
        assertEquals(MyWebViewActivity.class.getName(), startedScreen());

        // the banner: a scheduled ring time passed without the alarm sounding
        View banner = main.findViewById(R.id.rl_watch_video);
        assertEquals(View.GONE, banner.getVisibility());
        // A ring time one minute in the past, with no sounded flag, makes the banner visible on
        // the next resume. Setting ALARM_HAS_SOUNDED hides it again.
        SPUtils.getInstance().put(AppConstant.RING_TIME, System.currentTimeMillis() - 60_000);
        // Pausing and resuming reruns the resume checks without recreating the screen.
        first.pause().resume();
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        assertEquals(HelpActivity.class.getName(), startedScreen());
        SPUtils.getInstance().put(AppConstant.ALARM_HAS_SOUNDED, true);
        first.pause().resume();
        assertEquals(View.GONE, banner.getVisibility());

        MainClockActivity second = start(MainClockActivity.class).get();
        assertEquals(1, guides(second));
        assertEquals(View.GONE, second.findViewById(R.id.view_new_setting).getVisibility());
        assertEquals(0, guides(start(MainClockActivity.class).get()));
    }

    /**
     * Builds with an explicit intent for the class and then idles, so posted work runs before any
     * assertion.
     */
    private <T extends Activity> ActivityController<T> start(Class<T> screen) {
        return start(screen, new Intent(app, screen));
    }

    private <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = build(screen, intent);
        idle();
        return controller;
    }

    /** Opens the next screen started, which must be of the given class. */
    private <T extends Activity> ActivityController<T> startNext(Class<T> screen) {
        // getNextStartedActivity consumes the intent, so each started screen is taken only once.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return start(screen, next);
    }

    /**
     * Each tab is a fragment found by its tag, and the background sits on its ll_main view.
     * requireView throws if the fragment has no view yet, which is why callers idle first.
     */
    private static Drawable background(FragmentActivity main, String tab) {
        return main.getSupportFragmentManager().findFragmentByTag(tab).requireView().findViewById(R.id.ll_main).getBackground();
    }

    /** The size of the picture a background shows: the gallery file is 3x5. */
    private static String pictureOf(Drawable drawable) {
        // The cast requires a BitmapDrawable, which is what a decoded gallery file gives.
        Bitmap picture = ((BitmapDrawable) drawable).getBitmap();
        return picture.getWidth() + "x" + picture.getHeight();
    }

    private static View row(Activity main) {
        // The first laid-out row of main_list, which the tests treat as the first stored alarm.
        return ((RecyclerView) main.findViewById(R.id.main_list)).getChildAt(0);
    }

    /** How many guide overlays the screen shows. */
    private static int guides(Activity screen) {
        // Counts only direct children of the decor view that are GuideCaseView, so an overlay
        // nested deeper is not counted.
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        int guides = 0;
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof GuideCaseView) guides++;
        }
        return guides;
    }
}
