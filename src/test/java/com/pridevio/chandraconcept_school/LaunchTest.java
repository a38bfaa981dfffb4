/*
 * Checks that starting the app from its launcher intent lands on the splash screen with its image
 * shown. It also checks that the splash screen gets through a connectivity broadcast that reports
 * no mobile network.
 */
package com.pridevio.chandraconcept_school;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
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
        // on a wifi-only tablet the network changes: the app takes it though there is no mobile network
        shadowOf(first.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        first.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // settle runs the work the broadcast queued, so any error in the app's connectivity
        // handling happens inside this test; passing means nothing threw.
        AppDriver.settle();
    }
}
