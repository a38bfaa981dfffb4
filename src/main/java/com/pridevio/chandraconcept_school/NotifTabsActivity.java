package com.pridevio.chandraconcept_school;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Notifications screen with an INBOX tab and a SENT tab, plus a compose button that opens
 * ComposeNotf.
 */
public class NotifTabsActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    RelativeLayout composeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_view_icon_text_tabs);
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this,R.color.ab_bg)));
        ab.setTitle("NOTIFICATIONS");
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        ab.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ab.setHomeButtonEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        ab.setDisplayHomeAsUpEnabled(true);
        // get the reference of ViewPager
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // assigning ViewPager View and setting the adapter
        setupViewPager(viewPager);

        // get the reference of TabLayout
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Setting Tabs Layout with View Pager
        tabLayout.setupWithViewPager(viewPager);

        // call the method to add tab icons over
        setupTabIcons();
        composeLayout = (RelativeLayout) findViewById(R.id.compose_rlay);
        composeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NotifTabsActivity.this, ComposeNotf.class);
                startActivity(intent);
            }
        });

    }

    private void setupViewPager(ViewPager viewPager) {

        // initialize ViewPagerAdapter
        NotifTabsActivity.ViewPagerAdapter viewPagerAdapter = new NotifTabsActivity.ViewPagerAdapter(getSupportFragmentManager());

        // add fragment one by one with TabName
        viewPagerAdapter.addFragment(new NotificationFragment(), "INBOX");
        // Add order sets the tab index. setupTabIcons relies on INBOX at 0 and SENT at 1.
        viewPagerAdapter.addFragment(new NotificationListFragment(), "SENT");

        // set adapter using viewpager
        viewPager.setAdapter(viewPagerAdapter);
    }

    /**
     * This must run after setupWithViewPager, because the tabs only exist once the adapter has
     * been attached. Before that, getTabAt returns null.
     */
    private void setupTabIcons() {

        // get layout from custom_tab.xml
        RelativeLayout inboxView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);

        // set title and icon of the tab
        TextView tabnamefirst = (TextView) inboxView.findViewById(R.id.tab);
        // The text is set again here because a custom view replaces the tab's default title view.
        tabnamefirst.setText("INBOX");
        tabnamefirst.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_inbox, 0, 0, 0);

        // set custom view to tab
        tabLayout.getTabAt(0).setCustomView(inboxView);

        // get layout from custom_tab.xml
        RelativeLayout sentView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);

        // set title and icon of the tab
        TextView tabnamesecond = (TextView) sentView.findViewById(R.id.tab);
        tabnamesecond.setText("SENT");
        tabnamesecond.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_sent, 0, 0, 0);

        // set custom view to tab
        tabLayout.getTabAt(1).setCustomView(sentView);

    }


    /**
     * The fragments and titles lists are parallel. addFragment is the only place that fills them,
     * so both always have the same size.
     */
    class ViewPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        // Fragment List
        private final List<Fragment> fragments = new ArrayList<>();

        // Fragment Title
        private final List<String> titles = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        // return the fragment on the given position
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        // Returns the number of fragments present
        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            // add fragment to the list
            fragments.add(fragment);
            // add fragment title
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // get fragment title
            return titles.get(position);
        }
    }

    /**
     * Back always reopens GridActivity rather than returning to the previous screen.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(NotifTabsActivity.this,GridActivity.class));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home goes through onBackPressed, so it also leads to GridActivity.
            case android.R.id.home:
                // app icon in action bar clicked; goto parent activity.
                this.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
