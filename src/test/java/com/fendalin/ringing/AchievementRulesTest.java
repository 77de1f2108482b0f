/*
 * Saves an everyday alarm for a given hour and minute, hands its id straight to
 * AlarmClockBroadcast.onReceive, and reads the achievement counters it leaves in SPUtil
 * preferences. Each counter's key is the enum's class name followed by the constant's name. The
 * steps build on one another's counters: single-ring hour windows first, then the weekday, weekend
 * and total counts, then the day streak, which is steered by editing last_ring_day and
 * continuous_ring_days between rings.
 */
package com.fendalin.ringing;

import android.app.Application;
import android.content.Intent;

import com.fendalin.bean.AchievementENUM;
import com.fendalin.bean.AlarmClockBean;
import com.fendalin.cn.fendalin.broadcast.AlarmClockBroadcast;
import com.fendalin.db.DBOperateDao;
import com.fendalin.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AchievementRulesTest {
    private Application app;
    private DBOperateDao dao;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        dao = new DBOperateDao(app);
    }

    @Test
    public void timeWindowsWeekdayCountsAndDaysInARow() {
        // {hour, minute, 23:00–02:00 (F), 04:00–07:00 (G)}
        int[][] windows = {{22, 59, 0, 0}, {23, 0, 1, 0}, {1, 59, 1, 0}, {2, 0, 0, 0},
                {3, 59, 0, 0}, {4, 0, 0, 1}, {6, 59, 0, 1}, {7, 0, 0, 0}};
        // Each row zeroes F and G first, so the expected 0 or 1 reflects that row's single ring
        // only. For example, 01:59 raises F to 1, while 02:00 leaves both at 0, so each window's
        // end minute is excluded.
        for (int[] w : windows) {
            SPUtil.put(app, key(AchievementENUM.F), 0);
            SPUtil.put(app, key(AchievementENUM.G), 0);
            ring(w[0], w[1]);
            // The hour:minute message names the failing row.
            assertEquals(w[0] + ":" + w[1], w[2], progress(AchievementENUM.F));
            assertEquals(w[0] + ":" + w[1], w[3], progress(AchievementENUM.G));
        }
        // The weekday comes from the real clock, so the expected A and B values depend on the day
        // the test runs.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        boolean weekend = day == Calendar.SATURDAY || day == Calendar.SUNDAY;
        assertEquals(weekend ? 0 : 1, progress(AchievementENUM.A));
        assertEquals(weekend ? 1 : 0, progress(AchievementENUM.B));
        // H is never reset, so the eight rings of the loop give 8.
        assertEquals(8, progress(AchievementENUM.H));
        // eight rings today count as one day
        assertEquals(1, progress(AchievementENUM.C));

        // rang on each of the six days before: today makes seven in a row
        long today = (Long) SPUtil.get(app, "last_ring_day", 0L);
        // The previous ring now looks one day old, with a six-day run stored, so the next ring
        // extends the run.
        SPUtil.put(app, "last_ring_day", today - 1);
        SPUtil.put(app, "continuous_ring_days", 6);
        ring(8, 0);
        assertEquals(7, progress(AchievementENUM.C));
        assertEquals(7, progress(AchievementENUM.D));

        // a day missed: the run starts again, a reached achievement stays
        SPUtil.put(app, "last_ring_day", today - 2);
        ring(8, 0);
        assertEquals(7, progress(AchievementENUM.C));
        assertEquals(1, progress(AchievementENUM.D));
        assertEquals(1, progress(AchievementENUM.E));
        assertEquals(10, progress(AchievementENUM.H));
        assertEquals(10, progress(AchievementENUM.I));
    }

    /**
     * Saves a fresh enabled alarm on every call and runs the receiver synchronously on the test
     * thread with its id as alarm_id.
     */
    private void ring(int hour, int minute) {
        AlarmClockBean bean = new AlarmClockBean();
        bean.setHour(hour);
        bean.setMinute(minute);
        bean.setWeeks("2,3,4,5,6,7,1");
        bean.setRepeat("每天");
        bean.setRingUrl("default_ring_url");
        bean.setOnOff(true);
        // addAlarmData returns a long row id, which is narrowed to the int extra the receiver
        // reads.
        Intent intent = new Intent(app, AlarmClockBroadcast.class).putExtra("alarm_id", (int) dao.addAlarmData(bean));
        try {
            new AlarmClockBroadcast().onReceive(app, intent);
        } catch (LinkageError noObjectBox) {
            // the history record, written last, needs ObjectBox (AlarmGoesOffTest checks it)
        }
    }

    private static String key(AchievementENUM achievement) {
        return AchievementENUM.class.getName() + achievement.name();
    }

    /**
     * Reads 0 for a counter not yet written; the cast needs the stored value to be an int.
     */
    private int progress(AchievementENUM achievement) {
        return (Integer) SPUtil.get(app, key(achievement), 0);
    }
}
