/*
 * Robolectric tests for the classwork screens, driven through AppDriver: sign in, tap a dashboard
 * tile or open a fallback screen directly, then compare the visible texts in view order. Data
 * comes from SchoolServer's in-memory JSON, which some tests edit through schoolData before
 * opening a screen, so each edit must happen before the screen loads. The local helpers build
 * touches that pass through the window, find views by text, and derive the calendar's expected
 * rows and cell positions from today's date. Failures are simulated by going offline or by
 * stopping the server's HttpServer, which is restarted in finally.
 */
package com.pridevio.chandraconcept_school;

import static com.pridevio.chandraconcept_school.AppDriver.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.pridevio.chandraconcept_school.activities.HomeWorkTabsActivity;
import com.pridevio.chandraconcept_school.server.SchoolServer;
import com.sun.net.httpserver.HttpServer;
import com.pridevio.chandraconcept_school.views.RoundedLetterView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Homework, timetables, exams, the calendar, attendance and marks, as the parent of Aarav (class 5 A) sees them. */
@RunWith(RobolectricTestRunner.class)
public class ClassworkTest {

    /**
     * Each test starts from SchoolServer's seed data, with the counted AsyncTask pool in place, so
     * edits made by one test do not reach the next.
     */
    @Before
    public void setUp() {
        AppDriver.setUp();
    }


    /** A finger's tap at (x, y) of the view, through the window as Android delivers it. */
    static void tap(View view, float x, float y) {
        // The position in the window turns view-relative coordinates into window ones; for a view
        // at (30, 400), a tap at (10, 5) is sent at (40, 405).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        // Dispatching from the root view lets hit-testing and parent touch handling run as they
        // would for a real finger.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        // The UP event comes 50 ms after DOWN at the same point, so views treat the pair as a tap
        // rather than a drag.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        settle();
    }

    static void tap(View view) {
        // Taps the centre: a 300×80 view is tapped at (150, 40).
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text matches
     * exactly, or null when no view matches.
     */
    static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Returns null when no toast has been shown since the last ShadowToast.reset.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The school server's data (in memory, fresh for each test). */
    static JSONObject schoolData() throws Exception {
        // Reflection hands back the static field's own JSONObject rather than a copy, so a put on
        // it changes what the server answers later in the same test.
        Field db = SchoolServer.class.getDeclaredField("db");
        db.setAccessible(true);
        return (JSONObject) db.get(null);
    }

    @Test
    public void homeworkTileListsTheClassHomeworkByDateAndOpensANotesAttachment() throws Exception {
        // Creates the zip attachment in the server's files folder so that it can be downloaded;
        // deleteOnExit removes it when the JVM ends.
        File zip = new File("stubs/server/files/SC1677/plant_parts.zip");
        Files.write(zip.toPath(), "PK".getBytes());
        zip.deleteOnExit();
        // Points the third homework row at the zip, which is opened at the end of this test.
        schoolData().getJSONArray("homework").getJSONObject(2).put("upload_file", "plant_parts.zip");
        Activity screen = tile("HOMEWORK");
        assertTrue(screen instanceof HomeWorkTabsActivity);
        // Collapsed, the list shows only the date groups, newest first, then the screen title.
        assertEquals(asList(day(0, "dd/MM/yyyy"), day(-1, "dd/MM/yyyy"), "HOMEWORK"), texts(screen));

        ExpandableListView dates = screen.findViewById(R.id.homework_list);
        // Expands group 0, which is today's date.
        dates.performItemClick(dates.getChildAt(0), 0, 0);
        settle();
        assertEquals(asList(day(0, "dd/MM/yyyy"), "Maths", "Fractions worksheet, questions 1 to 10",
                "English", "Read chapter 4 and write a short summary", day(-1, "dd/MM/yyyy"), "HOMEWORK"), texts(screen));
        // After the expansion, flat position 1 is the child view holding that date's list of
        // notes.
        ListView notes = dates.getChildAt(1).findViewById(R.id.list);
        // The letter badge shows the first letter of the subject.
        assertEquals("M", ((RoundedLetterView) notes.getChildAt(0).findViewById(R.id.rlv_name_view)).getTitleText());
        // The second note has no attachment, so its download arrow is hidden.
        assertEquals(View.GONE, notes.getChildAt(1).findViewById(R.id.imageSecondArrow).getVisibility());

        ShadowToast.reset();
        notes.getChildAt(0).findViewById(R.id.imageSecondArrow).performClick();
        // The download runs on a thread of its own, outside the counted pool, so waitFor polls for
        // the toast instead of relying on settle.
        waitFor(() -> toast() != null);
        File folder = new File(Environment.getExternalStorageDirectory(), "ExampleEdu/AssignmentFiles");
        assertEquals("File Downloaded to " + Environment.getExternalStorageDirectory() + "/ExampleEdu/AssignmentFiles", toast());
        // The saved file must match the server's file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/SC1677/worksheet_fractions.pdf").toPath()),
                Files.readAllBytes(new File(folder, "worksheet_fractions.pdf").toPath()));
        // After the download, the app starts an ACTION_VIEW intent whose type comes from the
        // file's extension.
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertTrue(open.getData().toString().endsWith("/worksheet_fractions.pdf"));

        // With today's group expanded at positions 0 and 1, flat position 2 is yesterday's group
        // (id 1), and its child appears at position 3.
        dates.performItemClick(dates.getChildAt(2), 2, 1);
        settle();
        ShadowToast.reset();
        ((ListView) dates.getChildAt(3).findViewById(R.id.list)).getChildAt(0).findViewById(R.id.imageSecondArrow).performClick();
        waitFor(() -> toast() != null);
        // The .zip extension gives the application/zip type.
        assertEquals("application/zip", nextStarted().getType());
    }

