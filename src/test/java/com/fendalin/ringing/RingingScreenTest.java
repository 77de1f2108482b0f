/*
 * Opens AlarmClockOnTimeActivity with a built alarm and checks what it plays and shows. A built-in
 * ring plays, a chosen file plays in a loop, and the alarm vibrates when asked. When there is no
 * ring or the ring volume is 0, it only vibrates. The back key is ignored, and only sliding the
 * bar closes the screen and opens MainClockActivity. A second test posts a countdown end through
 * ReTimeLoopActivity.Event and expects the default ringtone to start. Every MediaPlayer created is
 * collected in creation order, so later cases can check that no new player was made.
 */
package com.fendalin.ringing;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fendalin.R;
import com.fendalin.bean.AlarmClockBean;
import com.fendalin.bean.ReTimeBean;
import com.fendalin.cn.fendalin.ui.AlarmClockOnTimeActivity;
import com.fendalin.ui.MainClockActivity;
import com.fendalin.ui.ReTimeLoopActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RingingScreenTest {
    /**
     * Filled by the create listener in creation order: index 0 is the first screen's player, and
     * index 1 is the file's player.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private Application app;
    private AudioManager audio;
    private ShadowVibrator vibrator;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // A nonzero ring volume lets the ring play; the last case sets it to 0.
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        // Every source reports 60 s, so players can be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @Test
    public void playsTheAlarmsRingAndOnlyTheSlideStopsIt() {
        ActivityController<AlarmClockOnTimeActivity> ringing = open(alarm("default_ring_url", true));
        AlarmClockOnTimeActivity screen = ringing.get();
        // The tag string comes from the alarm built below.
        assertEquals("起床", ((TextView) screen.findViewById(R.id.ontime_tag)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.ontime_time)).getText().toString().matches("\\d\\d:\\d\\d"));
        MediaPlayer player = players.get(0);
        // The default_ring_url value selects the app's raw default ring.
        assertEquals(R.raw.ring_weac_alarm_clock_default, shadowOf(player).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertTrue(vibrator.isVibrating());

        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // A full back key press leaves the screen open.
        assertFalse(screen.isFinishing());

        View bar = screen.findViewById(R.id.my_sliding_view);
        // The bar has no layout in the test, so it is given a 720 × 1280 frame. The drag at y =
        // 1000 then moves from x = 20 to x = 700, across most of its width.
        bar.layout(0, 0, 720, 1280);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 1000, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 400, 1000, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 700, 1000, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 700, 1000, 0));
        assertTrue(screen.isFinishing());
        assertEquals(MainClockActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ringing.pause().stop().destroy();
        // END is the state a released player reaches, so closing the screen both releases the
        // player and stops the vibration.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(vibrator.isVibrating());

        // a chosen file loops; no vibration unless asked
        String file = "/sdcard/Music/morning.mp3";
        ringing = open(alarm(file, false));
        player = players.get(1);
        // The player reads the path given as the ring.
        assertEquals(DataSource.toDataSource(file), shadowOf(player).getDataSource());
        assertTrue(player.isLooping());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertFalse(vibrator.isVibrating());
        ringing.pause().stop().destroy();

        // no ring: only vibrates
        ringing = open(alarm("no_ring_url", true));
        // The count stays at 2: no player was created for no_ring_url.
        assertEquals(2, players.size());
        assertTrue(vibrator.isVibrating());
        ringing.pause().stop().destroy();

        // ring volume 0: only vibrates, whatever the ring
        audio.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        ringing = open(alarm("default_ring_url", false));
        // The count stays at 2 even with the default ring: a silent ring volume takes precedence
        // over the ring choice.
        assertEquals(2, players.size());
        assertTrue(vibrator.isVibrating());
        ringing.pause().stop().destroy();
    }

    @Test
    public void countdownEndSoundsTheDefaultRingtone() {
        // A blank bean stands for a finished countdown; idling runs what its end posts.
        ReTimeLoopActivity.Event.post(new ReTimeBean());
        shadowOf(Looper.getMainLooper()).idle();
        boolean rang = false;
        for (MediaPlayer player : players) {
            // Passes if any player was started on the system default ringtone URI.
            rang |= Settings.System.DEFAULT_RINGTONE_URI.equals(shadowOf(player).getSourceUri())
                    && shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED;
        }
        assertTrue(rang);
    }

    /**
     * Only the ring and the vibrate flag vary; the fixed tag string is the one checked on the
     * ontime_tag view.
     */
    private static AlarmClockBean alarm(String ringUrl, boolean vibrate) {
        return new AlarmClockBean(1, 7, 0, "每天", "2,3,4,5,6,7,1", "起床", "铃声", ringUrl, vibrate, true);
    }

    private ActivityController<AlarmClockOnTimeActivity> open(AlarmClockBean bean) {
        Intent intent = new Intent(app, AlarmClockOnTimeActivity.class).putExtra("alarm_clock", bean);
        // setup runs create, start and resume, and idling then runs work those steps posted, such
        // as starting playback.
        ActivityController<AlarmClockOnTimeActivity> controller = Robolectric.buildActivity(AlarmClockOnTimeActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}
