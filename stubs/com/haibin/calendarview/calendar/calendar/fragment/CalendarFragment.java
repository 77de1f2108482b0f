// Stand-in for the month calendar fragment of the calendarview library: android's CalendarView
// does the work; it opens on today's month.
package com.haibin.calendarview.calendar.calendar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;

import androidx.fragment.app.Fragment;

public class CalendarFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CalendarView calendar = new CalendarView(getContext());
        // today's month: the host's framework clock starts in 1970, this class reads the real one
        calendar.setDate(System.currentTimeMillis());
        return calendar;
    }
}