    @Test
    public void fallbackHomeworkListsDatesThenSubjectsWithTheirLetterThenNotes() {
        // signIn stores the account, so the fallback screen can be opened directly without going
        // through the dashboard.
        signIn();
        Activity screen = open(Parent_Homework.class);
        assertEquals(asList(day(0, "dd/MM/yyyy"), day(-1, "dd/MM/yyyy"), "HOMEWORK"), texts(screen));

        ViewGroup list = screen.findViewById(R.id.linear_listview);
        // Row 1 is yesterday's date, and tapping its header expands that date's subjects in place.
        tap(list.getChildAt(1).findViewById(R.id.linearFirst));
        assertEquals(asList(day(0, "dd/MM/yyyy"), day(-1, "dd/MM/yyyy"), "Science", "Learn the parts of a plant", "HOMEWORK"),
                texts(screen));
        RoundedLetterView letter = list.getChildAt(1).findViewById(R.id.rlv_name_view);
        assertEquals("S", letter.getTitleText());
    }

    @Test
    public void timetableTileShowsTheClassTimetableImageZoomable() {
        Activity screen = tile("TIME TABLE");
        assertTrue(screen instanceof TimetableUpdatedActivity);
        ImageView image = screen.findViewById(R.id.timetable_image);
        // The image arrives asynchronously, so the test polls until a drawable is set.
        waitFor(() -> image.getDrawable() != null);
        // The MATRIX scale type shows the image is positioned by a matrix, which is what zooming
        // changes.
        assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
    }

    @Test
    public void fallbackTimetableListsTheDaysEachExpandingToItsPeriods() {
        signIn();
        Activity screen = open(Timetable.class);
        assertEquals(asList("Monday", "Tuesday", "Wednesday", "TIME TABLE"), texts(screen));
        ExpandableListView days = screen.findViewById(R.id.expandlist);
        // Expanding Monday lists each period as subject, teacher, start time and end time.
        days.performItemClick(days.getChildAt(0), 0, 0);
        settle();
        assertEquals(asList("Monday", "Maths", "Meena Sharma", "09:00 AM", "09:45 AM", "Science", "Rahul Verma", "09:45 AM", "10:30 AM",
                "Tuesday", "Wednesday", "TIME TABLE"), texts(screen));
    }

