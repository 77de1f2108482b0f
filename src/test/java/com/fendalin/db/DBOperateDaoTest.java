/*
 * Checks DBOperateDao against an on-device SQLite file under Robolectric. One test saves a fully
 * filled AlarmClockBean, reads it back by id, updates it, lists it and deletes it, while recording
 * the events DBOperateDao.Event posts. The other builds a version-1 alarminfo table by hand, opens
 * it through a new DBOperateDao, and expects the old row back with sleep 0 and call false. setUp
 * must run first, because the helper is static and has to point at each test's application.
 */
package com.fendalin.db;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.fendalin.bean.AlarmClockBean;
import com.google.common.eventbus.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DBOperateDaoTest {
    /**
     * Event names posted on DBOperateDao.Event while this object is registered, in arrival order.
     * JUnit makes a new instance for each test, so the list starts empty each time.
     */
    private final List<String> heard = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the helper is static: point it at this test's application
        new DBOperateDao(app);
    }

    @Subscribe
    public void onEvent(String event) {
        heard.add(event);
    }

    @Test
    public void savedAlarmIsReadBackWholeUpdatedAndDeleted() {
        DBOperateDao dao = DBOperateDao.getInstance(app);
        // Registered before the insert so the insert, update and delete are all heard. It is
        // unregistered at the end because Event is static and would otherwise keep holding this
        // test object.
        DBOperateDao.Event.register(this);
        AlarmClockBean bean = new AlarmClockBean();
        bean.setHour(6);
        bean.setMinute(45);
        bean.setRepeat("工作日");
        bean.setWeeks("2,3,4,5,6");
        bean.setTag("起床");
        bean.setRingName("默认铃声");
        bean.setRingUrl("default_ring_url");
        bean.setVibrate(true);
        bean.setOnOff(true);
        bean.setSleep(10);
        bean.setCall(true);
        bean.setUserid("u1");
        bean.setMobile("13800000000");
        // addAlarmData returns the row id as a long; the reads and the delete below are given it
        // as an int.
        int id = (int) dao.addAlarmData(bean);

        AlarmClockBean back = dao.alterAlarmData(id);
        assertEquals(id, back.getId());
        assertEquals(6, back.getHour());
        assertEquals(45, back.getMinute());
        assertEquals("工作日", back.getRepeat());
        assertEquals("2,3,4,5,6", back.getWeeks());
        assertEquals("起床", back.getTag());
        assertEquals("默认铃声", back.getRingName());
        assertEquals("default_ring_url", back.getRingUrl());
        assertTrue(back.isVibrate());
        assertTrue(back.isOnOff());
        assertEquals(10, back.getSleep());
        assertTrue(back.isCall());
        assertEquals("u1", back.getUserid());
        assertEquals("13800000000", back.getMobile());

        // Weeks is set to null here and read back below as the text "null". That shows the update
        // writes the null field as that four-letter string, not as SQL NULL.
        back.setWeeks(null);
        back.setOnOff(false);
        back.setSleep(0);
        dao.updateAlarmData(back);
        // get(0) is this alarm because it is the only row this test inserted.
        AlarmClockBean updated = dao.alterAllAlarmData().get(0);
        assertEquals("null", updated.getWeeks());
        assertFalse(updated.isOnOff());
        assertEquals(0, updated.getSleep());

        // deleteAlarmData returns the number of rows removed, 1 here; after that, alterAlarmData
        // gives null for the id.
        assertEquals(1, dao.deleteAlarmData(id));
        assertNull(dao.alterAlarmData(id));
        // Exactly one event per write, in call order; the reads in between post nothing.
        assertEquals(Arrays.asList("insert", "update", "delete"), heard);
        DBOperateDao.Event.unregister(this);
    }

    @Test
    public void versionOneTableKeepsItsAlarmsWithTheNewColumns() {
        // Hand-made alarm.db with only the ten version-1 columns (no sleep, call, userid or
        // mobile) and user_version set to 1.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("alarm.db"), null);
        old.execSQL("create table alarminfo (id integer primary key autoincrement, hour integer, minute integer, repeat varchar(20), weeks varchar(20), tag varchar(20), ringName varchar(60), ringUrl varchar(60), vibrate integer, onOff integer)");
        old.execSQL("insert into alarminfo (hour, minute, repeat, weeks, tag, ringName, ringUrl, vibrate, onOff) values (7, 30, '每天', '2,3,4,5,6,7,1', '闹钟', '默认铃声', 'default_ring_url', 1, 1)");
        old.setVersion(1);
        // Closed before DBOperateDao opens the same file, so the helper finds version 1 on a
        // released file.
        old.close();

        // A fresh DBOperateDao opens the old file. Sleep 0 and call false on the old row are the
        // values the added columns give to rows that already existed.
        List<AlarmClockBean> alarms = new DBOperateDao(app).alterAllAlarmData();
        assertEquals(1, alarms.size());
        assertEquals(7, alarms.get(0).getHour());
        assertEquals(0, alarms.get(0).getSleep());
        assertFalse(alarms.get(0).isCall());
    }
}
