package com.fendalin.alarms;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.fendalin.cn.fendalin.broadcast.AlarmClockBroadcast;
import com.fendalin.db.DBOperateDao;
import com.fendalin.ui.AlarmSetActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the alarms tab's tests share: a fresh store and preferences, the screens they opened, what AlarmManager holds. */
public abstract class AlarmScreens {
    protected Application app;
    protected DBOperateDao dao;
    /** Closed after each test: the list hears DBOperateDao's static Event, no screen of a test may hear the next one's. */
    protected final List<ActivityController<?>> open = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Constructing one points DBOperateDao's static helper at this test's application before
        // getInstance is called.
        new DBOperateDao(app);
        dao = DBOperateDao.getInstance(app);
        // utilcodex keeps the first test's application and its SharedPreferences: give it this one, with none
        Utils.init(app);
        // clear(true) commits at once, so the first screen of the test already sees empty
        // preferences.
        SPUtils.getInstance().clear(true);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : open) {
            // A screen the test already destroyed is not taken through the lifecycle again.
            if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
        }
    }

    /** A screen built and set up on the intent, closed after the test. */
    protected <T extends Activity> ActivityController<T> build(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume until it is visible.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        open.add(controller);
        return controller;
    }

    /** The editor on an alarm, as a tap on its row opens it. */
    protected ActivityController<AlarmSetActivity> edit(int id) {
        return build(AlarmSetActivity.class,
                new Intent(app, AlarmSetActivity.class).putExtra("alarm_id", id).putExtra("clockType", "edit"));
    }

    /** The class of the next screen started (the system's permission request is passed over), or null. */
    protected String startedScreen() {
        // Intents are consumed until one with a component turns up. Implicit ones, such as the
        // system's permission request, are skipped.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) return next.getComponent().getClassName();
        }
        return null;
    }

    /** Alarm id → trigger time of each receiver PendingIntent AlarmManager holds. */
    protected Map<Integer, Long> scheduled() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Map<Integer, Long> scheduled = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Every held alarm must target AlarmClockBroadcast. A missing "alarm_id" reads as -1,
            // and two alarms with the same id keep only the last.
            assertEquals(AlarmClockBroadcast.class.getName(), intent.getComponent().getClassName());
            scheduled.put(intent.getIntExtra("alarm_id", -1), alarm.getTriggerAtMs());
        }
        return scheduled;
    }

    protected static void idle() {
        // This runs only the tasks due within 500 ms of simulated time. Longer delays stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
