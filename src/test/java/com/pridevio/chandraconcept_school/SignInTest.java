package com.pridevio.chandraconcept_school;

import static com.pridevio.chandraconcept_school.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pridevio.chandraconcept_school.server.SchoolServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** First start, sign-in and password change, as the parent runs them. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() {
        AppDriver.setUp();
    }

    /** The values of one column of the app's SchoolParent table, row by row. */
    static List<String> column(String name) {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("SchoolParent", 0, null);
        List<String> values = new ArrayList<>();
        try (Cursor c = db.rawQuery("select " + name + " from SchoolParent", null)) {
            while (c.moveToNext()) values.add(c.getString(0));
        }
        db.close();
        return values;
    }

    static void sql(String statement) {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("SchoolParent", 0, null);
        db.execSQL(statement);
        db.close();
    }

    static String pref(String file, String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, 0).getString(key, null);
    }

    static Activity signInAs(String regId, String password) {
        Activity login = open(ParentLogin.class);
        type(login, R.id.etparenUsername1, regId);
        type(login, R.id.etparenpwd1, password);
        click(login, R.id.login_parensub1);
        return login;
    }

    static void drain() {
        while (nextStarted() != null) ;
    }

    @Test
    public void firstStartGetsAPushTokenAndOpensSignIn() {
        open(launcherIntent());
        assertTrue(pref("FCM_Token", "Notification").length() > 0);
        assertEquals(new ArrayList<String>(), column("ulogin"));
        Activity next = follow();
        assertEquals(ParentLogin.class, next.getClass());
        assertTrue(texts(next).contains("Registration ID"));
    }

    @Test
    public void aSuspendedSchoolGetsItsDialogInsteadOfTheApp() {
        signIn();
        drain();
        sql("update SchoolParent set school_id='SC9999'");
        Activity splash = open(launcherIntent());
        assertTrue(texts(splash).contains("School has been Suspended. Please contact School Admin"));
        assertNull(nextStarted());
    }

    @Test
    public void noNetworkGetsTheInternetDialog() {
        offline();
        open(launcherIntent());
        assertEquals("Internet not available, Please check your internet connectivity and try again",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(nextStarted());
    }

    @Test
    public void signInStoresTheStudentsAndOpensPasswordChange() throws Exception {
        Activity next = signIn();
        assertEquals(Changepassword.class, next.getClass());
        assertEquals(List.of("S101", "S102"), column("student_id"));
        assertEquals(List.of("Aarav", "Diya"), column("student_name"));
        JSONArray accounts = new JSONArray(pref("Users", "user_data"));
        assertEquals(2, accounts.length());
        assertEquals("Diya", accounts.getJSONObject(1).getString("student_name"));
    }

    @Test
    public void aWrongPasswordOrNoAnswerKeepsTheSignInScreen() {
        Activity login = signInAs(REG_ID, "wrong");
        assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
        SchoolServer.emptyAnswers = true;
        click(login, R.id.login_parensub1);
        assertEquals("Unable to contact server.Please Try Again", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        assertEquals(new ArrayList<String>(), column("student_id"));
        SchoolServer.reset();
        SchoolServer.set("students", "reg_id", REG_ID, "reg_id", "");   // the school has not linked the children yet
        type(login, R.id.etparenpwd1, PASSWORD);
        click(login, R.id.login_parensub1);
        assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
        SchoolServer.reset();                                             // now it has: the parent tries again
        click(login, R.id.login_parensub1);
        assertEquals(List.of("S101", "S102"), column("student_id"));
    }

    @Test
    public void aChangedPasswordIsKept() throws Exception {
        Activity change = signIn();
        type(change, R.id.textView2, "newpass1");
        type(change, R.id.textView3, "newpass1");
        click(change, R.id.textView4);
        assertEquals("Password changed successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals(GridActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("newpass1", column("upwd").get(0));
        assertEquals("newpass1", new JSONArray(pref("Users", "user_data")).getJSONObject(1).getString("upwd"));
        // a new phone: the old password no longer signs in, the new one does
        RuntimeEnvironment.getApplication().getSharedPreferences("Users", 0).edit().clear().commit();
        RuntimeEnvironment.getApplication().deleteDatabase("SchoolParent");
        signInAs(REG_ID, PASSWORD);
        assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
        signInAs(REG_ID, "newpass1");
        assertEquals(Changepassword.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void anEmptyOrUnconfirmedPasswordIsRefused() {
        Activity change = signIn();
        click(change, R.id.textView4);
        assertEquals("Fields should not be empty", ShadowToast.getTextOfLatestToast());
        type(change, R.id.textView2, "newpass1");
        type(change, R.id.textView3, "newpass2");
        click(change, R.id.textView4);
        assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        assertEquals(PASSWORD, column("upwd").get(0));
    }
}