    @Test
    public void examTimetableListsEachExamExpandingToItsDatesSubjectsAndNotes() throws Exception {
        // Adds a second exam for the same class, 90 days ahead, before the screen loads, so the
        // screen must group it under its own exam name.
        schoolData().getJSONArray("exam_timetable").put(new JSONObject().put("class_id", "C5A").put("exam", "Annual")
                .put("subject_name", "Maths").put("exam_date", day(90, "dd-MM-yyyy")).put("notes", "Whole syllabus"));
        Activity screen = tile("EXAM TIMETABLE");
        assertTrue(screen instanceof Examtimetable);
        // Collapsed, the screen shows one row per exam in the order the server returns them.
        assertEquals(asList("Half Yearly", "Annual", "EXAMS"), texts(screen));
        tap(((ViewGroup) screen.findViewById(R.id.linear_listview)).getChildAt(0).findViewById(R.id.linearFirst));
        // Each date and its subject share one text, separated by four spaces, with the notes on
        // the next line.
        assertEquals(asList("Half Yearly", day(10, "dd-MM-yyyy") + "    English", "Chapters 1 to 5",
                day(12, "dd-MM-yyyy") + "    Maths", "Fractions and decimals",
                day(14, "dd-MM-yyyy") + "    Science", "Plants and animals", "Annual", "EXAMS"), texts(screen));
        tap(((ViewGroup) screen.findViewById(R.id.linear_listview)).getChildAt(1).findViewById(R.id.linearFirst));
        List<String> shown = texts(screen);
        // The first exam stays expanded with seven texts (its name plus three date–notes pairs),
        // so the second exam's texts start at index 7.
        assertEquals(asList("Annual", day(90, "dd-MM-yyyy") + "    Maths", "Whole syllabus", "EXAMS"), shown.subList(7, shown.size()));
    }

