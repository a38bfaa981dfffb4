/*
 * Exercises the school-wide screens against a stub school server: circulars, showcase, menu,
 * support, online classes, connect, events and holidays, and the web views. The screens are
 * reached from dashboard tiles or opened directly after signIn. Rows are built straight from each
 * list's adapter, swipes are made up as touch sequences, and WebView loads are read from
 * Robolectric's shadow. The PostingWebView shadow records the form that postUrl gets, and posted
 * then sends that form to the loaded address itself and returns the page. The last tests switch
 * the network off, make the server answer with nothing, or blank a table's link to the school.
 * They then check the toast each screen shows.
 */
package com.pridevio.chandraconcept_school;

import static com.pridevio.chandraconcept_school.AppDriver.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pridevio.chandraconcept_school.activities.OnlineActivity;
import com.pridevio.chandraconcept_school.server.SchoolServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Circulars, showcase, food menu, support, online classes, connect, events and holidays, and the web screens. */
@RunWith(RobolectricTestRunner.class)
public class SchoolScreensTest {
    /**
     * Base address of this school's files on the stub server; circular PDFs are expected to open
     * from it.
     */
    static final String FILES = "http://localhost:8642/uploads/schools/SC1677/";

    @Before
    public void setUp() {
        AppDriver.setUp();
    }

    /** Row i of the list, as its adapter makes it. */
    static View row(ListView list, int i) {
        // Asking the adapter with a null convertView builds a fresh row even for positions that
        // are not on screen, unlike getChildAt.
        return list.getAdapter().getView(i, null, list);
    }

    static List<String> titles(ListView list, int id) {
        List<String> out = new ArrayList<>();
        // Covers every adapter item, not only the children that have been laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** A finger's swipe across the view, from one fraction of its width to another. */
    static void swipe(View view, float from, float to) {
        // All events share one down time t; the moves come 10 ms apart and the up at 60 ms, so the
        // pager sees a quick fling.
        long t = SystemClock.uptimeMillis();
        // The touch runs along the view's vertical middle, and x is a fraction of the width.
        float y = view.getHeight() / 2f, w = view.getWidth();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * from, y, 0));
        for (int i = 1; i <= 5; i++) {
            // The five moves step evenly: with from 0.9 and to 0.1 on a 1000 px wide view, x goes
            // 740, 580, 420, 260 and then 100.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (from + (to - from) * i / 5), y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, w * to, y, 0));
        settle();
    }

    static String loaded(Activity activity, int webViewId) {
        // The last URL the web view was asked to load, as Robolectric's shadow records it.
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
    }



