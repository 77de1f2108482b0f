/*
 * Opens the calendar and weather entries of the tools tab through ToolsTab and checks what each
 * host activity holds: the calendar host's first fragment is a CalendarFragment, while the weather
 * host has no fragment and an empty content view.
 */
package com.fendalin.tools;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.fendalin.R;
import com.haibin.calendarview.calendar.calendar.fragment.CalendarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ToolsEntriesTest extends ToolsTab {

    @Test
    public void calendarEntryOpensTheMonthCalendar() {
        FragmentActivity host = (FragmentActivity) ToolsTab.open(R.id.tools_calendar);
        assertTrue(host.getSupportFragmentManager().getFragments().get(0) instanceof CalendarFragment);
    }

    @Test
    public void weatherEntryOpensTheHostWithNoFragment() {
        FragmentActivity host = (FragmentActivity) ToolsTab.open(R.id.tools_weather);
        assertTrue(host.getSupportFragmentManager().getFragments().isEmpty());
        // The content view has no children at all, not just no fragment.
        assertEquals(0, ((ViewGroup) host.findViewById(android.R.id.content)).getChildCount());
    }
}
