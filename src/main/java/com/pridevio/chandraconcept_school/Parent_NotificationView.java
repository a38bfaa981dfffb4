/*
 * Shows one message in four text views, reached by one of two paths. For a sent message, the views
 * are filled straight from the intent extras and nothing else runs. For an inbox message, onCreate
 * reads the school and student ids from the first row of the local SchoolParent database.
 * loadNotification then posts them to the notifications endpoint and scans the returned list for
 * the entry whose id equals the notification_id extra. When it finds a match it fills the views
 * and calls markRead, which posts the id to the status endpoint and only logs the reply. Leaving
 * an inbox message reopens the inbox.
 */
package com.pridevio.chandraconcept_school;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.pridevio.chandraconcept_school.endpoints.ParentEndpoints;
import com.pridevio.chandraconcept_school.listeners.ResponseListener;
import com.pridevio.chandraconcept_school.tasks.JsonPostTask;

import org.json.JSONArray;
import org.json.JSONObject;

// One message: a sent one (extras to, time, subject, body) or one of the inbox (extra notification_id)
public class Parent_NotificationView extends AppCompatActivity {

    TextView nameView, timeView, subjectView, bodyView;
    SQLiteDatabase database;
    /**
     * This is static, so every instance shares it, and it is rewritten on each inbox-path onCreate
     * before it is used.
     */
    private static String databaseDir = "";
    /**
     * The same name serves as both the database file name and the table queried inside it.
     */
    private static String databaseName = "SchoolParent";
    String databasePath;
    /**
     * These start empty so the request still carries strings when the database read fails partway.
     */
    String schoolId = "", studentId = "", notificationId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_notification_view);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("NOTIFICATION");
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);

        nameView = (TextView) findViewById(R.id.notf_name);
        timeView = (TextView) findViewById(R.id.notf_time);
        subjectView = (TextView) findViewById(R.id.notf_subject);
        bodyView = (TextView) findViewById(R.id.notf_body);

        // Calling equals on the literal also copes with a missing extra. With no fromAct, or any
        // value other than "sent", the screen takes the inbox path.
        if ("sent".equals(getIntent().getStringExtra("fromAct"))) {
            nameView.setText("To: " + getIntent().getStringExtra("to"));
            timeView.setText(getIntent().getStringExtra("time"));
            subjectView.setText(getIntent().getStringExtra("subject"));
            bodyView.setText(getIntent().getStringExtra("body"));
            // Returning here skips the database and network work, so notificationId stays "" on
            // this path.
            return;
        }

        notificationId = getIntent().getStringExtra("notification_id");
        try {
            // From API 17 the app's data directory comes from ApplicationInfo. On older versions
            // it is the parent of the files directory. Both paths end in the same databases
            // folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databaseDir = this.getApplicationInfo().dataDir + "/databases/";
            } else {
                databaseDir = this.getFilesDir().getParentFile().getPath() + "/databases/";
            }
            databasePath = databaseDir + databaseName;
            // openOrCreateDatabase makes an empty file if none exists. The query below then throws
            // because the table is absent, and the catch leaves both ids as "".
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            Cursor cursor = database.rawQuery("select school_id,student_id from " + databaseName, null);
            // Only the first row is read. If the table is empty, moveToFirst returns false, the
            // getString call throws, and the ids keep their defaults.
            cursor.moveToFirst();
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            cursor.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no connection, no request is made and only a toast is shown, so the views stay
        // blank.
        if (new NetworkChecker(this).isConnected()) {
            loadNotification();
        } else {
            Toast.makeText(this, "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }
    }

    // the inbox holds the message: find it by its id
    public void loadNotification() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("school_id", schoolId);
            jsonObject.put("student_id", studentId);
            // The URL is the base address from the Link string resource followed by the endpoint
            // path.
            String url = getString(R.string.Link) + ParentEndpoints.parentNotifications;
            Log.e("url", url);
            Log.e("sending", jsonObject.toString());
            new JsonPostTask(this, jsonObject, url, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    // A null or empty body is treated as the server not being reached, and the
                    // screen stays blank.
                    if (response == null || TextUtils.isEmpty(response)) {
                        Toast.makeText(Parent_NotificationView.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Log.e("response", response);
                    try {
                        JSONObject responseObj = new JSONObject(response);
                        // The name of the status key comes from the resp string resource, not from
                        // a literal.
                        String resp = responseObj.getString(getString(R.string.resp));
                        // The count is compared as text, so a count of "0" skips the scan and goes
                        // straight to the not-found toast.
                        if (resp.equals("success") && !responseObj.getString("count").equals("0")) {
                            JSONArray notificationArray = responseObj.getJSONArray("notifications");
                            for (int i = 0; i < notificationArray.length(); i++) {
                                JSONObject notificationObj = notificationArray.getJSONObject(i);
                                // The ids are compared as strings. If the notification_id extra
                                // was missing, notificationId is null and no entry can match.
                                if (notificationObj.getString("id").equals(notificationId)) {
                                    String name = notificationObj.getString("first_name");
                                    // A user_type of "2" marks the sender as a teacher, so a
                                    // first_name value X is shown as "From: X (Teacher)". Any
                                    // other type shows just "From: X".
                                    if (notificationObj.getString("user_type").equals("2")) {
                                        name = name + " (Teacher)";
                                    }
                                    nameView.setText("From: " + name);
                                    timeView.setText(notificationObj.getString("time"));
                                    subjectView.setText(notificationObj.getString("subject"));
                                    bodyView.setText(notificationObj.getString("message_body"));
                                    // The read status is only posted once the message has been
                                    // found and shown, so a failed lookup changes nothing on the
                                    // server.
                                    markRead();
                                    // Returning stops the scan at the first match and skips the
                                    // not-found toast.
                                    return;
                                }
                            }
                        }
                        // Reached when the status is not success, when the count is "0", or when
                        // no entry has a matching id.
                        Toast.makeText(Parent_NotificationView.this, "Message not found", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        // A malformed body or a missing key lands here, is only printed, and no
                        // toast is shown.
                        e.printStackTrace();
                    }
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the school id and message id to the status endpoint as a fire-and-forget call. The
     * reply is only logged and the screen does not change.
     */
    public void markRead() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("school_id", schoolId);
            jsonObject.put("notification_id", notificationId);
            String url = getString(R.string.Link) + ParentEndpoints.updateNotificationStatus;
            Log.e("url", url);
            Log.e("sending", jsonObject.toString());
            new JsonPostTask(this, jsonObject, url, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    // The concatenation turns a null response into the text "null" before it is
                    // logged.
                    Log.e("response", "" + response);
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // back to an inbox loaded anew, which shows the message read
    @Override
    public void onBackPressed() {
        // The superclass call finishes this screen first. For inbox messages, NotifTabsActivity is
        // then started with CLEAR_TOP, which removes everything above an existing instance in the
        // task.
        super.onBackPressed();
        if (!"sent".equals(getIntent().getStringExtra("fromAct"))) {
            startActivity(new Intent(this, NotifTabsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow goes through onBackPressed, so it also reopens the inbox for inbox
                // messages.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
