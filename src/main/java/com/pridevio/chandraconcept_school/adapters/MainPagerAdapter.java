package com.pridevio.chandraconcept_school.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.h;
import androidx.fragment.app.k;

import com.pridevio.chandraconcept_school.EventsHolidaysFragment;
import com.pridevio.chandraconcept_school.HolidayListFragment;

public class MainPagerAdapter extends k {

    public MainPagerAdapter(h fm) {
        super(fm);
    }

    @Override
    public int a() {
        return 2;
    }

    @Override
    public Fragment c(int position) {
        switch (position) {
            case 0:
                return new EventsHolidaysFragment();
            case 1:
                return new HolidayListFragment();
        }
        return null;
    }
}