    @Test
    public void circularsOpenImagesInTheGalleryAndPdfsByTheirUrl() throws Exception {
        Activity circulars = tile("CIRCULARS");
        ListView list = circulars.findViewById(R.id.circularlist);
        assertEquals(asList("Holiday notice", "Fee schedule 2020-21", "Class 5 picnic"), titles(list, R.id.showcase_title));
        ImageView pdfThumbnail = list.getChildAt(1).findViewById(R.id.showcase_image);
        // The PDF row's thumbnail is rendered in the background, so the test waits until a bitmap
        // is set.
        waitFor(() -> pdfThumbnail.getDrawable() instanceof BitmapDrawable);

        // A PDF circular opens by its server URL in a view intent rather than in the gallery.
        row(list, 1).findViewById(R.id.showcase_image).performClick();
        Intent pdf = nextStarted();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals(Uri.parse(FILES + "circular_fees.pdf"), pdf.getData());

        // An image circular opens the in-app gallery, whose texts are the item's title and the
        // screen's name.
        row(list, 2).findViewById(R.id.showcase_image).performClick();
        Showcase_image_gallery gallery = follow();
        assertEquals(asList("Class 5 picnic", "CIRCULARS"), texts(gallery));
        ViewPager pager = gallery.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Swiping from right to left moves the pager to the second image.
        swipe(pager, 0.9f, 0.1f);
        assertEquals(1, pager.getCurrentItem());

        // The action bar's custom view works as the download button for the image on the current
        // page.
        gallery.getSupportActionBar().getCustomView().performClick();
        assertTrue(ShadowToast.showedToast("downloading..."));
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("File Downloaded to"));
        File saved = new File(Environment.getExternalStorageDirectory() + "/Pridevio/AssignmentFiles", ".jpg");
        // The saved bytes are compared with the second sports day image, since the pager is on
        // page 1.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/SC1677/sports_day2.jpg").toPath()), Files.readAllBytes(saved.toPath()));
        Intent view = nextStarted();
        assertEquals("image/jpeg", view.getType());
    }

    @Test
    public void showcaseOpensAlbumsInTheGalleryAndVideosInThePlayer() {
        Activity showcase = tile("SHOWCASE");
        ListView list = showcase.findViewById(R.id.showcase_list);
        assertEquals(asList("Sports Day", "Annual Day highlights"), titles(list, R.id.showcase_title));
        // Only video items show the play button.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.video_button).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.video_button).getVisibility());

        row(list, 0).findViewById(R.id.showcase_image).performClick();
        Showcase_image_gallery gallery = follow();
        assertEquals(asList("Sports Day", "SHOWCASE"), texts(gallery));
        assertEquals(2, ((ViewPager) gallery.findViewById(R.id.view_pager)).getAdapter().getCount());

        // A video item opens the player, which loads the embed URL into its web view.
        row(list, 1).findViewById(R.id.showcase_image).performClick();
        Activity player = follow();
        assertTrue(player instanceof Video_player);
        assertEquals("https://www.youtube.com/embed/aqz-KE-bpKQ", loaded(player, R.id.video_webview));
    }

    @Test
    public void foodMenuShowsTheSchoolsLatestMenu() {
        Activity menu = tile("MENU");
        assertEquals(asList("Food menu - this week", "MENU"), texts(menu));
        ImageView image = menu.findViewById(R.id.ttimg);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void supportRaisesATicketOfTheChosenType() {
        Activity support = tile("SUPPORT");
        Spinner types = support.findViewById(R.id.spinner);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < types.getCount(); i++) names.add(types.getItemAtPosition(i).toString());
        assertEquals(asList("Select Type of Issue", "Fees and payments", "Transport", "App and login", "Academics"), names);

        // Position 2 is a real issue type; position 0 is the prompt.
        types.setSelection(2);
        settle();
        type(support, R.id.inputtxt, "The bus came late today");
        click(support, R.id.issuebtn);
        assertEquals("Issue Raised Sucessfully", ShadowToast.getTextOfLatestToast());
        // After the ticket is raised, the screen goes back to the dashboard.
        assertEquals(GridActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void supportRefusesATicketWithoutDescriptionOrType() {
        Activity support = tile("SUPPORT");
        int[] sent = {0};
        // Every AsyncTask runs through this executor, so a count of zero proves that no ticket
        // request started.
        ShadowPausedAsyncTask.overrideExecutor(task -> { sent[0]++; task.run(); });
        ((Spinner) support.findViewById(R.id.spinner)).setSelection(2);
        settle();
        click(support, R.id.issuebtn);
        // An empty description shows as an error on the input field, not as a toast.
        assertEquals("Description Cannot be Empty", ((TextView) support.findViewById(R.id.inputtxt)).getError().toString());
        assertNull(nextStarted());
        assertEquals("no ticket goes to the school", 0, sent[0]);

        ((Spinner) support.findViewById(R.id.spinner)).setSelection(0);
        settle();
        type(support, R.id.inputtxt, "The bus came late today");
        click(support, R.id.issuebtn);
        assertEquals("Please Select type of issue", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        assertEquals("no ticket goes to the school", 0, sent[0]);
    }

    @Test
    public void onlineClassesJoinOnlyTodaysClass() throws Exception {
        JSONArray classes = ClassworkTest.schoolData().getJSONArray("online_classes");
        // Eight copies of the second class and an Art copy of today's first class are added, so
        // the last row, a class on today's date, is only reached by scrolling and may reuse a row
        // that showed a gray button.
        for (int i = 0; i < 8; i++) classes.put(new JSONObject(classes.getJSONObject(1).toString()));
        classes.put(new JSONObject(classes.getJSONObject(0).toString()).put("subject", "Art"));
        Activity online = tile("ONLINE CLASSES");
        RecyclerView list = online.findViewById(R.id.online_list);
        assertEquals(asList("Maths", day(0, "dd/MM/yyyy"), "Teacher : Meena Sharma", "10:00 AM - 10:45 AM", "Join"), texts(list.getChildAt(0)));
        assertEquals(asList("Science", day(1, "dd/MM/yyyy"), "Teacher : Rahul Verma", "11:00 AM - 11:45 AM", "Join"), texts(list.getChildAt(1)));

        Button today = list.getChildAt(0).findViewById(R.id.join_btn);
        Button tomorrow = list.getChildAt(1).findViewById(R.id.join_btn);
        // A class that is not on today's date gets the gray button and a toast instead of a link.
        assertEquals(R.drawable.border2_gray, shadowOf(tomorrow.getBackground()).getCreatedFromResId());
        assertNotEquals(R.drawable.border2_gray, shadowOf(today.getBackground()).getCreatedFromResId());
        tomorrow.performClick();
        assertEquals("Class Not Available", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        today.performClick();
        // Today's class opens its meeting link.
        assertEquals(Uri.parse("https://meet.example.org/ccs-5a-maths"), nextStarted().getData());

        // Scrolling far past the end brings the last row into view.
        list.scrollBy(0, 10000);
        settle();
        View art = list.getChildAt(list.getChildCount() - 1);
        assertEquals("Art", texts(art).get(0));
        assertNotEquals(R.drawable.border2_gray, shadowOf(art.findViewById(R.id.join_btn).getBackground()).getCreatedFromResId());
    }

    @Test
    public void connectOpensTheSchoolsPages() {
        signIn();
        Activity connect = open(Connect_page.class);
        // Buttons and expected pages are paired by index.
        int[] buttons = {R.id.facebook, R.id.youtube, R.id.twitter};
        String[] links = {"https://www.facebook.com/chandraconceptschool", "https://www.youtube.com/@chandraconceptschool",
                "https://twitter.com/chandraconcept"};
        for (int i = 0; i < buttons.length; i++) {
            click(connect, buttons[i]);
            Activity web = follow();
            assertTrue(web instanceof Connect_webview);
            assertEquals(links[i], loaded(web, R.id.terms_condtions));
        }
    }

    @Test
    public void eventsAndHolidaysListTheCalendarAndOpenTheDetails() {
        signIn();
        AppCompatActivity tabs = open(Parent_EvAndHolActivity.class);
        ActionBar bar = tabs.getSupportActionBar();
        ViewPager pager = tabs.findViewById(R.id.pager);
        List<Fragment> fragments = tabs.getSupportFragmentManager().getFragments();
        ListView events = fragments.get(0).getView().findViewById(R.id.evhlist);
        ListView holidays = fragments.get(1).getView().findViewById(R.id.evhlist);
        // Each row holds its title and date in one text, separated by a newline.
        assertEquals(asList("Science exhibition\n" + day(0, "yyyy-MM-dd")), texts(events));
        // The holiday fixture falls on the 20th of the current month.
        String founders = LocalDate.now().withDayOfMonth(20).toString();
        assertEquals(asList("Founders Day holiday\n" + founders), texts(holidays));

        // Selecting the action bar tab moves the pager, and swiping the pager back selects the
        // first tab again, so the two stay in step both ways.
        bar.selectTab(bar.getTabAt(1));
        settle();
        assertEquals(1, pager.getCurrentItem());
        swipe(pager, 0.1f, 0.9f);
        assertEquals(0, bar.getSelectedNavigationIndex());

        events.performItemClick(events.getChildAt(0), 0, 0);
        Activity event = follow();
        assertEquals(asList("Science exhibition", day(0, "yyyy-MM-dd"), "10:00 AM", day(0, "yyyy-MM-dd"), "01:00 PM",
                "Students show their science projects in the main hall.", "EVENTS"), texts(event));
        holidays.performItemClick(holidays.getChildAt(0), 0, 0);
        Activity holiday = follow();
        assertEquals(asList("Founders Day holiday", founders, founders, "The school stays closed.", "HOLIDAYS"), texts(holiday));

        // the parent leaves the screen before the calendar arrives
        List<Runnable> waiting = new ArrayList<>();
        // Both queued calendar loads are held until the activity has been destroyed and only then
        // run, so their results reach a dead screen; the test passes as long as nothing throws.
        ShadowPausedAsyncTask.overrideExecutor(waiting::add);
        Robolectric.buildActivity(Parent_EvAndHolActivity.class).setup().pause().stop().destroy();
        assertEquals(2, waiting.size());
        for (Runnable task : waiting) task.run();
        settle();
    }

    /** WebView.postUrl as the browser does it: the page's address, and the form it sends there. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * The body of the last postUrl call.
         */
        byte[] form;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            form = postData;
            // Passing the URL on to loadUrl lets getLastLoadedUrl report it like any other load.
            loadUrl(url);
        }
    }

    /** The page the screen's web view posts for, its address checked to carry no password. */
    static String posted(Activity activity, String password) throws Exception {
        String url = loaded(activity, R.id.parent_webView1);
        // The password must not appear in the URL, not even in encoded form; it may travel only in
        // the form body.
        assertFalse(url.contains(Uri.encode(password)));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // With output enabled, HttpURLConnection sends the recorded form as a POST body to the
        // same address the web view loaded.
        c.setDoOutput(true);
        c.getOutputStream().write(((PostingWebView) Shadow.extract(activity.findViewById(R.id.parent_webView1))).form);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void webScreensPostTheParentsSignInAndLoadTheirPages() throws Exception {
        Activity change = signIn();
        // The password holds an ampersand, a plus sign and a space, all of which need encoding in
        // a form; a page that greets the parent shows the form carried it intact.
        type(change, R.id.textView2, "p&ss+1 word");
        type(change, R.id.textView3, "p&ss+1 word");
        click(change, R.id.textView4);
        assertTrue(posted(open(Showcase.class), "p&ss+1 word").contains("Welcome, Rajesh Kumar"));
        Activity graph = open(GraphView.class);
        // The graph screen's address points at the CBSE graph script, which is then posted to like
        // the others.
        assertTrue(loaded(graph, R.id.parent_webView1).contains("get-cbse-graph.php"));
        assertTrue(posted(graph, "p&ss+1 word").contains("Aarav Kumar"));
        assertTrue(posted(open(Parent_Calendar.class), "p&ss+1 word").contains("Science exhibition"));
    }

    @Test
    public void theOtherScreensOpenAndDoWhatTheirCodeDoes() {
        signIn();
        open(Parent_Showcase.class);
        assertEquals("Student id is:S101", ShadowToast.getTextOfLatestToast());
        Activity comments = open(Comments.class);
        click(comments, R.id.submitbt);
        assertEquals("please enter some text", ShadowToast.getTextOfLatestToast());
        open(FullScreenViewActivity.class);
        assertTrue(texts(open(Pay_fees.class)).contains("PAY FEES"));
    }

    @Test
    public void theGalleryOpensOnceTheParentAllowsStorage() {
        signIn();
        Activity circulars = open(CircularsActivity.class);
        ListView list = circulars.findViewById(R.id.circularlist);
        row(list, 0).findViewById(R.id.showcase_image).performClick();
        // Without storage permission, the tap asks for it instead of opening the gallery.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());
        allowPermissions(circulars);
        row(list, 0).findViewById(R.id.showcase_image).performClick();
        Showcase_image_gallery gallery = follow();

        // storage taken back in the phone's settings: the download asks once, and a refusal ends it
        shadowOf(gallery.getApplication()).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        gallery.getSupportActionBar().getCustomView().performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());
        answerPermissions(gallery, PackageManager.PERMISSION_DENIED);
        assertNull(nextStarted());
    }

    @Test
    public void offlineTheScreensSaySo() {
        signIn();
        offline();
        // Each screen has its own wording for being offline; toastOn opens the screen and gives
        // back the toast that it showed.
        assertEquals("Your not connected to internet", toastOn(CircularsActivity.class));
        assertEquals("You are not connected to internet", toastOn(ShowCase_updated.class));
        for (Class<? extends Activity> screen : asList(Menu.class, OnlineActivity.class, Connect_page.class, Parent_EvAndHolActivity.class)) {
            assertEquals("Please Check your internet connection", toastOn(screen));
        }
        // The support screen shows the offline message on the page itself rather than as a toast.
        assertTrue(texts(open(ParentSupportActivity.class)).contains("No Internet Connection"));
    }

    @Test
    public void aDroppedConnectionAsksToRetry() {
        signIn();
        // Makes the stub server answer with nothing, so each screen meets an empty reply.
        SchoolServer.emptyAnswers = true;
        for (Class<? extends Activity> screen : asList(CircularsActivity.class, ShowCase_updated.class, OnlineActivity.class, Parent_EvAndHolActivity.class)) {
            assertEquals("Please Retry", toastOn(screen));
        }
        // The menu and connect screens word this case differently from the others.
        assertEquals("Unable to contact server.Please Try Again", toastOn(Menu.class));
        assertEquals("Unable to contact server.Please Try Again", toastOn(Connect_page.class));
    }

    @Test
    public void aSchoolThatPostedNothingSaysSo() {
        signIn();
        // Each call blanks the column that ties the table's rows to this school or class, so the
        // screens find nothing for it.
        SchoolServer.set("circulars", "school_id", "SC1677", "school_id", "");
        SchoolServer.set("showcase", "school_id", "SC1677", "school_id", "");
        SchoolServer.set("online_classes", "class_id", "C5A", "class_id", "");
        SchoolServer.set("events", "school_id", "SC1677", "school_id", "");
        assertEquals("Circulars Are Not Available", toastOn(CircularsActivity.class));
        assertEquals("No Event Images Available", toastOn(ShowCase_updated.class));
        assertEquals("Online Classes Are Not Available", toastOn(OnlineActivity.class));
        // The events screen shows two toasts, so showedToast checks both instead of only the
        // latest.
        toastOn(Parent_EvAndHolActivity.class);
        assertTrue(ShadowToast.showedToast("Events Are Not Available") && ShadowToast.showedToast("Holidays Are Not Available"));
    }
}
