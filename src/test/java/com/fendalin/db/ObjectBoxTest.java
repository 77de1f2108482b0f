/*
 * Round-trips two ObjectBox entities through MyApplication's BoxStore: a WorldTime parsed from
 * JSON with Gson and stored through WorldTimeDb, and an AlarmClockHistoryBean stored through a Box
 * taken from the store. store() turns a LinkageError from opening the store into a skipped test,
 * so where the native library can't load, the test is ignored rather than failed.
 */
package com.fendalin.db;

import com.fendalin.app.MyApplication;
import com.fendalin.bean.AlarmClockHistoryBean;
import com.fendalin.bean.WorldTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNoException;

@RunWith(RobolectricTestRunner.class)
public class ObjectBoxTest {
    /** ObjectBox has no native library for Linux on Arm: there the store can't open. */
    static BoxStore store() {
        try {
            return MyApplication.getBoxStore();
        } catch (LinkageError e) {
            // assumeNoException throws an assumption failure, so the return below never runs; it
            // only satisfies the compiler.
            assumeNoException(e);
            return null;
        }
    }

    @Test
    public void worldTimeAndHistoryGoInAndComeBack() {
        // Called first so that an unloadable native library skips the test before WorldTimeDb
        // touches the store.
        store();
        WorldTime city = new com.google.gson.Gson().fromJson(
                "{\"time\":\"Asia/Tokyo\",\"city\":\"东京\",\"country\":\"日本\",\"pinyin\":\"dongjing\"}", WorldTime.class);
        city.setSelect(true);
        long cityId = WorldTimeDb.get().put(city);
        WorldTime cityBack = WorldTimeDb.get().get(cityId);
        assertEquals("东京", cityBack.getCity());
        assertEquals("Asia/Tokyo", cityBack.getTime());
        assertEquals("dongjing", cityBack.getPinyin());
        assertTrue(cityBack.isSelect());

        Box<AlarmClockHistoryBean> box = MyApplication.getBoxStore().boxFor(AlarmClockHistoryBean.class);
        AlarmClockHistoryBean record = new AlarmClockHistoryBean();
        record.clockId = 3;
        record.clockName = "起床";
        record.time = new Date(1700000000000L);
        // put returns the new id and get reads the record back with it; the Date comes back as the
        // same millisecond value.
        AlarmClockHistoryBean back = box.get(box.put(record));
        assertEquals(3, back.clockId);
        assertEquals("起床", back.clockName);
        assertEquals(1700000000000L, back.time.getTime());
    }
}
