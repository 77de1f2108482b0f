/*
 * Drives the alarm editor's ring picker, AI-call switch and delete through Robolectric. A fake
 * media provider supplies one internal ring and two songs, and a media-info hook records every
 * data source the media player is given. Each test clicks views, takes the intents the screens
 * start, and feeds results back with receiveResult. Stored values are read back through dao only
 * after the editor has been paused, stopped and destroyed. Sleeps between taps get past the
 * picker's click debounce.
 */
package com.fendalin.alarms;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.fendalin.R;
import com.fendalin.bean.AlarmClockBean;
import com.fendalin.bean.RingSelectItem;
import com.fendalin.ui.AlarmSetActivity;
import com.fendalin.ui.MainClockActivity;
import com.fendalin.ui.PhoneSetGuideActivity;
import com.fendalin.ui.RingSelectActivity;
import com.fendalin.ui.SongSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alarm editor's ring picker and local music, its AI-call switch, and delete. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRingCallDeleteTest extends AlarmScreens {

    /** The device's audio: one internal ring, and two songs of which only the larger one is listed. */
    public static class Media extends ContentProvider {
        /**
         * Answers the internal-audio URI with a two-column cursor holding one ring, and any other
         * URI with the five-column song cursor. The song sizes sit on either side of the listing
         * cutoff: 800001 bytes is listed and 800000 is not, so Beep checks that the limit is
         * exclusive.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (uri.equals(MediaStore.Audio.Media.INTERNAL_CONTENT_URI)) {
                MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA});
                c.addRow(new Object[]{"Morning.ogg", "/system/media/audio/alarms/Morning.ogg"});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE});
            c.addRow(new Object[]{"Singer-Sunrise.mp3", "<unknown>", "/sdcard/Music/Singer-Sunrise.mp3", 180000, 800001});
            c.addRow(new Object[]{"Beep.mp3", "<unknown>", "/sdcard/Music/Beep.mp3", 2000, 800000});
            return c;
        }

        /**
         * The other provider methods do nothing, because the tests only read.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Registers the fake provider under the media authority before any screen queries it. The
     * media-info hook records each source and answers with a 1000 ms duration and no preparation
     * delay, so played rings can be checked by set membership.
     */
    @Test
    public void ringPickerListsPlaysAndReturnsTheChoiceLocalMusicAndNoRingKeepsVibrateOn() throws InterruptedException {
        Robolectric.setupContentProvider(Media.class, "media");
        Set<DataSource> played = new HashSet<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        // The alarm starts with vibrate off, which the last section of this test relies on.
        int id = addAlarm(false);
        ActivityController<AlarmSetActivity> screen = edit(id);
        AlarmSetActivity set = screen.get();

        Thread.sleep(600); // the ring picker ignores a tap within 500 ms of the last one (on the wall clock)
        set.findViewById(R.id.ring_llyt).performClick();
        // This intent is kept and passed to both receiveResult calls below.
        Intent pick = shadowOf(set).getNextStartedActivityForResult().intent;
        ActivityController<RingSelectActivity> ring = build(RingSelectActivity.class, pick);
        ListView rings = ring.get().findViewById(R.id.lv_ring);
        // The two fixed rows come first, then the internal ring with its extension dropped:
        // Morning.ogg shows as Morning.
        assertEquals(List.of("默认铃声", "无铃声", "Morning"), names(rings));
        // Clicking index 2, the Morning row, previews it, and the hook records its DATA path.
        rings.performItemClick(rings.getChildAt(2), 2, 0);
        assertTrue(played.contains(DataSource.toDataSource("/system/media/audio/alarms/Morning.ogg")));

        // local music: songs over 800000 bytes, "singer-song" shows the song
        Thread.sleep(600);
        ring.get().findViewById(R.id.rl_local_music).performClick();
        Intent local = shadowOf(ring.get()).getNextStartedActivityForResult().intent;
        // The picker is stopped while the song list is on top and restarted afterwards, and its
        // rows must come through that cycle unchanged.
        ring.pause().stop();
        ActivityController<SongSelectActivity> song = build(SongSelectActivity.class, local);
        ListView songs = song.get().findViewById(R.id.lv_song);
        // Only Singer-Sunrise.mp3 passes the size filter, and the text after its hyphen gives
        // Sunrise.mp3.
        assertEquals(List.of("Sunrise.mp3"), names(songs));
        songs.performItemClick(songs.getChildAt(0), 0, 0);
        assertTrue(played.contains(DataSource.toDataSource("/sdcard/Music/Singer-Sunrise.mp3")));
        song.get().findViewById(R.id.song_select_save).performClick();
        song.pause().stop().destroy();
        ring.restart().resume();
        assertEquals(List.of("默认铃声", "无铃声", "Morning"), names(rings));

        // Saving after the song list returns hands the song back, not Morning, so the editor's
        // description becomes Sunrise.mp3.
        ring.get().findViewById(R.id.ring_select_save).performClick();
        assertTrue(ring.get().isFinishing());
        Intent chosen = shadowOf(ring.get()).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(ring.get()).getResultCode());
        shadowOf(set).receiveResult(pick, Activity.RESULT_OK, chosen);
        assertEquals("Sunrise.mp3", ((TextView) set.findViewById(R.id.ring_describe)).getText().toString());

        // after a fresh start of the app, opened on that song and left at once, the picker hands the song back
        RingSelectItem.getInstance().setName(null);
        RingSelectItem.getInstance().setUrl(null);
        Thread.sleep(600);
        set.findViewById(R.id.ring_llyt).performClick();
        Intent again = shadowOf(set).getNextStartedActivityForResult().intent;
        ActivityController<RingSelectActivity> reopened = build(RingSelectActivity.class, again);
        assertEquals(List.of("默认铃声", "无铃声", "Morning"), names(reopened.get().findViewById(R.id.lv_ring)));
        // Cancel is tapped, not save, yet the result intent still carries the earlier song's name
        // and path.
        reopened.get().findViewById(R.id.ring_select_cancel).performClick();
        Intent kept = shadowOf(reopened.get()).getResultIntent();
        assertEquals("Sunrise.mp3 /sdcard/Music/Singer-Sunrise.mp3", kept.getStringExtra("ring_name") + " " + kept.getStringExtra("ring_url"));

        // "no ring" with vibrate off: vibrate is turned on and stays on
        CompoundButton vibrate = set.findViewById(R.id.vibrate_btn);
        assertFalse(vibrate.isChecked());
        // The no-ring result arrives while vibrate is off, and the click that follows leaves it
        // checked. The stored row later shows the no-ring name, its URL and vibrate true.
        shadowOf(set).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("ring_name", "无铃声").putExtra("ring_url", "no_ring_url"));
        vibrate.performClick();
        assertTrue(vibrate.isChecked());
        // The editor is destroyed before dao is read, so the values checked are those present
        // after teardown.
        screen.pause().stop().destroy();
        AlarmClockBean saved = dao.alterAlarmData(id);
        assertEquals("无铃声 no_ring_url true", saved.getRingName() + " " + saved.getRingUrl() + " " + saved.isVibrate());
    }

    /**
     * Uses an alarm with vibrate on. With no aiPhoneNumber stored, the switch click leaves it
     * unchecked and starts the phone guide. Once a value is stored, the same click checks it and
     * starts nothing.
     */
    @Test
    public void aiCallSwitchWithoutANumberTurnsOffAndOpensTheGuideWithOneSetsNoRingAndCall() {
        int id = addAlarm(true);
        ActivityController<AlarmSetActivity> screen = edit(id);
        AlarmSetActivity set = screen.get();
        CompoundButton call = set.findViewById(R.id.tv_call_switch);
        call.performClick();
        assertFalse(call.isChecked());
        assertEquals("关", ((TextView) set.findViewById(R.id.tv_call)).getText().toString());
        assertEquals(PhoneSetGuideActivity.class.getName(), startedScreen());

        // Storing any value under aiPhoneNumber is all the second click needs.
        SPStaticUtils.put("aiPhoneNumber", "13800000000");
        call.performClick();
        assertTrue(call.isChecked());
        assertEquals("开", ((TextView) set.findViewById(R.id.tv_call)).getText().toString());
        assertNull(startedScreen());
        screen.pause().stop().destroy();
        // Turning the call on also replaced the ring: the stored name is now the no-ring entry,
        // not the default that addAlarm set.
        AlarmClockBean saved = dao.alterAlarmData(id);
        assertEquals("无铃声 true", saved.getRingName() + " " + saved.isCall());
        // reopened, the editor shows the saved call
        set = edit(id).get();
        assertTrue(((CompoundButton) set.findViewById(R.id.tv_call_switch)).isChecked());
        assertEquals("开", ((TextView) set.findViewById(R.id.tv_call)).getText().toString());
    }

    /**
     * The list starts with two rows: the new alarm and an 08:00 alarm, which is the one still
     * listed after the delete.
     */
    @Test
    public void deleteAfterConfirmingRemovesUnschedulesClosesAndTheListDropsIt() {
        int id = addAlarm(true);
        ActivityController<MainClockActivity> main = build(MainClockActivity.class, null);
        idle();
        assertEquals(2, list(main.get()).size());
        assertTrue(scheduled().containsKey(id));

        ActivityController<AlarmSetActivity> screen = edit(id);
        AlarmSetActivity set = screen.get();
        set.findViewById(R.id.alarm_delete).performClick();
        // bt_left dismisses the dialog without deleting, so the editor stays open. bt_right then
        // confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_left).performClick();
        assertFalse(set.isFinishing());
        set.findViewById(R.id.alarm_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_right).performClick();
        assertTrue(set.isFinishing());
        screen.pause().stop().destroy();
        // idle lets the main list pick up the removal before its rows are read.
        idle();
        assertNull(dao.alterAlarmData(id));
        assertFalse(scheduled().containsKey(id));
        // Exactly one alarm stays scheduled: the 08:00 one that remains listed.
        assertEquals(1, scheduled().size());
        assertEquals(List.of("08:00"), list(main.get()));
    }

    /**
     * Stores an enabled daily 07:30 alarm with all seven week values and the default ring. It
     * returns the row id from dao.addAlarmData, narrowed to int.
     */
    private int addAlarm(boolean vibrate) {
        AlarmClockBean bean = new AlarmClockBean();
        bean.setHour(7);
        bean.setMinute(30);
        bean.setRepeat("每天");
        bean.setWeeks("2,3,4,5,6,7,1");
        bean.setTag("晨跑");
        bean.setRingName("默认铃声");
        bean.setRingUrl("default_ring_url");
        bean.setVibrate(vibrate);
        bean.setOnOff(true);
        return (int) dao.addAlarmData(bean);
    }

    /** The rows the list shows, once the loader has answered and the list is laid out. */
    private static List<String> names(ListView list) {
        // Polls up to 200 times, 10 ms apart (about 2 s), draining the main looper each time until
        // the loader has set an adapter. If no adapter ever appears the loop just ends, and with
        // no children the result is an empty list.
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Rethrown unchecked, so callers need not declare InterruptedException.
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last idle lets layout create the child rows. Only rows laid out as children are
        // counted.
        idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.ring_list_display_name)).getText().toString());
        }
        return names;
    }

    /** The times the alarms tab lists. */
    private static List<String> list(Activity main) {
        // Reads the time text of each laid-out child of main_list, in display order.
        androidx.recyclerview.widget.RecyclerView rows = main.findViewById(R.id.main_list);
        List<String> times = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            times.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_time)).getText().toString());
        }
        return times;
    }
}
