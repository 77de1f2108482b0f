package com.fendalin.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.fendalin.R;
import com.fendalin.ui.MainClockActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Opens a tools-tab entry as a user does: the main screen, the tools tab, then the entry. */
final class ToolsTab {
    private ToolsTab() {
    }

    static Activity open(int entryId) {
        // the device's default ringtone, which the countdown shows (Robolectric's device has none)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.RINGTONE, "content://media/internal/audio/media/7");
        Activity main = Robolectric.buildActivity(MainClockActivity.class).setup().get();
        main.findViewById(R.id.main_tab_tools).performClick();
        settle();
        main.findViewById(entryId).performClick();
        return start(shadowOf(main).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper a while (the lists and the countdown post work every second). */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
