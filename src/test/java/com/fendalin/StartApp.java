package com.fendalin;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: opens the manifest's launcher activity under Robolectric as Android would, lets
 * the main looper run, follows the activities it starts, and prints the screen it reached (its
 * view tree) and writes it as a PNG. Run as {@code mvn -q test -Dtest=StartApp}; surefire's default
 * includes skip this class, so {@code mvn test} does not run it.
 *
 * <p>System properties: {@code steps} — comma-separated steps taken on the way:
 * {@code click:<view id>}, {@code tap:<shown text>} (its nearest clickable parent or list row),
 * {@code text:<view id or field hint>=<text>}, {@code code:<view id or field hint>} (types the digits of the
 * last message shown, waiting up to 5 s for one, such as the verification code that the sign-in
 * stand-in's message carries),
 * {@code pick:<view id>=<number>} (a number wheel), {@code back} (closing the last screen ends the run),
 * {@code wait:<ms>}; {@code wait} — how long the launcher runs before the steps (default 3000 ms, by
 * when the splash has gone on to the main screen); {@code png} — where the picture goes (default
 * target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /** The open activities, the shown one last, each with the intent that opened it. */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * This runs parallel to stack: the nth intent opened the nth activity. close hands it back
     * through receiveResult.
     */
    private final Deque<Intent> opened = new ArrayDeque<>();
    private Activity current;
    /** Set when the last screen has closed: the run ends there. */
    private boolean ended;

    @Test
    public void start() throws Exception {
        com.example.api.ApiServerStandIn.startForApp();
        Application app = RuntimeEnvironment.getApplication();
        // the device's default ringtone (Robolectric's device has none)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The media provider above answers this URI, like any other source, as a 1 s clip with no
        // preparation delay.
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, "content://media/internal/audio/media/7");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);
        // Steps start only after the launcher has had wait ms of both looper time and real time.
        settle(Long.parseLong(System.getProperty("wait", "3000")));
        String steps = System.getProperty("steps", "");
        // An empty steps property splits into one empty string, which the loop skips.
        for (String step : steps.split(",")) {
            // Once the last screen has closed, the remaining steps are ignored.
            if (step.isEmpty() || ended) continue;
            System.out.println("== step " + step);
            if (step.startsWith("click:")) {
                View v = find(step.substring(6));
                // performClick runs the listener whether or not the view is enabled or visible.
                v.performClick();
            } else if (step.startsWith("tap:")) {
                View v = findText(screen(), step.substring(4));
                if (v == null) throw new IllegalArgumentException("no view shows " + step.substring(4));
                tap(v);
            } else if (step.startsWith("pick:")) {
                // A split limit of 2 keeps any further "=" inside the value.
                String[] kv = step.substring(5).split("=", 2);
                pick(find(kv[0]), Integer.parseInt(kv[1]));
            } else if (step.startsWith("text:")) {
                String[] kv = step.substring(5).split("=", 2);
                field(kv[0]).setText(kv[1]);
            } else if (step.startsWith("code:")) {
                String message = lastToast();
                // the server's answer may take a while: up to 5 s
                for (int i = 0; message == null && i < 50; i++, message = lastToast()) settle(100);
                if (message == null) throw new IllegalStateException("no message shown to read a code from");
                // Only the message's digits are typed: "code 1234" gives 1234.
                field(step.substring(5)).setText(message.replaceAll("\\D", ""));
            } else if (step.equals("back")) {
                // A showing dialog takes the back press; otherwise the activity gets it.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                else current.onBackPressed();
            } else if (step.startsWith("wait:")) {
                settle(Long.parseLong(step.substring(5)));
                // A wait step skips the extra 500 ms settle that other steps get.
                continue;
            }
            // Every other step gets 500 ms for its effects, including any activity it starts.
            settle(500);
        }
        String toast = lastToast();
        if (toast != null) {
            System.out.println("== last toast: " + toast);
        }
        if (ended) System.out.println("== the run ends: its last screen closed");
        View root = screen();
        System.out.println("== screen: " + current.getClass().getName()
                + (root != current.getWindow().getDecorView() ? " (dialog)" : ""));
        print(root, "");
        File png = new File(System.getProperty("png", "target/screen.png")).getAbsoluteFile();
        // createBitmap throws if the root has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png);
    }

    /**
     * Runs the looper for the given time, opening each activity that is started meanwhile and
     * closing each that finishes (its result goes back to the one below, which comes back).
     */
    private void settle(long millis) {
        // The wait runs in 100 ms slices, so an activity started mid-wait opens within one slice.
        // A millis of 250 runs three slices (300 ms).
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100); // real time too, for answers that come on other threads (OkHttp)
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Only one started intent is taken per slice; any others wait for later slices.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Implicit intents, such as settings screens, name no component and are only logged.
            if (next != null && next.getComponent() != null) open(next);
            else if (next != null) System.out.println("== asks the system: " + next);
            while (!ended && current != null && current.isFinishing()) close();
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            System.out.println("== opens " + cls.getName());
            // The shown activity is paused and stopped before the new one resumes, as Android
            // orders it. One that is already finishing is left for close.
            if (!stack.isEmpty() && !current.isFinishing()) stack.peekLast().pause().stop();
            // setup drives the activity through create, start, resume and visible.
            stack.addLast(Robolectric.buildActivity(cls, intent).setup());
            opened.addLast(intent);
            current = stack.peekLast().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void close() {
        // close is called only while current is finishing, so the top of the stack is the finished
        // activity.
        ActivityController<? extends Activity> done = stack.removeLast();
        Intent intent = opened.removeLast();
        System.out.println("== closes " + done.get().getClass().getName());
        done.pause().stop().destroy();
        while (!stack.isEmpty() && stack.peekLast().get().isFinishing()) {
            // finished while another was shown over it
            System.out.println("== closes " + stack.removeLast().get().getClass().getName());
            opened.removeLast();
        }
        if (stack.isEmpty()) {
            ended = true; // current stays the screen it left
            return;
        }
        current = stack.peekLast().get();
        try {
            // This replays the closed activity's result code and data into the activity below it.
            shadowOf(current).receiveResult(intent, shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
        } catch (RuntimeException notForResult) {
            // it was started without startActivityForResult
        }
        // restart and then resume return the revealed activity to the foreground.
        stack.peekLast().restart().resume();
    }

    /** Taps a view as a finger would: its nearest clickable parent, or else its row in a list. */
    private static void tap(View v) {
        // The walk goes up through the parents and stops at the root, whose parent is not a View.
        for (View child = v; child != null; child = child.getParent() instanceof View ? (View) child.getParent() : null) {
            if (child.isClickable()) {
                child.performClick();
                return;
            }
            // List rows are usually not clickable themselves, so the AdapterView delivers an item
            // click instead.
            if (child.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) child.getParent();
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    /** The text of the last toast, whether it shows a text or a view of its own (utilcodex's ToastUtils). */
    private static String lastToast() {
        // Plain toasts give their text directly; for custom-view toasts, the first TextView is
        // read.
        if (ShadowToast.getTextOfLatestToast() != null) return ShadowToast.getTextOfLatestToast();
        Toast toast = ShadowToast.getLatestToast();
        TextView text = toast == null || toast.getView() == null ? null : first(toast.getView(), TextView.class);
        return text == null ? null : text.getText().toString();
    }

    /** A text field by its view id or its hint. */
    private EditText field(String name) {
        // getIdentifier returns 0 for an unknown name, which is then looked up as a hint or shown
        // text.
        int id = current.getResources().getIdentifier(name, "id", current.getPackageName());
        View v = id != 0 ? find(name) : findText(screen(), name);
        if (v == null) throw new IllegalArgumentException("no field " + name);
        // This throws ClassCastException if the match is a TextView but not an EditText.
        return (EditText) v;
    }

    /** Turns a number wheel to a value and tells its listener, as a swipe would. */
    private static void pick(View v, int value) {
        NumberPicker picker = first(v, NumberPicker.class);
        int old = picker.getValue();
        picker.setValue(value);
        // setValue does not notify listeners, so the private listener is read by reflection and
        // called the way a scroll would.
        NumberPicker.OnValueChangeListener listener = ReflectionHelpers.getField(picker, "mOnValueChangeListener");
        if (listener != null) listener.onValueChange(picker, old, value);
    }

    /** The view itself or its first descendant of the given class, or null. */
    private static <T extends View> T first(View v, Class<T> type) {
        // The search is depth-first, checking the parent before its children.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = first(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private View screen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog covers the activity, so its window is the one searched, printed and
        // drawn.
        if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
        return current.getWindow().getDecorView();
    }

    private View find(String idName) {
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        View v = screen().findViewById(id);
        // If the id is not in the dialog, the search falls back to the activity's window.
        if (v == null) v = current.getWindow().getDecorView().findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idName + " on " + current.getClass().getName());
        return v;
    }

    private static View findText(View v, String text) {
        // Invisible and gone subtrees are skipped, so hidden text cannot be tapped.
        if (v.getVisibility() != View.VISIBLE) return null;
        // Shown text must match in full; an EditText also matches by its hint.
        if (v instanceof TextView && (text.contentEquals(((TextView) v).getText())
                || v instanceof EditText && text.contentEquals(String.valueOf(((TextView) v).getHint())))) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // Ids made in code have no entry name and throw here; such views are printed
                // without #name.
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // an id made in code
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v instanceof CompoundButton) line.append(((CompoundButton) v).isChecked() ? " [on]" : " [off]");
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
        }
    }
}
