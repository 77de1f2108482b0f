/*
 * Robolectric tests for the main screen's alarm list and the alarm editor, built on the dao,
 * build, edit, idle, scheduled and app members of AlarmScreens. Most tests click real views, then
 * compare three things: the rows shown, the alarms the dao holds, and the scheduled times per
 * alarm id, checked against AlarmUtil.calculateNextTime. The last two tests call calculateNextTime
 * and DateUtils directly.
 */
package com.fendalin.alarms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.fendalin.R;
import com.fendalin.bean.AlarmClockBean;
import com.fendalin.ui.AlarmSetActivity;
import com.fendalin.ui.AttentionActivity;
import com.fendalin.ui.MainClockActivity;
import com.fendalin.utils.AlarmUtil;
import com.fendalin.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alarms tab's list, add, edit, repeat and delay, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AlarmListEditTest extends AlarmScreens {

    @Test
    public void listShowsEverySavedAlarmInsertsTheDefaultOnceAndSchedulesTheEnabled() {
        AlarmClockBean nap = new AlarmClockBean();
        nap.setHour(13);
        nap.setMinute(5);
        nap.setRepeat("只响一次");
        nap.setTag("午睡");
        dao.addAlarmData(nap);
        // The main screen starts twice, so the expected two rows show that the default alarm is
        // inserted only once.
        startMain();
        MainClockActivity main = startMain();
        assertEquals(List.of("13:05 只响一次 午睡 关", "08:00 周一至周五 起床闹钟 开"), rows(main));
        // Index 1 is the default alarm, listed after the nap.
        int id = dao.alterAllAlarmData().get(1).getId();
        // The nap is off, so only the default 08:00 weekday alarm is scheduled.
        Map<Integer, Long> weekdays = Map.of(id, AlarmUtil.calculateNextTime(8, 0, "2,3,4,5,6", "周一至周五"));
        assertEquals(weekdays, scheduled());
        // the reloaded list binds the row of the alarm that was off to the one that is on
        dao.deleteAlarmData(dao.alterAllAlarmData().get(0).getId());
        idle();
        assertEquals(List.of("08:00 周一至周五 起床闹钟 开"), rows(main));
        // Deleting the alarm that was off leaves the schedule unchanged.
        assertEquals(weekdays, scheduled());
    }

    @Test
    public void addShowsTheNoticeOnceThenSavesSchedulesAndListsTheAlarm() {
        MainClockActivity main = startMain();
        main.findViewById(R.id.add_clock).performClick();
        AlarmSetActivity set = build(AlarmSetActivity.class, shadowOf(main).getNextStartedActivity()).get();
        assertEquals("添加闹钟 每天", text(set, R.id.action_title) + " " + text(set, R.id.repeat_describe));
        assertEquals(View.GONE, set.findViewById(R.id.alarm_delete).getVisibility());

        // The first save opens the notice screen instead of saving. Building that screen stores
        // first_attention as false, and the dao still holds only the default alarm.
        set.findViewById(R.id.ic_action_add).performClick();
        Intent notice = shadowOf(set).getNextStartedActivity();
        assertEquals(AttentionActivity.class.getName(), notice.getComponent().getClassName());
        build(AttentionActivity.class, notice);
        assertEquals(false, SPStaticUtils.getBoolean("first_attention", true));
        assertEquals(1, dao.alterAllAlarmData().size());

        long before = System.currentTimeMillis();
        // The second save goes through: the editor finishes and a toast tells how long until it
        // rings.
        set.findViewById(R.id.ic_action_add).performClick();
        idle();
        assertTrue(set.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("后开始响铃"));
        AlarmClockBean added = dao.alterAllAlarmData().get(1);
        // A new alarm defaults to every day, its weeks listed from Monday (2) round to Sunday (1).
        assertEquals("每天 2,3,4,5,6,7,1 true", added.getRepeat() + " " + added.getWeeks() + " " + added.isOnOff());
        assertEquals(String.format("%02d:%02d 每天 闹钟 开", added.getHour(), added.getMinute()), rows(main).get(1));
        long next = AlarmUtil.calculateNextTime(added.getHour(), added.getMinute(), added.getWeeks(), added.getRepeat());
        assertEquals(next, (long) scheduled().get(added.getId()));
        // Both the default and the new alarm are scheduled.
        assertEquals(2, scheduled().size());
        // the alarm is set to the current minute: it rings in a day
        assertTrue(next > before && next <= before + 24 * 3600_000L);
    }

    @Test
    public void editingARowSavesItOnLeavingAndTheListAndScheduleFollow() {
        MainClockActivity main = startMain();
        // Tapping the first row opens the editor with that alarm's id as alarm_id.
        row(main, 0).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        int id = dao.alterAllAlarmData().get(0).getId();
        assertEquals(id, edit.getIntExtra("alarm_id", -1));
        ActivityController<AlarmSetActivity> screen = build(AlarmSetActivity.class, edit);
        AlarmSetActivity set = screen.get();
        assertEquals("编辑闹钟 周一至周五", text(set, R.id.action_title) + " " + text(set, R.id.repeat_describe));
        assertEquals(View.VISIBLE, set.findViewById(R.id.alarm_delete).getVisibility());

        NumberPicker hour = (NumberPicker) ((ViewGroup) set.findViewById(R.id.wheel_hour)).getChildAt(0);
        hour.setValue(9);
        // setValue does not notify the change listener, so the test calls it as a swipe would.
        shadowOf(hour).getOnValueChangeListener().onValueChange(hour, 8, 9);
        ((TextView) set.findViewById(R.id.tag_edit_text)).setText("上班");
        // Adding Saturday appends 7 with a trailing comma, and vibrate_btn switches vibration off.
        set.findViewById(R.id.tog_btn_saturday).performClick();
        set.findViewById(R.id.vibrate_btn).performClick();
        // Nothing is checked until the editor has gone back, been destroyed and idled.
        set.onBackPressed();
        screen.pause().stop().destroy();
        idle();

        AlarmClockBean saved = dao.alterAlarmData(id);
        assertEquals("2,3,4,5,6,7, false", saved.getWeeks() + " " + saved.isVibrate());
        assertEquals(List.of("09:00 周一、二、三、四、五、六 上班 开"), rows(main));
        // The schedule follows the new hour and days.
        assertEquals(Map.of(id, AlarmUtil.calculateNextTime(9, 0, "2,3,4,5,6,7,", "周一、二、三、四、五、六")), scheduled());
    }

    @Test
    public void dayTogglesAndTheRepeatDialogGiveTheRepeatTextAndWeeks() {
        startMain();
        int id = dao.alterAllAlarmData().get(0).getId();
        // With first_attention false, each save goes straight through without the notice screen.
        SPStaticUtils.put("first_attention", false);
        AlarmSetActivity set = edit(id).get();
        // Pairs of the toggles to click and the expected repeat text plus stored weeks, starting
        // from Monday to Friday. Adding the weekend gives every day, dropping the weekdays leaves
        // the weekend, and dropping that gives a one-off with weeks "null".
        String[] steps = {
                "tog_btn_saturday,tog_btn_sunday", "每天 2,3,4,5,6,7,1",
                "tog_btn_monday,tog_btn_tuesday,tog_btn_wednesday,tog_btn_thursday,tog_btn_friday", "周末 7,1",
                "tog_btn_saturday,tog_btn_sunday", "只响一次 null",
                "tog_btn_monday,tog_btn_tuesday,tog_btn_wednesday,tog_btn_thursday,tog_btn_friday", "周一至周五 2,3,4,5,6",
                "tog_btn_tuesday,tog_btn_thursday,tog_btn_friday", "周一、三 2,4,"};
        for (int i = 0; i < steps.length; i += 2) {
            for (String toggle : steps[i].split(",")) {
                set.findViewById(app.getResources().getIdentifier(toggle, "id", app.getPackageName())).performClick();
            }
            set.findViewById(R.id.ic_action_add).performClick();
            AlarmClockBean saved = dao.alterAlarmData(id);
            assertEquals(steps[i + 1], text(set, R.id.repeat_describe) + " " + saved.getWeeks());
            // The stored repeat text is the one shown.
            assertEquals(saved.getRepeat(), text(set, R.id.repeat_describe));
        }

        // An interval of 3 shows "3日" and hides the week row; it is saved and read back by a new
        // editor.
        pickRepeat(set, 3);
        assertEquals("3日 " + View.GONE, text(set, R.id.alert_repeat_value) + " " + set.findViewById(R.id.ll_week).getVisibility());
        set.findViewById(R.id.ic_action_add).performClick();
        assertEquals("3日", dao.alterAlarmData(id).getRepeat());
        AlarmSetActivity reopened = edit(id).get();
        assertEquals("3日 " + View.GONE, text(reopened, R.id.alert_repeat_value) + " " + reopened.findViewById(R.id.ll_week).getVisibility());
        // 0 turns the interval off: the week row and its days are back
        pickRepeat(set, 0);
        assertEquals("关 " + View.VISIBLE, text(set, R.id.alert_repeat_value) + " " + set.findViewById(R.id.ll_week).getVisibility());
        set.findViewById(R.id.ic_action_add).performClick();
        // Saving after the interval is off brings back the days chosen before, Monday and
        // Wednesday.
        assertEquals("周一、三 2,4,", dao.alterAlarmData(id).getRepeat() + " " + dao.alterAlarmData(id).getWeeks());
    }

    @Test
    public void delayChoiceIsStoredShownAndMarkedAndClosingGivesZero() {
        startMain();
        int id = dao.alterAllAlarmData().get(0).getId();
        // Runs for row 3 and then row 0; the next subtraction ends the loop.
        for (int row = 3; row >= 0; row -= 3) {
            ActivityController<AlarmSetActivity> screen = edit(id);
            AlarmSetActivity set = screen.get();
            set.findViewById(R.id.delayselect_menu).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Idling lets the dialog's list lay out its rows before one is clicked.
            idle();
            ListView list = dialog.findViewById(R.id.list_view);
            list.getChildAt(row).performClick();
            dialog.findViewById(R.id.yes_btn).performClick();
            assertEquals(row == 3 ? "10分钟" : "关闭", text(set, R.id.delay_openStaue));
            // After the editor is destroyed, the stored sleep is 10 for row 3 and 0 for row 0,
            // whose text is "关闭".
            screen.pause().stop().destroy();
            assertEquals(row == 3 ? 10 : 0, dao.alterAlarmData(id).getSleep());
            AlarmSetActivity again = edit(id).get();
            assertEquals(row == 3 ? "10分钟" : "关闭", text(again, R.id.delay_openStaue));
            if (row == 3) {
                // the reopened editor's dialog marks the saved choice
                again.findViewById(R.id.delayselect_menu).performClick();
                idle();
                ListView marks = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
                assertTrue(((RadioButton) marks.getChildAt(3).findViewById(R.id.rb_delay_select)).isChecked());
            }
        }
    }

    /** calculateNextTime, with the clock's zone set so that it is between 12:00 and 13:00 now. */
    @Test
    public void nextTimeOfWeekListsDayIntervalsAndOneOffAlarms() {
        TimeZone zone = TimeZone.getDefault();
        // utcHour is the current UTC hour.
        int utcHour = (int) (System.currentTimeMillis() / 3600_000L % 24);
        // The offset falls in -11..12 with utcHour + offset ≡ 12 (mod 24), so local time is 12:xx.
        // Example: utcHour 20 gives (-8 + 35) % 24 - 11 = -8, so GMT-8 and 12:xx local.
        int offset = ((12 - utcHour) % 24 + 35) % 24 - 11;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
        try {
            int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            // today and the day after tomorrow (1 = Sunday ... 7 = Saturday)
            String weeks = today + "," + ((today + 1) % 7 + 1);
            // 18:00 is still to come today, 06:00 has passed
            assertEquals(at(0, 18), AlarmUtil.calculateNextTime(18, 0, weeks, "周"));
            // A trailing comma gives the same times.
            assertEquals(at(0, 18), AlarmUtil.calculateNextTime(18, 0, weeks + ",", "周"));
            assertEquals(at(2, 6), AlarmUtil.calculateNextTime(6, 0, weeks, "周"));
            assertEquals(at(2, 6), AlarmUtil.calculateNextTime(6, 0, weeks + ",", "周"));
            // Only today is listed and 06:00 has passed, so the same weekday next week is
            // returned.
            assertEquals(at(7, 6), AlarmUtil.calculateNextTime(6, 0, today + ",", "周"));
            // "3日" ignores the weeks: 18:00 today, or 06:00 three days on.
            assertEquals(at(0, 18), AlarmUtil.calculateNextTime(18, 0, "2,3,4,5,6,7,1", "3日"));
            assertEquals(at(3, 6), AlarmUtil.calculateNextTime(6, 0, "2,3,4,5,6,7,1", "3日"));
            // A one-off alarm rings today if its time is still to come, else tomorrow.
            assertEquals(at(0, 18), AlarmUtil.calculateNextTime(18, 0, "null", "只响一次"));
            assertEquals(at(1, 6), AlarmUtil.calculateNextTime(6, 0, "null", "只响一次"));
        } finally {
            // Restores the zone so later tests run in the usual one.
            TimeZone.setDefault(zone);
        }
    }

    /** The device set to 12-hour time: the time text keeps morning and afternoon apart and reads back. */
    @Test
    public void twelveHourTimeTextTellsAfternoonFromMorningAndReadsBack() {
        // Switches the device to the 12-hour format before formatting 15:00 and 03:00.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
        long afternoon = at(0, 15);
        String text = DateUtils.formatDate(app, afternoon);
        assertNotEquals(DateUtils.formatDate(app, at(0, 3)), text);
        assertEquals(afternoon, DateUtils.getTimeMillisForDate(app, text));
    }

    /**
     * Today's date moved by the given days, at hour:00:00.000 in the default time zone.
     */
    private static long at(int days, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Opens the repeat dialog, sets its wheel straight to the number of days and confirms with OK.
     */
    private void pickRepeat(Activity set, int days) {
        set.findViewById(R.id.alert_repeat).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.np_repeat)).setValue(days);
        dialog.findViewById(R.id.bt_repeat_ok).performClick();
    }

    /**
     * Builds the main screen with no intent and runs the looper before returning it.
     */
    private MainClockActivity startMain() {
        MainClockActivity main = build(MainClockActivity.class, null).get();
        idle();
        return main;
    }

    private static View row(Activity main, int i) {
        return ((RecyclerView) main.findViewById(R.id.main_list)).getChildAt(i);
    }

    /**
     * One string per laid-out row, joining the time, repeat, tag and on/off texts with spaces.
     */
    private static List<String> rows(Activity main) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = main.findViewById(R.id.main_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.tv_time) + " " + text(row, R.id.tv_repeat) + " " + text(row, R.id.tv_tag) + " " + text(row, R.id.tv_open));
        }
        return rows;
    }

    /**
     * Finds the id in an Activity or in a View and returns its TextView text.
     */
    private static String text(Object in, int id) {
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }
}
