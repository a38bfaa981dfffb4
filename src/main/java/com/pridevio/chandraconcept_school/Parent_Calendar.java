/*
 * Shows the school calendar page in a WebView, signing in with credentials from the local
 * SchoolParent table. onCreate reads school id, email and password from the first row the query
 * returns, builds a URL-encoded form body and posts it to the calendar page. If any of the three
 * is empty, or the table cannot be read, nothing is loaded. Load errors replace the page with a
 * plain text message.
 */
package com.pridevio.chandraconcept_school;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class Parent_Calendar extends AppCompatActivity {
    private static String databaseDirectory = "";
    /**
     * Used only to build the database file path; the query names the table itself.
     */
    private static String tableName = "SchoolParent";
    WebView calendarWebView;
    SQLiteDatabase database;
    String databasePath;
    String schoolId = "";
    String registeredEmail = "";
    String password = "";
    String calendarUrl = "";
    String calendarForm = "";

    @Override
    public void onBackPressed() {
        // Opens GridActivity without finishing this screen.
        Intent intent = new Intent(this, GridActivity.class);
        startActivity(intent);
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("CALENDAR");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databaseDirectory = getApplicationInfo().dataDir + "/databases/";
            } else {
                databaseDirectory = getFilesDir().getParentFile().getPath() + "/databases/";
            }
            databasePath = databaseDirectory + tableName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            // Without ORDER BY, the first row returned is used; with an empty table moveToFirst
            // fails, getString throws, and the catch leaves all three values empty.
            Cursor c = database.rawQuery("select school_name,school_id,class_id,class_type,uemail,upwd from SchoolParent", null);
            c.moveToFirst();
            c.getString(c.getColumnIndex("school_name"));
            schoolId = c.getString(c.getColumnIndex("school_id"));
            c.getString(c.getColumnIndex("class_id"));
            c.getString(c.getColumnIndex("class_type"));
            registeredEmail = c.getString(c.getColumnIndex("uemail"));
            password = c.getString(c.getColumnIndex("upwd"));
            c.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // All three must be non-empty, otherwise calendarUrl stays empty and the WebView is left
        // blank.
        if (schoolId.length() > 0 && registeredEmail.length() > 0 && password.length() > 0) {
            calendarUrl = getString(R.string.Link) + "calendar-android.php";
            calendarForm = "school_id=" + Uri.encode(schoolId) + "&reg_id=" + Uri.encode(registeredEmail) + "&password=" + Uri.encode(password);
        }
        setContentView(R.layout.web);
        calendarWebView = (WebView) findViewById(R.id.parent_webView1);
        // JavaScript is enabled so scripts on the calendar page can run.
        calendarWebView.getSettings().setJavaScriptEnabled(true);
        calendarWebView.setWebViewClient(new WebViewClient() {
            ProgressDialog progressDialog;
            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Replaces whatever failed to load with a text message instead of the WebView's
                // own error page.
                calendarWebView.loadData("You may not connected to internet or Your internet connection may be down? Please restart your app.", "text/html", "UTF-8");
            }
            @Override
            public void onLoadResource(WebView view, String url) {
            }
        });
        if (calendarUrl.length() > 0) {
            // postUrl sends the form as a POST body; the encoded form is plain ASCII, so the
            // default charset of getBytes does not change it.
            calendarWebView.postUrl(calendarUrl, calendarForm.getBytes());
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow in the action bar acts as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


}
