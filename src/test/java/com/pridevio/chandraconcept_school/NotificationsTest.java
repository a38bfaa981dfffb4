/*
 * Drives the notification screens through the real activities under Robolectric: the inbox and
 * sent lists, reading a message, downloading an attachment, composing, and the push pop-up. Most
 * tests reach the tabs from the dashboard's NOTIFICATIONS tile, and follow() then takes the
 * activity that the previous click started. Rows are read from each tab's fragment, and a bold
 * first line marks a message that is still unread. The offline tests swap out the
 * ConnectivityManager's network info. They then check the toast shown and the request kept in
 * default shared preferences under jsonobject.
 */
package com.pridevio.chandraconcept_school;

import static com.pridevio.chandraconcept_school.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The notifications inbox and sent box, reading, attachments, composing and the push pop-up. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * The toast text that the notification lists and the compose submit are expected to show when
     * there is no network.
     */
    static final String CHECK_NETWORK = "Please Check your internet connection";

    @Before
    public void setUp() {
        AppDriver.setUp();
    }

    @Test
    public void theInboxListsTheStudentsMessagesAndSentWhatTheParentSent() {
        NotifTabsActivity tabs = (NotifTabsActivity) tile("NOTIFICATIONS");
        assertTrue(texts(tabs).containsAll(Arrays.asList("INBOX", "SENT", "COMPOSE")));
        ListView inbox = list(tabs, 0);
        // The default student has two inbox rows: the first is still unread (bold) and the second
        // has already been read.
        assertEquals(2, inbox.getChildCount());
        assertEquals("Meena Sharma (Teacher)", texts(inbox.getChildAt(0)).get(0));
        assertEquals("Maths worksheet", texts(inbox.getChildAt(0)).get(2));
        assertTrue(bold(inbox.getChildAt(0)));
        assertEquals("Admin", texts(inbox.getChildAt(1)).get(0));
        assertFalse(bold(inbox.getChildAt(1)));
        // Only indices 0 and 2 of the row's texts (the recipient and the subject) are compared;
        // the text between them is not checked.
        List<String> sent = texts(list(tabs, 1).getChildAt(0));
        assertEquals(Arrays.asList("Meena Sharma", "Leave application"), Arrays.asList(sent.get(0), sent.get(2)));
    }

    @Test
    public void aStudentWhoSentNothingGetsNoMails() {
        switchStudent(dashboard(), 1);                // Diya
        // The toast log is cleared after the student switch, so the No Mails toast checked below
        // can only come from loading this student's tabs.
        ShadowToast.reset();
        NotifTabsActivity tabs = notifications(follow());
        assertEquals("No Mails", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(tabs, 1).getChildCount());
        assertEquals("Anita Rao (Teacher)", texts(list(tabs, 0).getChildAt(0)).get(0));
    }

    @Test
    public void readingAMessageMarksItReadAndASentOneShowsFromTheRow() {
        NotifTabsActivity tabs = (NotifTabsActivity) tile("NOTIFICATIONS");
        ListView inbox = list(tabs, 0);
        // Clicking the first, still unread row opens the message view with its sender, subject and
        // body.
        inbox.performItemClick(inbox.getChildAt(0), 0, 0);
        Activity message = follow();
        assertEquals(Parent_NotificationView.class, message.getClass());
        assertTrue(texts(message).containsAll(Arrays.asList("From: Meena Sharma (Teacher)", "Maths worksheet",
                "Please help Aarav finish the attached worksheet by Friday.")));

        // Going back has to reopen the tabs; the same row is then no longer bold, so the read
        // state outlives the message screen.
        message.onBackPressed();
        tabs = follow();
        assertFalse(bold(list(tabs, 0).getChildAt(0)));

        ListView sent = list(tabs, 1);
        // A sent row shows its recipient with a To: prefix instead of From:.
        sent.performItemClick(sent.getChildAt(0), 0, 0);
        assertTrue(texts(follow()).containsAll(Arrays.asList("To: Meena Sharma", "Leave application",
                "Aarav was unwell and could not attend school yesterday.")));
    }

    @Test
    public void theAttachmentDownloadsAndOpensThroughTheFileProvider() throws Exception {
        ListView inbox = list((NotifTabsActivity) tile("NOTIFICATIONS"), 0);
        // Only rows with an attachment show the download button; the second inbox row has none.
        assertEquals(View.GONE, inbox.getChildAt(1).findViewById(R.id.download).getVisibility());
        inbox.getChildAt(0).findViewById(R.id.download).performClick();
        // The download runs off the main thread, so the test polls until an activity start is
        // queued before it reads that start.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        Intent viewer = nextStarted();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The viewer must get a content URI from the app's file provider, not a file path; the
        // read grant is checked two lines below.
        assertEquals("content://com.pridevio.chandraconcept_school.GenericFileProvider/pridevio_files/worksheet_fractions.pdf",
                viewer.getData().toString());
        assertEquals("application/pdf", viewer.getType());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File file = new File(Environment.getExternalStorageDirectory(), "Pridevio/AssignmentFiles/worksheet_fractions.pdf");
        // The saved copy must match the stub server's file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/SC1677/worksheet_fractions.pdf").toPath()),
                Files.readAllBytes(file.toPath()));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("File Downloaded to "));
    }

    @Test
    public void aMessageComposedToTheAdminAndATeacherShowsInSent() {
        ComposeNotf compose = compose();
        choose(compose, 1);                                   // Admin
        choose(compose, 2);                                   // Teachers, loaded from the server
        // pickTeacher types the start of a name and commits the first suggestion; the To field
        // then joins the admin and the teacher with a comma and a space.
        pickTeacher(compose, "Rah");
        assertEquals("Admin, Rahul Verma", text(compose, R.id.tvtocompforto));
        type(compose, R.id.tvtocompforsub, "Bus timing");
        type(compose, R.id.etcompmes, "When does the bus leave?");
        click(compose, R.id.submitcomp);
        assertEquals("success", ShadowToast.getTextOfLatestToast());

        // Once the server answers success, follow() takes the screen that compose returned to, and
        // the tabs are opened again from it to read the new sent row.
        List<String> sent = texts(list(notifications(follow()), 1).getChildAt(0));
        assertEquals(Arrays.asList("Admin, Rahul Verma", "Bus timing", "When does the bus leave?"),
                Arrays.asList(sent.get(0), sent.get(2), sent.get(3)));
    }

    @Test
    public void leaveApplicationSetsTheSubjectAndOffersTheTeachers() {
        ComposeNotf compose = compose();
        // Position 3 of the recipient spinner is the leave application choice, which fills in the
        // subject itself and disables the field.
        choose(compose, 3);
        assertEquals("Leave application", text(compose, R.id.tvtocompforsub));
        assertFalse(compose.findViewById(R.id.tvtocompforsub).isEnabled());
        pickTeacher(compose, "Mee");
        assertEquals("Meena Sharma", text(compose, R.id.tvtocompforto));
    }

    @Test
    public void aPushOpensThePopupAndOkMarksItReadAndOpensTheNotifications() {
        signIn();
        // push hands a data message straight to the messaging service and returns the pop-up that
        // the service started.
        Notification_popup popup = push("N1");
        assertEquals(Arrays.asList("Chandra Concept School - Notification", "Worksheet due Friday", "OK"), texts(popup));
        click(popup, R.id.submit);
        // OK finishes the pop-up and, once the server accepts the read mark, opens the tabs with
        // the message no longer bold.
        assertTrue(popup.isFinishing());
        NotifTabsActivity tabs = follow();
        assertEquals("Meena Sharma (Teacher)", texts(list(tabs, 0).getChildAt(0)).get(0));
        assertFalse(bold(list(tabs, 0).getChildAt(0)));
    }

    @Test
    public void aShowcasePushOpensTheShowcase() {
        signIn();
        // A notification id of showcase sends OK to the showcase screen instead of the tabs.
        Notification_popup popup = push("showcase");
        click(popup, R.id.submit);
        assertEquals(ShowCase_updated.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void offlineOkKeepsTheRequestAndTheNextDashboardStartSendsIt() {
        signIn();
        // The active network is saved so that it can be restored later in this test.
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        Notification_popup popup = push("N1");
        click(popup, R.id.submit);
        assertTrue(popup.isFinishing());
        // Offline, OK still closes the pop-up but starts nothing; the read request is kept as JSON
        // until a network is back.
        assertNull(nextStarted());
        assertEquals("{\"school_id\":\"SC1677\",\"notification_id\":\"N1\"}", pending());

        shadowOf(connectivity()).setActiveNetworkInfo(network);
        // Restarting from the launcher reaches the dashboard, which sends the kept request and
        // leaves an empty string behind, so the message then shows as read.
        open(launcherIntent());
        Activity grid = follow();
        assertEquals("", pending());
        assertFalse(bold(list(notifications(grid), 0).getChildAt(0)));
    }

    @Test
    public void withoutNetworkTheListsAndComposeAskToCheckTheConnection() {
        Activity grid = dashboard();
        // The network goes away only after the dashboard is up, so only the notification screens
        // run without it.
        offline();
        NotifTabsActivity tabs = notifications(grid);
        assertEquals(CHECK_NETWORK, ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(tabs, 0).getChildCount() + list(tabs, 1).getChildCount());

        click(tabs, R.id.compose_rlay);
        ComposeNotf compose = follow();
        choose(compose, 1);
        type(compose, R.id.tvtocompforsub, "Bus timing");
        type(compose, R.id.etcompmes, "When does the bus leave?");
        click(compose, R.id.submitcomp);
        // Compose checks the network again on submit and starts nothing when it is missing.
        assertEquals(CHECK_NETWORK, ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void composeRefusesAnEmptyField() {
        ComposeNotf compose = compose();
        choose(compose, 1);
        // A recipient and a message are filled in, but the subject stays empty.
        type(compose, R.id.etcompmes, "When does the bus leave?");
        click(compose, R.id.submitcomp);
        assertEquals("Fields Should not be empty", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void aPopupTheServerRefusesStaysOpenWithItsAnswer() {
        signIn();
        // The stub server refuses this id, so the pop-up stays open showing the server's answer
        // and starts nothing.
        Notification_popup popup = push("N99");
        click(popup, R.id.submit);
        assertEquals("failure", ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isFinishing());
        assertNull(nextStarted());
    }

    // ---------------------------------------------------------------- helpers

    /** Taps the dashboard's NOTIFICATIONS tile. */
    static NotifTabsActivity notifications(Activity grid) {
        // Empties the queue of activity starts already made, so that follow() returns the tabs
        // opened by the tile tap and not an earlier screen.
        while (nextStarted() != null) {
            // screens the dashboard asked for before (permission request, fee reminder)
        }
        tapTile(grid, "NOTIFICATIONS");
        return follow();
    }

    /** Opens NOTIFICATIONS from the dashboard and taps its compose button. */
    static ComposeNotf compose() {
        click(tile("NOTIFICATIONS"), R.id.compose_rlay);
        return follow();
    }

    /** The list of the INBOX (0) or SENT (1) tab. */
    static ListView list(NotifTabsActivity tabs, int tab) {
        // Fragments are taken by their position in the fragment manager, so this relies on the
        // inbox fragment being added before the sent one; both use the list id lvnotf1.
        return tabs.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.lvnotf1);
    }

    static boolean bold(View row) {
        // A row counts as unread when its tvnotlist1 text is drawn in a bold typeface.
        return ((TextView) row.findViewById(R.id.tvnotlist1)).getTypeface().getStyle() == Typeface.BOLD;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void choose(ComposeNotf compose, int recipient) {
        ((Spinner) compose.findViewById(R.id.spinnercomp)).setSelection(recipient);
        // settle lets the spinner's selection listener run before the next step.
        settle();
    }

    /** Types the start of a teacher's name and takes the first suggestion. */
    static void pickTeacher(ComposeNotf compose, String start) {
        AutoCompleteTextView names = compose.findViewById(R.id.autoselcomp);
        names.setText(start);
        // Each step is settled because the filtering and the dropdown run on the looper;
        // committing a CompletionInfo at position 0 picks the first suggestion, as a tap would.
        settle();
        names.showDropDown();
        settle();
        names.onCommitCompletion(new CompletionInfo(0, 0, null));
        settle();
    }

    /** The push service gets a message; the pop-up it starts opens. */
    static Notification_popup push(String notificationId) {
        Map<String, String> data = new HashMap<>();
        data.put("msg", "Worksheet due Friday");
        data.put("notification_id", notificationId);
        // Robolectric builds and creates the service, and the test calls its message handler
        // directly, with no push connection involved.
        Robolectric.buildService(ParentMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        return follow();
    }

    static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    static String pending() {
        // Returns null if the key was never written.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("jsonobject", null);
    }
}
