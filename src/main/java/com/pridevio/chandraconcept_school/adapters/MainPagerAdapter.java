/*
 * Supplies a two-page fragment pager. Position 0 builds a new EventsHolidaysFragment and position
 * 1 a new HolidayListFragment whenever FragmentPagerAdapter asks for an item.
 */
package com.pridevio.chandraconcept_school.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pridevio.chandraconcept_school.EventsHolidaysFragment;
import com.pridevio.chandraconcept_school.HolidayListFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // This count must stay in step with the cases in getItem.
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new EventsHolidaysFragment();
            case 1:
                return new HolidayListFragment();
        }
        // Reached only for positions outside 0 and 1, which a count of 2 never requests.
        return null;
    }
}
