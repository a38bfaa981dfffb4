package com.pridevio.chandraconcept_school;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.pridevio.chandraconcept_school.server.SchoolServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric as a parent does: the school server stand-in running, the app's
 * background tasks waited for, the screens it opens followed. Used by the tests and by AppRun.
 */
public class AppDriver {
    /**
     * signIn() and AppRun type these values into the sign-in screen.
     */
    public static final String REG_ID = "P1001";
    public static final String PASSWORD = "parent123";

    /**
     * This counts the app's AsyncTasks started but not finished. settle() treats the app as idle
     * only at zero.
     */
    static final AtomicInteger running = new AtomicInteger();
    /**
     * A cached pool starts threads as needed, so a task never waits for a free thread behind
     * another task.
     */
    static final ExecutorService pool = Executors.newCachedThreadPool();

    /** Starts the server (once) with its seed data and routes the app's AsyncTasks through a counted pool. */
    public static void setUp() {
        clearFileProviderPaths();
        SchoolServer.start();
        // reset() runs after start() on every setUp, so each test sees fresh seed data even though
        // the server keeps running.
        SchoolServer.reset();
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            // The count rises before the pool gets the task, so settle() cannot see zero between
            // submission and the thread starting.
            running.incrementAndGet();
            pool.execute(() -> {
                try {
                    task.run();
                } finally {
                    // This is in finally, so a task that throws still lowers the count and
                    // settle() does not spin until its timeout.
                    running.decrementAndGet();
                }
            });
        });
    }

    /** Each test is a new install with its own storage folders: FileProvider's per-process roots go too. */
    static void clearFileProviderPaths() {
        try {
            // A private static field is read by name, so if the library renames it, setup throws
            // here.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets the main thread, its clock and the background tasks run until nothing is left to do. */
    public static void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // There is a 15-second ceiling: settle() returns without failing even if the app never
        // goes quiet.
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        // Three idle rounds in a row are required, because a finishing task can queue new
        // main-thread work and one idle check would miss it.
        while (quiet < 3 && System.currentTimeMillis() < end) {
            // Each round advances the main looper's clock by 200 ms, so delayed posts run without
            // real waiting.
            main.idleFor(Duration.ofMillis(200));
            boolean idle = running.get() == 0 && main.isIdle();
            quiet = idle ? quiet + 1 : 0;
            sleep(idle ? 5 : 20);
        }
    }

    /** Runs the app until the condition holds (work on threads of its own, such as downloads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        // Unlike settle(), this fails on timeout, since the condition itself is what the test
        // checks.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(20);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The intent the home screen's launcher sends. */
    public static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Opens the activity the intent names, as Android would, and lets it load. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            // The component must name a class on the test classpath. An intent without a component
            // would throw a NullPointerException here.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, resume and visible, so layouts
            // exist before any click.
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static <T extends Activity> T open(Class<T> type) {
        return open(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The next intent the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the next screen the app started (it must be one of the app's own). */
    public static <T extends Activity> T follow() {
        Intent intent = nextStarted();
        // An intent with no component, such as a permission request, is not a screen, so follow()
        // refuses it.
        if (intent == null || intent.getComponent() == null) {
            throw new AssertionError("no screen was opened: " + intent);
        }
        return open(intent);
    }

    /** Answers the screen's last permission request as the parent does, handed back as Android does. */
    public static void answerPermissions(Activity activity, int result) {
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granting also updates the app's permission state, so later permission checks see it.
            // A denial leaves that state unchanged.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        }
        // The answer comes back through the activity-result path, the same way the framework
        // returns a permission request.
        shadowOf(activity).receiveResult(activity.getPackageManager().buildRequestPermissionsIntent(asked),
                Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        settle();
    }

    public static void allowPermissions(Activity activity) {
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Signs in through the sign-in screen, as the parent does, and lands on the screen that opens next. */
    public static Activity signIn() {
        Activity login = open(ParentLogin.class);
        type(login, R.id.etparenUsername1, REG_ID);
        type(login, R.id.etparenpwd1, PASSWORD);
        click(login, R.id.login_parensub1);
        return follow();
    }

    /** Signs in, skips the password change and lands on the dashboard, its storage request allowed. */
    public static Activity dashboard() {
        click(signIn(), R.id.back);
        Activity grid = follow();
        allowPermissions(grid);
        // Draining every queued intent here means the next follow() sees only what the test's own
        // action starts.
        while (nextStarted() != null) {
            // the permission request, and a fee reminder for a student with fees due
        }
        return grid;
    }

    /** Taps the dashboard's tile of that title. */
    public static void tapTile(Activity grid, String title) {
        AdapterView<?> menu = grid.findViewById(R.id.gridview);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Each tile's view is built fresh to read its title. If no title matches, nothing is
            // tapped and a later follow() fails.
            if (texts(menu.getAdapter().getView(i, null, menu)).contains(title)) {
                // There is no break, so every tile whose texts contain the title is clicked.
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            }
        }
        settle();
    }

    /** Signs in, taps the dashboard's tile and lands on its screen. */
    public static Activity tile(String title) {
        tapTile(dashboard(), title);
        return follow();
    }

    /** Taps the dashboard's student photo, then the switcher's n-th student. */
    public static void switchStudent(Activity grid, int n) {
        click(grid, R.id.circularImageView);
        AdapterView<?> users = grid.findViewById(R.id.users_list);
        // getChildAt(n) is the n-th visible row, so the n-th student must be on screen.
        users.performItemClick(users.getChildAt(n), n, n);
        settle();
    }

    /** The phone loses its network. */
    public static void offline() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** Opens the screen and gives the toast it shows. */
    public static String toastOn(Class<? extends Activity> screen) {
        ShadowToast.reset();
        open(screen);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Today plus that many days, in that pattern. */
    public static String day(int plusDays, String pattern) {
        // This uses the JVM clock and default locale. Patterns with MMM therefore give month names
        // in that locale.
        return LocalDate.now().plusDays(plusDays).format(DateTimeFormatter.ofPattern(pattern));
    }

    /** The texts shown on the screen, its top dialog included, in the order they stand. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is showing counts. A dismissed latest dialog is ignored.
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out;
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    static void collect(View view, List<String> out) {
        // Invisible and gone subtrees are skipped entirely, so only texts the parent could see are
        // listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty EditText contributes its hint, so empty form fields appear as their hint
            // text.
            if (view instanceof EditText && text.length() == 0) {
                text = ((EditText) view).getHint();
            }
            // Whitespace-only texts are dropped, and kept texts are trimmed.
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
