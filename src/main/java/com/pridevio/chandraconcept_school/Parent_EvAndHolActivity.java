/*
 * Shows the events and holidays pages as two swipeable pages under action-bar tabs, and keeps the
 * tab selection and the page selection matched in both directions. Tapping a tab moves the
 * ViewPager through onTabSelected, and swiping a page selects the matching tab through the
 * page-change listener. The back key and the home arrow both open GridActivity.
 */
package com.pridevio.chandraconcept_school;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.pridevio.chandraconcept_school.adapters.MainPagerAdapter;

public class Parent_EvAndHolActivity extends androidx.appcompat.app.AppCompatActivity implements androidx.appcompat.app.ActionBar.TabListener {

	private ViewPager pager;
	private androidx.appcompat.app.ActionBar actionBar;
	private MainPagerAdapter pagerAdapter;
	/**
	 * These are the tab labels, one per page. The loop in onCreate adds tabs in this order, so
	 * label i must describe page i of MainPagerAdapter.
	 */
	private String[] tabTitles = { " EVENTS", " HOLIDAYS" };
	
	
	 /**
	  * This does not call super, so the method does not finish this activity. It starts
	  * GridActivity on top of it instead.
	  */
	 @Override
	    public void onBackPressed() {
	       
	        Intent intent = new Intent(Parent_EvAndHolActivity.this, GridActivity.class);
	        startActivity(intent);
	        
	    }

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mytabactivity);
		pager = (ViewPager) findViewById(R.id.pager);
		actionBar = getSupportActionBar();

		ColorDrawable colorDrawable = new ColorDrawable(androidx.core.content.ContextCompat.getColor(this,
				R.color.ab_bg));
		actionBar.setBackgroundDrawable(colorDrawable);
		actionBar.setTitle("EVENTS & HOLIDAYS");
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setStackedBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		actionBar.setHomeButtonEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// The adapter is set on the pager before any tab is added, so a tab selection made during
		// addTab already has pages to move to.
		pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		actionBar.setDisplayShowCustomEnabled(true);

		// tab navigation mode
		actionBar.setNavigationMode(androidx.appcompat.app.ActionBar.NAVIGATION_MODE_TABS);
		for (int i = 0; i < tabTitles.length; i++) {
			androidx.appcompat.app.ActionBar.Tab tab = actionBar.newTab();
			tab.setText(tabTitles[i]);
			tab.setTabListener(this);
			actionBar.addTab(tab);
		}
		
		// This keeps the selected tab matched to swipes. Selecting the tab then calls
		// onTabSelected, which sets the same page again and does nothing further.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				actionBar.setSelectedNavigationItem(arg0);

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	@Override
	public void onTabReselected(androidx.appcompat.app.ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(androidx.appcompat.app.ActionBar.Tab tab, FragmentTransaction ft) {
		// The tab position equals the page index because tabs are added in tabTitles order.
		pager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(androidx.appcompat.app.ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();

		// The home arrow reuses the back handling, and the item is still passed to super
		// afterwards.
		if (itemId == android.R.id.home)
			onBackPressed();
		return super.onOptionsItemSelected(item);
	}

}
