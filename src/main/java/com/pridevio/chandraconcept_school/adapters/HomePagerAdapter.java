/*
 * Supplies two fixed pages to a ViewPager: position 0 is a NotificationFragment and position 1 a
 * NotificationListFragment. FragmentPagerAdapter keeps created fragments in the FragmentManager,
 * so getItem is only called for a page that does not exist there yet.
 */
package com.pridevio.chandraconcept_school.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pridevio.chandraconcept_school.NotificationFragment;
import com.pridevio.chandraconcept_school.NotificationListFragment;

public class HomePagerAdapter extends FragmentPagerAdapter{
    public HomePagerAdapter(FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem; with 2 pages, the default branch is reached only for
        // other positions.
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0:
                NotificationFragment notificationFragment = new NotificationFragment();
                return notificationFragment;
            case 1:
                NotificationListFragment circularFragment = new NotificationListFragment();
                return circularFragment;
            default:
                return null;
        }
    }
}
