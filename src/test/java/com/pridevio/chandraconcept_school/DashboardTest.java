/*
 * Robolectric tests that drive the parent's dashboard end to end, from the launcher through the
 * splash into the tile grid and the screens it starts. The helpers dashboard, screens, next and
 * tiles share one queue of started intents. screens empties it and returns short class names, and
 * next skips intents with no component and opens the first real screen. Calling screens just
 * before an action therefore leaves the queue holding only what that action started. Server rows
 * are changed through SchoolServer.set before the app reads them, and local rows and preferences
 * are read back through SignInTest's column, pref and sql.
 */
package com.pridevio.chandraconcept_school;

import static com.pridevio.chandraconcept_school.AppDriver.*;
import static com.pridevio.chandraconcept_school.SignInTest.column;
import static com.pridevio.chandraconcept_school.SignInTest.pref;
import static com.pridevio.chandraconcept_school.SignInTest.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.RemoteMessage;
import com.pridevio.chandraconcept_school.server.SchoolServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** The dashboard and what hangs off it, as the parent runs them. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * The tile titles in grid order when every module is published. eachTileOpensItsScreen walks
     * this list and compares the result by position with its list of screen names, so a new tile
     * needs its screen name added at the same index there.
     */
    static final List<String> TITLES = Arrays.asList("HOMEWORK", "NOTIFICATIONS", "SHOWCASE", "TIME TABLE", "EXAM TIMETABLE",
            "PROFILE", "CALENDAR", "ATTENDANCE", "SETTINGS", "TRANSPORT", "FEES", "PROGRESS REPORT", "MENU", "CIRCULARS",
            "SUPPORT", "ONLINE CLASSES");

    @Before
    public void setUp() {
        AppDriver.setUp();
    }

    /** Signs in, then starts the app again from the launcher: the splash opens the dashboard. */
    static GridActivity dashboard() {
        // signIn leaves its own started screens in the queue, and the following screens call
        // empties them so next opens only what the splash started.
        signIn();
        screens();
        open(launcherIntent());
        // next is generic and its type comes from this return type, so if the splash opens any
        // other screen the test fails with a ClassCastException.
        return next();
    }

    /** The names of the screens the app started since the last look (permission requests skipped). */
    static List<String> screens() {
        List<String> names = new ArrayList<>();
        // Keeps reading until nextStarted returns null, so the queue is empty afterwards; implicit
        // intents such as permission requests have no component and are dropped.
        for (Intent i; (i = nextStarted()) != null; ) {
            // The greedy pattern removes everything up to the last dot, so
            // ".activities.ProgressnewActivity" becomes "ProgressnewActivity".
            if (i.getComponent() != null) names.add(i.getComponent().getShortClassName().replaceFirst(".*\\.", ""));
        }
        return names;
    }

    static List<String> tiles(GridActivity grid) {
        GridView menu = grid.findViewById(R.id.gridview);
        List<String> titles = new ArrayList<>();
        // Builds each cell through the adapter with no recycled view, so cells that are not laid
        // out are counted too; the first text in a cell is taken as its title.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) titles.add(texts(menu.getAdapter().getView(i, null, menu)).get(0));
        return titles;
    }

    /** Opens the next screen the app started, past its permission requests. */
    static <T extends Activity> T next() {
        Intent i;
        while ((i = nextStarted()) != null && i.getComponent() == null) ;
        if (i == null) throw new AssertionError("no screen was opened");
        return open(i);
    }

    @Test
    public void aSignedInStartOpensTheDashboard() {
        GridActivity grid = dashboard();
        assertTrue(texts(grid).contains("Aarav"));
        // The photo loads in the background, so the test polls until the image holds a decoded
        // bitmap.
        waitFor(() -> ((ImageView) grid.findViewById(R.id.circularImageView)).getDrawable() instanceof BitmapDrawable);
        assertEquals(TITLES, tiles(grid));
        // Permissions must be granted before the banners are checked, since a refusal leaves the
        // pager without an adapter.
        allowPermissions(grid);
        assertEquals(2, ((ViewPager) grid.findViewById(R.id.cvp)).getAdapter().getCount());
        assertNull(ShadowDialog.getLatestDialog());
        // a dashboard that closes stops turning its banners
        ActivityController<GridActivity> closed = Robolectric.buildActivity(GridActivity.class).setup();
        settle();
        allowPermissions(closed.get());
        // The timer is captured before destroy so it can be probed afterwards: Timer.schedule
        // throws IllegalStateException only once the timer is cancelled.
        Timer banners = closed.get().bannerTimer;
        closed.pause().stop().destroy();
        assertThrows(IllegalStateException.class, () -> banners.schedule(new TimerTask() { public void run() { } }, 0));
        // the school moves Aarav to class 2 B; a slow phone starts the app, its background work running after the splash is up
        SchoolServer.set("students", "student_id", "S101", "class_id", "C2B");
        List<Runnable> later = new ArrayList<>();
        // AsyncTasks are queued in later instead of running, so the splash finishes creating
        // before any background work runs.
        ShadowPausedAsyncTask.overrideExecutor(later::add);
        Robolectric.buildActivity(SplashActivity.class, launcherIntent()).create();
        // Tasks run one at a time with a settle after each, and tasks queued while one runs are
        // appended and drained in the same loop.
        while (!later.isEmpty()) {
            later.remove(0).run();
            settle();
        }
        // The local row now holds the class the server moved the student to.
        assertEquals("C2B", column("class_id").get(0));
    }

    @Test
    public void aNewerAppAndFewerModulesShowAsTheSchoolPublishes() throws Exception {
        // The published module list narrows the grid to the two tiles asserted below.
        SchoolServer.set("schools", "school_id", "SC1677", "modules", new JSONArray("[23, 99, 54]"));
        // With the update flag set and a newer version published, the dashboard shows an update
        // dialog, and its button opens the store page of this package.
        SchoolServer.set("schools", "school_id", "SC1677", "app_update_status", "Yes");
        SchoolServer.set("schools", "school_id", "SC1677", "app_version", "2");
        GridActivity grid = dashboard();
        assertEquals(Arrays.asList("HOMEWORK", "ONLINE CLASSES"), tiles(grid));
        allowPermissions(grid);
        assertTrue(texts(grid).contains("You have an app Update please download the latest version from Playstore"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ocp_button).performClick();
        assertEquals("market://details?id=com.pridevio.chandraconcept_school", nextStarted().getDataString());
    }

    @Test
    public void eachTileOpensItsScreen() {
        GridActivity grid = dashboard();
        allowPermissions(grid);
        // Clears what startup opened so that opened collects only the screens the taps start.
        screens();
        List<String> opened = new ArrayList<>();
        for (String title : TITLES) {
            tapTile(grid, title);
            // Draining after every tap keeps each tile's screen at the same position as its title.
            opened.addAll(screens());
        }
        assertEquals(Arrays.asList("HomeWorkTabsActivity", "NotifTabsActivity", "ShowCase_updated", "TimetableUpdatedActivity",
                "Examtimetable", "Myprofile", "Callendar_updated", "Attendance", "Parent_Settings", "Transport", "Fees_Act",
                "ProgressnewActivity", "Menu", "CircularsActivity", "ParentSupportActivity", "OnlineActivity"), opened);
    }

    @Test
    public void theSwitcherChangesTheStudentAndAddsOne() {
        GridActivity grid = dashboard();
        // Tapping the photo opens the student switcher: one entry per student, then ADD.
        click(grid, R.id.circularImageView);
        assertEquals(Arrays.asList("Aarav", "Diya", "ADD"), texts(grid.findViewById(R.id.users_list)));
        // Choosing the second student makes S102 the signed-in student and reopens the dashboard
        // for her.
        switchStudent(grid, 1);
        assertEquals("S102", column("student_id").get(0));
        GridActivity diya = next();
        assertTrue(texts(diya).contains("Diya"));
        screens();
        // The last entry, ADD, opens the parent sign-in with home set to "true".
        switchStudent(diya, 2);
        Intent add = nextStarted();
        assertEquals(ParentLogin.class.getName(), add.getComponent().getClassName());
        assertEquals("true", add.getStringExtra("home"));
        // the family's account under a second registration id: its first student becomes the signed-in one
        SchoolServer.set("parents", "reg_id", REG_ID, "reg_id", "P1002");
        SchoolServer.set("students", "reg_id", REG_ID, "reg_id", "P1002");
        Activity login = open(add);
        type(login, R.id.etparenUsername1, "P1002");
        type(login, R.id.etparenpwd1, PASSWORD);
        click(login, R.id.login_parensub1);
        assertEquals("S101", column("student_id").get(0));
    }

    @Test
    public void aSignedOutAccountIsClearedAndTheSignInOpens() {
        signIn();
        screens();
        // Points the local account at a student id the server does not know.
        sql("update SchoolParent set student_id='S999'");      // a student the school no longer has
        open(launcherIntent());
        // This opens the screen the splash started, which finds the account inactive and starts
        // only the sign-in.
        next();
        assertEquals(Arrays.asList("ParentLogin"), screens());
        assertEquals("Your account is not active. Please sign in again.", ShadowToast.getTextOfLatestToast());
        // The inactive account leaves no local student rows and the stored user data reads
        // "empty".
        assertEquals(new ArrayList<String>(), column("student_id"));
        assertEquals("empty", pref("Users", "user_data"));
        Activity change = signIn();                 // signing in again: the rows now start past id 1
        // The new password is typed twice, and the stored upwd shows it was saved to the new row.
        type(change, R.id.textView2, "newpass1");
        type(change, R.id.textView3, "newpass1");
        click(change, R.id.textView4);
        assertEquals("newpass1", column("upwd").get(0));
    }

    @Test
    public void feesDueOpenTheReminderThatLeadsToTheFees() {
        switchStudent(dashboard(), 1);
        // The first next opens Diya's dashboard; because her fees are due, it starts the reminder
        // screen.
        next();
        Activity reminder = next();
        assertEquals(FeeCheckModule.class, reminder.getClass());
        assertTrue(texts(reminder).contains("Fees are due. Please pay the pending fees."));
        click(reminder, R.id.pay_fees);
        assertEquals(Arrays.asList("Fees_Act"), screens());
    }

    @Test
    public void theTransportTileShowsTheVehicle() {
        GridActivity grid = dashboard();
        tapTile(grid, "TRANSPORT");
        Activity transport = next();
        assertTrue(texts(transport).containsAll(Arrays.asList("Vehicle type: 2", "Vehicle number: TS09 AB 1234",
                "Transport account: TR501")));
    }

    @Test
    public void aBusNotStartedShowsItsMessage() {
        switchStudent(dashboard(), 1);
        GridActivity diya = next();
        screens();
        // For Diya the tile shows the not-started message on the dashboard itself and opens no
        // screen.
        tapTile(diya, "TRANSPORT");
        assertTrue(texts(diya).contains("Bus has not started yet. Please wait! We will notify you once it starts."));
        assertEquals(new ArrayList<String>(), screens());
    }

    @Test
    public void theProfileShowsTheStudentAndLeadsToPasswordAndSettingsThatEachStudentKeeps() {
        GridActivity grid = dashboard();
        tapTile(grid, "PROFILE");
        Activity profile = next();
        assertTrue(texts(profile).containsAll(Arrays.asList("Aarav", "Kumar", "9876500001", "Class 5 - A", "12-04-2010",
                "rajesh.kumar@example.com")));
        click(profile, R.id.chgepass);
        // The change-password button opens only Changepassword.
        assertEquals(Arrays.asList("Changepassword"), screens());
        click(profile, R.id.settings);
        Activity settings = next();
        Switch mute = settings.findViewById(R.id.mute_switch);
        // The switch starts checked; one click turns notifications off, which is stored as "0" in
        // mute.
        assertTrue(mute.isChecked());
        mute.performClick();
        assertEquals("Notifications off", ShadowToast.getTextOfLatestToast());
        assertEquals("0", column("mute").get(0));
        screens();
        // An empty message that arrives while notifications are off starts no screen.
        Robolectric.buildService(ParentMessagingService.class).create().get().onMessageReceived(new RemoteMessage(new HashMap<String, String>()));
        assertNull(nextStarted());
        switchStudent(grid, 1);
        // Switching students loads that student's own mute value, and switching back restores "0",
        // so each student keeps a separate setting.
        assertEquals("1", column("mute").get(0));              // Diya's own setting
        switchStudent(next(), 0);
        assertEquals("0", column("mute").get(0));
    }

    @Test
    public void withoutNetworkTheDashboardOffersTheSettings() {
        signIn();
        screens();
        // With no network, the dashboard asks in an alert whether to check the settings.
        offline();
        open(GridActivity.class);
        assertEquals("Do You want to Check?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aRefusedStoragePermissionLeavesTheBannersOut() {
        GridActivity grid = dashboard();
        // Refusing the storage permission shows a toast, and the banner pager never gets an
        // adapter.
        answerPermissions(grid, PackageManager.PERMISSION_DENIED);
        assertEquals("You have denied the permission required to use gallery", ShadowToast.getTextOfLatestToast());
        assertNull(((ViewPager) grid.findViewById(R.id.cvp)).getAdapter());
    }
}