    /** The rows the calendar lists, and the ones highlighted (their background is the event's colour). */
    static List<String> rows(RecyclerView list, boolean highlighted) {
        // With highlighted false every row is returned; with true only the marked rows are
        // returned.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row counts as marked only when its background is a ColorDrawable with a
            // non-transparent colour.
            boolean marked = row.getBackground() instanceof ColorDrawable && ((ColorDrawable) row.getBackground()).getColor() != Color.TRANSPARENT;
            if (!highlighted || marked) out.add(((TextView) row.findViewById(R.id.event_description)).getText().toString());
        }
        return out;
    }

    /** Taps the day on the calendar shown (drawn once, as the screen does before a finger can reach it). */
    static void tapDay(CompactCalendarView calendar, LocalDate day) {
        // A drawing pass happens before any coordinates are read, so the tap lands on the cells as
        // they are drawn.
        calendar.draw(new Canvas(Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888)));
        // The grid has seven columns of equal width, and getHeightPerDay gives the row height.
        int w = calendar.getWidth() / 7, h = calendar.getHeightPerDay();
        int first = day.withDayOfMonth(1).getDayOfWeek().getValue() - 1;      // the calendar starts on Monday
        // Row 0 is the weekday header, hence the +1. If the month starts on a Wednesday (first =
        // 2), day 20 gives index 21, which is column 0, row 4.
        int column = (day.getDayOfMonth() - 1 + first) % 7, row = (day.getDayOfMonth() - 1 + first) / 7 + 1;
        // Taps the centre of that cell.
        tap(calendar, column * w + w / 2f, row * h + h / 2f);
    }

    /** The month's rows, by date: the school's event today, its holiday on the 20th, the class's exam on the 24th, Aarav's absences. */
    static List<String> monthRows(LocalDate month, int onlyDay) {
        LocalDate today = LocalDate.now();
        // Yesterday or six days ago may fall in the previous month; the month filter below then
        // drops them.
        List<LocalDate> dates = asList(today, today.withDayOfMonth(20), today.withDayOfMonth(24), today.minusDays(1), today.minusDays(6));
        List<String> kinds = asList("Event - Science exhibition", "Holiday - Founders Day holiday", "Exam - Maths unit test",
                "Attendance - Absent", "Attendance - Absent");
        List<Integer> order = new ArrayList<>(asList(0, 1, 2, 3, 4));
        // List.sort is stable, so rows on the same day keep the order above; when today is the
        // 20th, the event comes before the holiday.
        order.sort((a, b) -> dates.get(a).compareTo(dates.get(b)));
        List<String> rows = new ArrayList<>();
        for (int i : order) {
            LocalDate d = dates.get(i);
            // onlyDay 0 keeps the whole month; any other value keeps only that day of the month.
            if (d.getMonth() == month.getMonth() && d.getYear() == month.getYear() && (onlyDay == 0 || d.getDayOfMonth() == onlyDay)) {
                // Each row is the date in dd-MMM-yyyy, a blank line, then the kind of entry.
                rows.add(d.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy")) + "\n\n" + kinds.get(i));
            }
        }
        return rows;
    }

    /**
     * The screen runs at 1200dp height; near the end the test switches to 520dp.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void calendarMarksAndListsTheMonthHighlightsATappedDayAndFollowsTheMonth() {
        Activity screen = tile("CALENDAR");
        assertTrue(screen instanceof Callendar_updated);
        CompactCalendarView calendar = screen.findViewById(R.id.compactcalendar_view);
        RecyclerView list = screen.findViewById(R.id.comments);
        LocalDate today = LocalDate.now(), next = today.plusMonths(1).withDayOfMonth(1);
        // The first text is the header showing the displayed month.
        assertEquals(day(0, "MMM-yyyy"), texts(screen).get(0));
        assertEquals(monthRows(today, 0), rows(list, false));
        List<Integer> marks = new ArrayList<>(), colors = new ArrayList<>();
        for (Event e : calendar.getEventsForMonth(new Date())) marks.add(e.getColor());
        for (String row : monthRows(today, 0)) {
            // Expected marker colours follow the row kinds: holiday yello, absence red, exam blue,
            // anything else green2.
            colors.add(screen.getColor(row.contains("Holiday") ? R.color.yello : row.contains("Absent") ? R.color.red
                    : row.contains("Exam") ? R.color.blue : R.color.green2));
        }
        // The calendar's markers must match the list rows in both colour and order.
        assertEquals(colors, marks);

        tapDay(calendar, today.withDayOfMonth(20));
        // Tapping a day puts that date in the second header text.
        assertEquals(today.withDayOfMonth(20).format(DateTimeFormatter.ofPattern("dd-MMM-yyyy")), texts(screen).get(1));
        // Only the 20th's rows become highlighted.
        assertEquals(monthRows(today, 20), rows(list, true));

        calendar.scrollRight();
        settle();
        // After scrolling to the next month, the header shows that month and its first day.
        assertEquals(asList(next.format(DateTimeFormatter.ofPattern("MMM-yyyy")), next.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy"))),
                texts(screen).subList(0, 2));
        assertEquals(monthRows(next, 0), rows(list, false));
        // None of the seeded dates can fall in next month, since all are today, earlier, or the
        // 20th or 24th of this month, so the list is empty and the toast appears.
        assertEquals("No Events Found !", toast());

        calendar.scrollLeft();
        settle();
        // Scrolling back restores the current month's rows.
        assertEquals(monthRows(today, 0), rows(list, false));
        tapDay(calendar, today.withDayOfMonth(24));
        assertEquals(monthRows(today, 24), rows(list, true));

        // These rows are built before the locale changes, so they keep the earlier month names,
        // while the header expectation inside the try is formatted under German.
        List<String> twentieth = monthRows(today, 20);
        Locale was = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);      // the parent's phone is set to German
        try {
            tapDay(calendar, today.withDayOfMonth(20));
            assertEquals(today.withDayOfMonth(20).format(DateTimeFormatter.ofPattern("dd-MMM-yyyy")), texts(screen).get(1));
            assertEquals(twentieth, rows(list, true));
        } finally {
            // The default locale is restored whatever the assertions do, so later tests are not
            // affected.
            Locale.setDefault(was);
        }

        // The new qualifiers apply to activities opened after this call, so a fresh calendar
        // screen is opened.
        RuntimeEnvironment.setQualifiers("h520dp");     // a shorter phone: tapping the month's last day with rows brings its row into view
        Activity small = open(Callendar_updated.class);
        // The last day with rows is today when today is past the 24th, and the 24th otherwise: day
        // 27 gives 27, day 10 gives 24.
        LocalDate last = today.getDayOfMonth() > 24 ? today : today.withDayOfMonth(24);
        tapDay(small.findViewById(R.id.compactcalendar_view), last);
        // containsAll is used because the shorter list may also show other rows.
        assertTrue(rows(small.findViewById(R.id.comments), false).containsAll(monthRows(today, last.getDayOfMonth())));
    }

    @Test
    public void attendanceListsTheStudentsAbsentDates() {
        Activity screen = tile("ATTENDANCE");
        assertTrue(screen instanceof Attendance);
        // The absences are yesterday and six days ago, shown in dd-MM-yyyy.
        assertEquals(asList("Absent Dates", day(-1, "dd-MM-yyyy"), day(-6, "dd-MM-yyyy"), "ABSENTISM"), texts(screen));
    }

    static List<Float> values(BarDataSet set) {
        List<Float> out = new ArrayList<>();
        // Collects each bar's y value in entry order.
        for (BarEntry e : set.getYVals()) out.add(e.getVal());
        return out;
    }

    @Test
    public void progressReportListsExamMarksAndItsGraphDrawsScoreAverageAndTopper() {
        signIn();
        Activity screen = open(Progress_Report.class);
        // Collapsed, the report shows one row per exam, then the two buttons.
        assertEquals(asList("Unit Test 1", "Mid Term", "PROGRESS REPORT", "GRAPH"), texts(screen));
        tap(((ViewGroup) screen.findViewById(R.id.linear_listview)).getChildAt(0).findViewById(R.id.linearFirst));
        assertEquals(asList("Unit Test 1", "English", "42/50", "Maths", "47/50", "Science", "39/50", "Mid Term", "PROGRESS REPORT", "GRAPH"),
                texts(screen));
        // Expanding the second exam leaves the first one open.
        tap(((ViewGroup) screen.findViewById(R.id.linear_listview)).getChildAt(1).findViewById(R.id.linearFirst));
        assertEquals(asList("Unit Test 1", "English", "42/50", "Maths", "47/50", "Science", "39/50", "Mid Term", "English", "81/100",
                "Maths", "90/100", "PROGRESS REPORT", "GRAPH"), texts(screen));

        ((View) withText(screen.getWindow().getDecorView(), "GRAPH").getParent()).performClick();
        // The GRAPH text sits inside a clickable parent, which is why the test clicks the parent.
        Activity graph = follow();
        assertTrue(graph instanceof Graph_updated);
        BarChart chart = graph.findViewById(R.id.chart);
        // The term spinner starts on the first exam.
        assertEquals("Unit Test 1", ((Spinner) graph.findViewById(R.id.terms)).getSelectedItem());
        assertEquals(asList("English", "Maths", "Science"), chart.getData().getXVals());
        List<BarDataSet> sets = chart.getData().getDataSets();
        assertEquals(asList("Student Scored", "Class Avg", "Topper"), asList(sets.get(0).getLabel(), sets.get(1).getLabel(), sets.get(2).getLabel()));
        // Scores are percentages of the marks: 42/50 is 84, 47/50 is 94 and 39/50 is 78.
        assertEquals(asList(84f, 94f, 78f), values(sets.get(0)));
        assertEquals(asList(71f, 68f, 65f), values(sets.get(1)));
        assertEquals(asList(96f, 100f, 92f), values(sets.get(2)));

        ((Spinner) graph.findViewById(R.id.terms)).setSelection(2);
        // Changing the selection redraws the chart through the main looper, hence the settle.
        settle();
        assertEquals(asList("English", "Maths"), chart.getData().getXVals());
        // The chart then shows the second exam's marks: 81/100 is 81 and 90/100 is 90.
        assertEquals(asList(81f, 90f), values(chart.getData().getDataSets().get(0)));
    }

    /**
     * The eight screens checked by each failure test below.
     */
    static final List<Class<? extends Activity>> SCREENS = asList(HomeWorkTabsActivity.class, Parent_Homework.class,
            TimetableUpdatedActivity.class, Timetable.class, Examtimetable.class, Callendar_updated.class, Attendance.class, Progress_Report.class);

    @Test
    public void withoutNetworkEachScreenAsksForIt() {
        signIn();
        // The test goes offline only after signing in, so the sign-in itself still had a network.
        offline();
        for (Class<? extends Activity> screen : SCREENS) {
            ShadowToast.reset();
            open(screen);
            // The calendar words its message differently from the other screens; the screen's name
            // labels any failure.
            assertEquals(screen.getSimpleName(), screen == Callendar_updated.class ? "Please Check your internet connectivity"
                    : "Please Check your internet connection", toast());
        }
    }

    @Test
    public void whenTheServerCannotBeReachedEachScreenSaysSo() throws Exception {
        signIn();
        // Reflection reaches the running HttpServer so it can be stopped, which makes every
        // request fail to connect.
        Field server = SchoolServer.class.getDeclaredField("server");
        server.setAccessible(true);
        ((HttpServer) server.get(null)).stop(0);
        // The field is cleared while the server is down, and finally restarts the server whatever
        // the assertions do, so later tests have one.
        server.set(null, null);
        try {
            for (Class<? extends Activity> screen : SCREENS) {
                ShadowToast.reset();
                open(screen);
                // Again the calendar uses its own wording.
                String expected = screen == Callendar_updated.class ? "Please Retry" : "Unable to contact server.Please Try Again";
                assertEquals(screen.getSimpleName(), expected, toast());
            }
        } finally {
            SchoolServer.start();
        }
    }

    @Test
    public void aClassWithNothingPostedYetGetsEachScreensNotice() throws Exception {
        JSONObject data = schoolData();
        for (String table : asList("homework", "timetable", "exam_timetable", "events", "absents", "marks")) {
            // Empties each classwork table, so every screen gets an empty answer rather than an
            // error.
            data.put(table, new JSONArray());
        }
        // An empty image name for the first class stands for no timetable image.
        data.getJSONArray("classes").getJSONObject(0).put("timetable_image", "");
        signIn();
        Object[][] notices = {{HomeWorkTabsActivity.class, "No Homework Available"}, {Parent_Homework.class, "Empty"},
                {TimetableUpdatedActivity.class, "No Time Table Available"}, {Examtimetable.class, "No Exam details are available"},
                {Callendar_updated.class, "No Events Found !"}, {Progress_Report.class, "No report is available"}};
        for (Object[] notice : notices) {
            ShadowToast.reset();
            // The unchecked cast is needed because the notices table holds Object values.
            open((Class<? extends Activity>) notice[0]);
            assertEquals(notice[1], toast());
        }
        // Timetable and Attendance show no notice; with no data, only their headers remain.
        assertEquals(asList("TIME TABLE"), texts(open(Timetable.class)));
        assertEquals(asList("Absent Dates", "ABSENTISM"), texts(open(Attendance.class)));

        Activity report = open(Progress_Report.class);
        ((View) withText(report.getWindow().getDecorView(), "GRAPH").getParent()).performClick();
        // With no marks, GRAPH shows a toast and starts no screen.
        assertEquals("You Don't have any reports", toast());
        assertNull(nextStarted());
    }

    @Test
    public void homeworkTileAsksForStorageWhenRefusedBeforeAndAMissingAttachmentOpensNothing() throws Exception {
        // The first homework row names a file the server does not have.
        schoolData().getJSONArray("homework").getJSONObject(0).put("upload_file", "gone.pdf");
        click(signIn(), R.id.back);
        Activity grid = follow();
        // Discards the storage request that the dashboard made when it opened, so the request
        // checked below is a new one.
        nextStarted();
        answerPermissions(grid, PackageManager.PERMISSION_DENIED);
        tapTile(grid, "HOMEWORK");
        // A started intent with no component is the new permission request, not a screen.
        assertNull(nextStarted().getComponent());
        assertEquals(asList("android.permission.WRITE_EXTERNAL_STORAGE"), asList(shadowOf(grid).getLastRequestedPermission().requestedPermissions));
        answerPermissions(grid, PackageManager.PERMISSION_GRANTED);
        // Granting the permission lets the tile go on to the homework screen.
        Activity screen = follow();
        assertTrue(screen instanceof HomeWorkTabsActivity);

        ExpandableListView dates = screen.findViewById(R.id.homework_list);
        dates.performItemClick(dates.getChildAt(0), 0, 0);
        settle();
        ShadowToast.reset();
        ((ListView) dates.getChildAt(1).findViewById(R.id.list)).getChildAt(0).findViewById(R.id.imageSecondArrow).performClick();
        // The download fails on its own thread, so the test waits until PRDownloader has logged
        // before checking that nothing else happened.
        waitFor(() -> !ShadowLog.getLogsForTag("PRDownloader").isEmpty());
        settle();
        // For the missing file, no viewer is started and no toast is shown.
        assertNull(nextStarted());
        assertNull(toast());
    }
}
