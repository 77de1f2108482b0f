/*
 * Schedules a weekday alarm and a one-off through AlarmUtil, fires each through Robolectric's
 * ShadowAlarmManager, and checks what follows. The one-off is switched off and unscheduled, and
 * the weekday alarm is set again for 07:30 on a weekday. The RING_TIME and ALARM_HAS_SOUNDED
 * preferences are checked, and each firing must start AlarmClockOnTimeActivity carrying its alarm.
 * While the alarm rings the keyguard is disabled. Failures to load ObjectBox are held until the
 * end, so every other check still runs before the history records are read.
 */
package com.fendalin.ringing;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.fendalin.app.MyApplication;
import com.fendalin.bean.AlarmClockBean;
import com.fendalin.bean.AlarmClockHistoryBean;
import com.fendalin.cn.fendalin.common.WeacStatus;
import com.fendalin.cn.fendalin.ui.AlarmClockOnTimeActivity;
import com.fendalin.db.DBOperateDao;
import com.fendalin.utils.AlarmUtil;
import com.fendalin.utils.AppConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Calendar;
import java.util.List;

import io.objectbox.Box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNoException;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmGoesOffTest {
    private Application app;
    private DBOperateDao dao;
    /**
     * Shadow of the application's AlarmManager, shared by scheduled and fire to find and trigger
     * alarms.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        dao = new DBOperateDao(app);
        // utilcode's SPUtils keeps the first test's preferences: start from nothing
        SPUtils.getInstance().clear();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void oneOffIsSwitchedOffRepeatingIsSetAgainBothOpenTheRingingScreen() {
        // Stays null when ObjectBox cannot load; the caught error is kept for the assumption at
        // the end.
        Box<AlarmClockHistoryBean> history = null;
        LinkageError noObjectBox = null;
        try {
            history = MyApplication.getBoxStore().boxFor(AlarmClockHistoryBean.class);
            history.removeAll(); // the store outlives each test's application
        } catch (LinkageError e) {
            noObjectBox = e;
        }
        int weekdays = save(7, 30, "2,3,4,5,6", "周一至周五", "上班");
        int once = save(6, 0, null, "只响一次", "赶飞机");
        // A null weeks value is read back from the DAO as the string "null".
        assertEquals("null", dao.alterAlarmData(once).getWeeks());
        AlarmUtil.startAlarmClock(app, dao.alterAlarmData(weekdays));
        AlarmUtil.startAlarmClock(app, dao.alterAlarmData(once));
        // RING_TIME holds the earlier of the two trigger times, whichever alarm is due first.
        assertEquals(Math.min(scheduled(weekdays).getTriggerAtMs(), scheduled(once).getTriggerAtMs()),
                SPUtils.getInstance().getLong(AppConstant.RING_TIME));

        fire(once);
        assertFalse(dao.alterAlarmData(once).isOnOff());
        // scheduled returns null once no pending alarm carries the id.
        assertNull(scheduled(once));
        assertTrue(SPUtils.getInstance().getBoolean(AppConstant.ALARM_HAS_SOUNDED));
        // the lock screen is off while the alarm rings, and back once its screen closes
        Intent ringing = assertRingingScreenFor(once);
        assertFalse(shadowOf(WeacStatus.sKeyguardLock).isEnabled());
        // Every media source reports 60 s, so the ringing screen's player can prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // Runs the ringing screen through its whole lifecycle to its end, and that end re-enables
        // the keyguard.
        Robolectric.buildActivity(AlarmClockOnTimeActivity.class, ringing).setup().pause().stop().destroy();
        assertTrue(shadowOf(WeacStatus.sKeyguardLock).isEnabled());

        fire(weekdays);
        assertTrue(dao.alterAlarmData(weekdays).isOnOff());
        // The next trigger is read back as a calendar so its hour, minute and weekday can be
        // checked.
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(scheduled(weekdays).getTriggerAtMs());
        assertEquals(7, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, next.get(Calendar.MINUTE));
        assertNotEquals(Calendar.SATURDAY, next.get(Calendar.DAY_OF_WEEK));
        assertNotEquals(Calendar.SUNDAY, next.get(Calendar.DAY_OF_WEEK));
        // the next ring time is recorded again and has not sounded yet
        assertEquals(next.getTimeInMillis(), SPUtils.getInstance().getLong(AppConstant.RING_TIME));
        assertFalse(SPUtils.getInstance().getBoolean(AppConstant.ALARM_HAS_SOUNDED));
        assertRingingScreenFor(weekdays);

        if (noObjectBox != null) {
            // Marks the test as skipped rather than failed when ObjectBox could not load, after
            // all other checks have passed.
            assumeNoException(noObjectBox);
        }
        List<AlarmClockHistoryBean> records = history.getAll();
        // Records come back in firing order: the one-off first, then the weekday alarm.
        assertEquals(2, records.size());
        assertEquals(once, records.get(0).clockId);
        assertEquals("赶飞机", records.get(0).clockName);
        assertEquals("上班", records.get(1).clockName);
        // The record's time must fall within a minute of now.
        assertTrue(System.currentTimeMillis() - records.get(1).time.getTime() < 60_000);
    }

    /**
     * A null weeks value gives a one-off alarm. Returns the DAO's row id narrowed to int.
     */
    private int save(int hour, int minute, String weeks, String repeat, String tag) {
        AlarmClockBean bean = new AlarmClockBean();
        bean.setHour(hour);
        bean.setMinute(minute);
        bean.setWeeks(weeks);
        bean.setRepeat(repeat);
        bean.setTag(tag);
        bean.setRingUrl("default_ring_url");
        bean.setOnOff(true);
        return (int) dao.addAlarmData(bean);
    }

    /**
     * Matches on the alarm_id extra saved in each alarm's PendingIntent; a missing extra reads as
     * −1.
     */
    private ShadowAlarmManager.ScheduledAlarm scheduled(int id) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("alarm_id", -1) == id) return alarm;
        }
        return null;
    }

    /**
     * Idling the main looper runs work the receiver posted. It is also idled after a LinkageError,
     * so that posted work still runs.
     */
    private void fire(int id) {
        try {
            alarms.fireAlarm(scheduled(id));
            shadowOf(Looper.getMainLooper()).idle();
        } catch (LinkageError noObjectBox) {
            // the history record is written last; it is checked below where ObjectBox loads
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Intent assertRingingScreenFor(int id) {
        // getNextStartedActivity removes the intent it returns, so each call checks one firing's
        // started screen.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmClockOnTimeActivity.class.getName(), started.getComponent().getClassName());
        AlarmClockBean bean = started.getParcelableExtra("alarm_clock");
        assertEquals(id, bean.getId());
        return started;
    }
}
