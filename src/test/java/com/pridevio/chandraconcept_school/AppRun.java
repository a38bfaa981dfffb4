package com.pridevio.chandraconcept_school;

import static com.pridevio.chandraconcept_school.AppDriver.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start command (see README): starts the app from its LAUNCHER intent under Robolectric, with the
 * school server stand-in running, and prints each screen that opens and the texts on it. A first start with
 * nobody signed in, the parent's sign-in, then a second start with the stored account.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() {
        setUp();
        System.out.println("### First start: nobody signed in");
        Activity screen = show(open(launcherIntent()));
        screen = followAll();
        // Sign-in happens only if the first start landed on the sign-in screen. Otherwise the
        // stored account is used as it is.
        if (screen instanceof ParentLogin) {
            System.out.println("### The parent signs in as " + REG_ID);
            type(screen, R.id.etparenUsername1, REG_ID);
            type(screen, R.id.etparenpwd1, PASSWORD);
            click(screen, R.id.login_parensub1);
            followAll();
        }
        System.out.println("### Second start: the account is stored");
        show(open(launcherIntent()));
        followAll();
    }

    static Activity followAll() {
        Activity last = null;
        boolean answered = false;
        Intent intent;
        // At most 10 intents are followed, so screens that keep starting one another cannot loop
        // forever.
        for (int i = 0; i < 10 && (intent = nextStarted()) != null; i++) {
            // No component means a permission request from the last screen, so it is allowed
            // rather than opened.
            if (intent.getComponent() == null) {
                System.out.println("--> asks for " + String.join(", ", shadowOf(last).getLastRequestedPermission().requestedPermissions)
                        + ": the parent allows it");
                allowPermissions(last);
                answered = true;
                continue;
            }
            last = show(open(intent));
            answered = false;
        }
        // The last screen is printed again when a permission answer followed it, since the answer
        // can change its texts.
        if (answered) {
            show(last);
        }
        return last;
    }

    static Activity show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : texts(activity)) {
            System.out.println("   " + text.replace("\n", " / "));
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("   (toast) " + ShadowToast.getTextOfLatestToast());
            // The toast is reset so it is printed once, under the screen that showed it.
            ShadowToast.reset();
        }
        return activity;
    }
}
