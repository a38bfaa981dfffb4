package com.pridevio.chandraconcept_school;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.l;
import androidx.viewpager.widget.ViewPager;

import com.pridevio.chandraconcept_school.adapters.MainPagerAdapter;

public class Parent_EvAndHolActivity extends androidx.appcompat.app.c implements androidx.appcompat.app.a.d {

	private ViewPager pager;
	private androidx.appcompat.app.a actionBar;
	private MainPagerAdapter pagerAdapter;
	private String[] tabTitles = { " EVENTS", " HOLIDAYS" };
	
	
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
		actionBar = k();

		ColorDrawable colorDrawable = new ColorDrawable(b.f.e.a.a(this,
				R.color.ab_bg));
		actionBar.a(colorDrawable);
		actionBar.a("EVENTS & HOLIDAYS");
		actionBar.e(true);
		actionBar.f(true);
		actionBar.b(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		actionBar.g(true);
		actionBar.c(R.drawable.back_arrow);
		actionBar.d(true);

		pagerAdapter = new MainPagerAdapter(g());
		pager.setAdapter(pagerAdapter);
		actionBar.h(true);

		// tab navigation mode
		actionBar.d(2);
		for (int i = 0; i < tabTitles.length; i++) {
			androidx.appcompat.app.a.c tab = actionBar.k();
			tab.a(tabTitles[i]);
			tab.a(this);
			actionBar.a(tab);
		}
		
		pager.setOnPageChangeListener(new ViewPager.j() {

			@Override
			public void b(int arg0) {
				actionBar.e(1);

			}

			@Override
			public void a(int arg0, float arg1, int arg2) {

			}

			@Override
			public void a(int arg0) {

			}
		});

	}

	@Override
	public void a(androidx.appcompat.app.a.c tab, l ft) {
	}

	@Override
	public void b(androidx.appcompat.app.a.c tab, l ft) {
		pager.setCurrentItem(tab.d());
	}

	@Override
	public void c(androidx.appcompat.app.a.c tab, l ft) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();

		if (itemId == android.R.id.home)
			onBackPressed();
		return super.onOptionsItemSelected(item);
	}

}
