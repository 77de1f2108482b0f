package com.fendalin.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.fendalin.R;
import com.fendalin.ui.MainClockActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Opens a tools-tab entry as a user does: the main screen, the tools tab, then the entry. The tools tests
 * extend it: what they opened is closed after each test, so no countdown ticks and no list hears
 * DBOperateDao's static Event in the next one.
 */
abstract class ToolsTab {
    /**
     * Static, so every screen built during a test is listed here until closeOpened clears it.
     */
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    @After
    public void closeOpened() {
        for (ActivityController<?> screen : OPEN) {
            // Screens a test already destroyed itself, as recreated() does, are skipped.
            if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
        }
        OPEN.clear();
    }

    static Activity open(int entryId) {
        // the device's default ringtone, which the countdown shows (Robolectric's device has none)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.RINGTONE, "content://media/internal/audio/media/7");
        Activity main = setup(Robolectric.buildActivity(MainClockActivity.class));
        main.findViewById(R.id.main_tab_tools).performClick();
        // Runs the tab switch's posted work before the entry is clicked.
        settle();
        main.findViewById(entryId).performClick();
        return start(shadowOf(main).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) {
        try {
            // The intent must name an explicit component; the screen class is taken from it.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return setup(Robolectric.buildActivity(cls, intent));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A screen built for the intent and not yet created, for a test that drives its lifecycle; closed after the test too. */
    static <T extends Activity> ActivityController<T> screen(Class<T> cls, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent);
        OPEN.add(screen);
        return screen;
    }

    private static <T extends Activity> T setup(ActivityController<T> screen) {
        // Recorded so closeOpened destroys it after the test.
        OPEN.add(screen.setup());
        return screen.get();
    }

    /** Runs the main looper a while (the lists and the countdown post work every second). */
    static void settle() {
        // Moves the looper clock by 100 ms. The countdown ticks on real seconds, so the countdown
        // tests pair this with Thread.sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
