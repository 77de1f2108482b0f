/*
 * Drives the countdown tool from the tools tab, and through ToolsTab every screen it opens is
 * closed after each test. The wheels and quick-select buttons feed a ReTimeBean to
 * ReTimeLoopActivity, which counts down in real seconds, so the tests sleep and then let the main
 * looper run. The time shown is read as hh:mm:ss; its zero-padded fields make string comparison
 * follow time order. Other tests cover pausing, reopening after destroy, clearing, the end event
 * sent through a Guava EventBus handler on the test itself, recreation while running or paused,
 * and the ringtone row, which asks for the write-settings grant before opening the picker.
 */
package com.fendalin.tools;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.fendalin.R;
import com.fendalin.bean.ReTimeBean;
import com.fendalin.ui.ReTimeLoopActivity;
import com.google.common.eventbus.Subscribe;
import com.xuexiang.xui.widget.picker.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CountdownTest extends ToolsTab {
    /**
     * Beans received by onEnd while the test is registered on ReTimeLoopActivity.Event.
     */
    private final List<ReTimeBean> ended = new ArrayList<>();

    @Subscribe
    public void onEnd(ReTimeBean bean) {
        ended.add(bean);
    }

    /**
     * Joins the hour, minute and second views into the hh:mm:ss text the assertions compare.
     */
    private static String shown(Activity loop) {
        return ((TextView) loop.findViewById(R.id.run_hour)).getText() + ":"
                + ((TextView) loop.findViewById(R.id.run_minute)).getText() + ":"
                + ((TextView) loop.findViewById(R.id.run_second)).getText();
    }

    private static int wheel(Activity tool, int id) {
        return ((WheelView) tool.findViewById(id)).getCurrentItem();
    }

    @Test
    public void countdownStartsFromTheWheelsCountsPausesIsRestoredAndCleared() throws InterruptedException {
        Activity tool = ToolsTab.open(R.id.tools_time);
        // The wheels open at 0 h 45 min 0 s.
        assertEquals(0, wheel(tool, R.id.xui_wheel_hour));
        assertEquals(45, wheel(tool, R.id.xui_wheel_minutes));
        assertEquals(0, wheel(tool, R.id.xui_wheel_seconds));
        ViewGroup quick = tool.findViewById(R.id.quick_select);
        // The sixth quick button sets the hour wheel to 12.
        quick.getChildAt(5).performClick(); // 12小时
        assertEquals(12, wheel(tool, R.id.xui_wheel_hour));
        // The first quick button replaces the hour rather than adding to it: 0 h 5 min.
        quick.getChildAt(0).performClick(); // 5分钟
        assertEquals(0, wheel(tool, R.id.xui_wheel_hour));
        assertEquals(5, wheel(tool, R.id.xui_wheel_minutes));
        ((EditText) tool.findViewById(R.id.remark)).setText("喝水");
        tool.findViewById(R.id.retimer_btn).performClick();
        // Starting stores the minute wheel under ReTimeWheelMinutes.
        assertEquals(5, SPStaticUtils.getInt("ReTimeWheelMinutes"));

        Intent run = shadowOf(tool).getNextStartedActivity();
        ReTimeBean bean = (ReTimeBean) run.getSerializableExtra("bean");
        // 5 minutes × 60 = 300 s.
        assertEquals(300, bean.getDuration());
        assertEquals("喝水", bean.getRemind());
        ActivityController<ReTimeLoopActivity> controller = Robolectric.buildActivity(ReTimeLoopActivity.class, run).setup();
        ReTimeLoopActivity loop = controller.get();
        String first = shown(loop);
        // One second is already counted when the screen opens, so 300 s shows as 00:04:5x.
        assertTrue(first, first.startsWith("00:04:5"));
        // the ticks come each real second
        for (int i = 0; i < 30 && shown(loop).equals(first); i++) {
            Thread.sleep(100);
            ToolsTab.settle();
        }
        assertTrue(shown(loop).compareTo(first) < 0);

        // Pausing shows the start button, and 1.1 s later the shown time has not moved.
        loop.findViewById(R.id.retimer_pause).performClick();
        assertEquals(View.VISIBLE, loop.findViewById(R.id.retimer_start).getVisibility());
        String paused = shown(loop);
        Thread.sleep(1100);
        ToolsTab.settle();
        assertEquals(paused, shown(loop));

        // Saves state and destroys the screen. The new intent carries no bean, so the paused time
        // must come from what the screen kept when it closed.
        controller.pause().stop().saveInstanceState(new Bundle()).destroy();
        ReTimeLoopActivity reopened = ToolsTab.start(new Intent(RuntimeEnvironment.getApplication(), ReTimeLoopActivity.class));
        assertEquals(paused, shown(reopened));
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.retimer_start).getVisibility());

        reopened.findViewById(R.id.retimer_clean).performClick();
        // Clearing finishes with result code 1 and removes tempFile.
        assertTrue(reopened.isFinishing());
        assertEquals(1, shadowOf(reopened).getResultCode());
        assertFalse(ReTimeLoopActivity.tempFile.exists());
    }

    @Test
    public void shownTimeKeepsTheTimeSpentAcrossAPauseAndZeroEndsTheCountdown() {
        ReTimeBean paused = new ReTimeBean();
        // 3606 − 6 = 3600, shown as 01:00:00: the 6500 ms count as 6 whole seconds.
        paused.setDuration(3606); // 01:00:06
        paused.setCacheTime(6500); // 6.5 s ran before the pause
        ReTimeLoopActivity loop = ToolsTab.start(new Intent(RuntimeEnvironment.getApplication(), ReTimeLoopActivity.class).putExtra("bean", paused));
        assertEquals("01:00:00", shown(loop));
        // going on counts from a second in, as starting does
        loop.findViewById(R.id.retimer_start).performClick();
        // Going on takes one more second at once, so the screen shows 00:59:59.
        assertEquals("00:59:59", shown(loop));

        // Registers the test's onEnd handler, so the bean posted at the countdown's end is
        // received.
        ReTimeLoopActivity.Event.register(this);
        ReTimeBean last = new ReTimeBean();
        last.setDuration(1);
        last.setRun(true);
        // A running 1 s countdown hits zero on opening, because it starts a second in: the screen
        // finishes with RESULT_OK and posts its bean.
        loop = ToolsTab.start(new Intent(RuntimeEnvironment.getApplication(), ReTimeLoopActivity.class).putExtra("bean", last));
        // Unregistering keeps later events from reaching this test instance.
        ReTimeLoopActivity.Event.unregister(this);
        assertTrue(loop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(loop).getResultCode());
        assertEquals(1, ended.get(0).getDuration());
        assertFalse(ReTimeLoopActivity.tempFile.exists());
    }

    /** The intent as the system hands it to a screen, through a parcel: the screen's bean is its own copy. */
    private static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The copy has been read, so the parcel can be returned to the pool.
        parcel.recycle();
        return copy;
    }

    /** The system recreates the screen (a rotation): its state is saved, and the new one gets the launching intent again. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> recreated(ActivityController<T> screen, Intent run) {
        Bundle saved = new Bundle();
        // Saves into the bundle before destroy, and setup(saved) hands it to the new screen's
        // create step.
        screen.pause().stop().saveInstanceState(saved).destroy();
        // The new screen is registered through screen so it is closed after the test.
        return ToolsTab.screen((Class<T>) screen.get().getClass(), delivered(run)).setup(saved);
    }

    private void recreatedCountdownKeepsItsTimeLeft(Class<? extends Activity> loopClass) throws InterruptedException {
        Activity tool = ToolsTab.open(R.id.tools_time);
        // No wheel is touched, so the countdown is 45 min and first shows 00:44:59.
        tool.findViewById(R.id.retimer_btn).performClick(); // the wheels show 45 minutes at first
        // Sends the tool's launch intent to the class under test instead.
        Intent run = shadowOf(tool).getNextStartedActivity().setClass(tool, loopClass);
        ActivityController<? extends Activity> screen = ToolsTab.screen(loopClass, delivered(run)).setup();
        String left = shown(screen.get());
        // the ticks come each real second
        for (int i = 0; i < 30 && left.equals("00:44:59"); i++) {
            Thread.sleep(100);
            ToolsTab.settle();
            left = shown(screen.get());
        }
        assertTrue(left, left.compareTo("00:44:59") < 0);

        screen = recreated(screen, run); // while it counts
        // Time keeps passing across recreation, so the time left can only be equal or smaller, and
        // the visible pause button shows it is still running.
        assertTrue(shown(screen.get()), shown(screen.get()).compareTo(left) <= 0);
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.retimer_pause).getVisibility());

        screen.get().findViewById(R.id.retimer_pause).performClick();
        String paused = shown(screen.get());
        screen = recreated(screen, run); // while it is paused
        // A paused countdown must come back with exactly the same time and with the start button
        // shown.
        assertEquals(paused, shown(screen.get()));
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.retimer_start).getVisibility());
    }

    @Test
    public void countdownRecreatedWhileRunningOrPausedKeepsItsTimeLeft() throws InterruptedException {
        recreatedCountdownKeepsItsTimeLeft(ReTimeLoopActivity.class);
    }

    @Test
    public void olderCountdownCopyRecreatedKeepsItsTimeLeft() throws InterruptedException {
        // Runs the same scenario against the class in the com.branolio.retimer.ui package.
        recreatedCountdownKeepsItsTimeLeft(com.branolio.retimer.ui.ReTimeLoopActivity.class);
    }

    @Test
    public void ringtoneRowShowsTheDefaultAndAsksForTheSettingsGrantBeforeThePicker() {
        Context app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_ERRORED leaves the app without the write-settings grant.
        shadowOf(ops).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);

        Activity tool = ToolsTab.open(R.id.tools_time);
        TextView name = tool.findViewById(R.id.ringtone_name);
        // The row shows the ringtone ToolsTab.open stores, whose id is 7.
        assertEquals("Default (7)", name.getText().toString());
        // Without the grant, tapping the row asks for the settings screen for this package.
        tool.findViewById(R.id.ringtone_space).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(tool).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, ask.intent.getAction());
        assertEquals("package:" + app.getPackageName(), ask.intent.getDataString());

        shadowOf(ops).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The grant is set before a cancelled result is returned, so the grant, not the result
        // code, decides whether the picker opens.
        shadowOf(tool).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        Intent picker = shadowOf(tool).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri picked = Uri.parse("content://media/internal/audio/media/9");
        shadowOf(tool).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked));
        // The picked URI is written as the system ringtone, and the row now shows id 9.
        assertEquals(picked.toString(), Settings.System.getString(resolver, Settings.System.RINGTONE));
        assertEquals("Default (9)", name.getText().toString());
    }
}
