package com.pridevio.chandraconcept_school;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        AppDriver.setUp();
    }

    @Test
    public void theLauncherOpensTheSplashScreen() {
        Activity first = AppDriver.open(AppDriver.launcherIntent());
        assertEquals(SplashActivity.class, first.getClass());
        assertEquals(View.VISIBLE, first.findViewById(R.id.imageView).getVisibility());
    }
}
