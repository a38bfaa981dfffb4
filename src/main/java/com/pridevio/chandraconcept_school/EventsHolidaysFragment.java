/*
 * Reuses HolidayListFragment's list and only changes its inherited calendarType and emptyMessage
 * fields. It also adds a tap handler that opens FulldescofEventsHolidays with the tapped row's id.
 */
package com.pridevio.chandraconcept_school;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.Nullable;

// The EVENTS tab of Parent_EvAndHolActivity: HolidayListFragment's list, of the calendar's events (type "3")
public class EventsHolidaysFragment extends HolidayListFragment {

    public EventsHolidaysFragment() {
        // These fields are set in the constructor, so they already hold before any lifecycle call
        // reaches the superclass.
        calendarType = "3";
        emptyMessage = "Events Are Not Available";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The listener is attached after super.onCreateView has returned the view. position
        // indexes holidayIds, so that list must keep the same order as the list's rows.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                                    long arg3) {
                Intent intent = new Intent(getActivity(), FulldescofEventsHolidays.class);
                intent.putExtra("event_id", holidayIds.get(position));

                startActivity(intent);
            }
        });
        return view;
    }
}
