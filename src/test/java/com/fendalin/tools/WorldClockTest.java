/*
 * Walks a first-time user through the world clock with Robolectric: it starts from an empty city
 * store, picks a city on the select screen, sees it shown on the clock, and removes it again. The
 * clock screen and the select screen are linked only through the intent the clock starts for a
 * result, which the test hands back to the clock itself. WorldTimeDb is the shared state: each
 * step checks that a city's isSelect flag follows what the screens show.
 */
package com.fendalin.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.PathUtils;
import com.fendalin.R;
import com.fendalin.adapter.CitySelectAdapter;
import com.fendalin.app.MyApplication;
import com.fendalin.bean.WorldTime;
import com.fendalin.db.WorldTimeDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNoException;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorldClockTest extends ToolsTab {

    /**
     * Formats the current instant as Tokyo wall-clock time, which is UTC+9 with no daylight
     * saving, so 15:30 UTC gives "00:30".
     */
    private static String tokyoNow() {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        return format.format(new Date());
    }

    @Test
    public void citiesAreSearchedFollowedShownAndUnfollowed() {
        try {
            MyApplication.getBoxStore(); // ObjectBox has no native library for Linux on Arm
        } catch (LinkageError e) {
            // Skips the test instead of failing it when the ObjectBox native library cannot be
            // loaded.
            assumeNoException(e);
        }
        WorldTimeDb.get().removeAll(); // a new user: no cities yet
        // Marks external storage as mounted before the select screen opens, because the test later
        // expects data/worldTime under the external app data path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity clock = ToolsTab.open(R.id.tools_all_time);
        RecyclerView times = clock.findViewById(R.id.time_list);
        assertEquals(0, times.getAdapter().getItemCount());

        clock.findViewById(R.id.city_select).performClick();
        // Keeps the exact intent the clock started for a result, because receiveResult below uses
        // that intent to deliver the result.
        Intent pick = shadowOf(clock).getNextStartedActivityForResult().intent;
        Activity select = ToolsTab.start(pick);
        assertTrue(new File(PathUtils.getExternalAppDataPath(), "data/worldTime").exists());
        RecyclerView list = select.findViewById(R.id.select_list);
        CitySelectAdapter cities = (CitySelectAdapter) list.getAdapter();
        assertEquals(44, cities.getItemCount());
        EditText input = select.findViewById(R.id.input);
        input.setText("DongJing");
        // The list is filtered on text change alone, with no search click, and the pinyin spelling
        // matches the Chinese city name.
        assertEquals(1, cities.getItemCount());
        assertEquals("东京", cities.getItem(0).getCity());
        input.setText("京");
        // This query is checked only after the search button is pressed.
        select.findViewById(R.id.search).performClick();
        assertEquals(2, cities.getItemCount());
        input.setText("");
        assertEquals(44, cities.getItemCount());
        input.setText("东京");
        ToolsTab.settle();
        list.getChildAt(0).performClick();
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // Read after the click, so it is the single filtered row that was tapped, and its id finds
        // the stored record.
        WorldTime tokyo = cities.getItem(0);
        assertTrue(WorldTimeDb.get().get(tokyo.getId()).isSelect());

        String before = tokyoNow();
        shadowOf(clock).receiveResult(pick, Activity.RESULT_OK, null);
        ToolsTab.settle();
        assertEquals(1, times.getAdapter().getItemCount());
        assertEquals("东京", ((TextView) times.getChildAt(0).findViewById(R.id.world_city)).getText().toString());
        String shown = ((TextView) times.getChildAt(0).findViewById(R.id.world_time)).getText().toString();
        // Accepts the Tokyo time from before or after the result is delivered, so a minute
        // rollover cannot fail the test; for example, before is "09:59" and shown is "10:00".
        assertTrue(shown, shown.equals(before) || shown.equals(tokyoNow()));

        times.getChildAt(0).performLongClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.bt_right).performClick();
        assertEquals(0, times.getAdapter().getItemCount());
        // The record is still found after removal, so the city is unmarked rather than deleted.
        assertFalse(WorldTimeDb.get().get(tokyo.getId()).isSelect());
    }
}
