/*
 * An activity that shows the school's social-media buttons and opens each link in Connect_webview.
 * onCreate reads the school id from the first row of the local SQLite table and then, if
 * NetworkChecker reports a connection, calls loadSocialLinks. That method posts the id to the
 * school-details endpoint and, on a resp value of "1", wires the Facebook, YouTube and Twitter
 * buttons to that response's schoolDetails object. Until that response arrives, or if it fails,
 * the buttons have no click listeners, so taps do nothing.
 */
package com.pridevio.chandraconcept_school;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import org.json.JSONException;
import org.json.JSONObject;

import com.pridevio.chandraconcept_school.endpoints.ParentEndpoints;
import com.pridevio.chandraconcept_school.listeners.ResponseListener;
import com.pridevio.chandraconcept_school.tasks.JsonPostTask;

public class Connect_page extends AppCompatActivity {

    SQLiteDatabase database;
    String databasePath;
    Cursor cursor;
    /**
     * Starts as "" so the request carries an empty id if the database read fails before assigning
     * it.
     */
    String schoolId = "";
    private static String databaseDir = "";
    private static String databaseName = "SchoolParent";
    Button facebookButton, youtubeButton, twitterButton;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * The success marker here is the string "1", not "success" as in the compose screen, so each
     * endpoint's resp value must be checked separately.
     */
    public void loadSocialLinks() {

        try {
            JSONObject jObject = new JSONObject();
            jObject.put("school_id", schoolId);
            String url = getString(R.string.Link) + ParentEndpoints.schoolDetails;

            Log.e("url", url);
            Log.e("sending", jObject.toString());
            JsonPostTask jpt = new JsonPostTask(this, jObject, url, new ResponseListener() {
                @Override
                public void onResponse(String result) {
                    try {
                        if (result != null && !TextUtils.isEmpty(result)) {
                            Log.e("response", result);
                        } else {
                            Toast toast = Toast.makeText(Connect_page.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG);
                            toast.show();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        JSONObject jObject1 = new JSONObject(result);
                        String responce = jObject1.getString(getString(R.string.resp));
                        if (responce.equals("1")) {
                            // The result is not kept, but the call still requires an "images"
                            // array. If it is missing, a JSONException skips the listener wiring
                            // below and goes to the catch.
                            jObject1.getJSONArray("images");
                            // Declared final so that the three click listeners can read the url
                            // fields when tapped, not when wired.
                            final JSONObject schooldetailObj = jObject1.getJSONObject("schoolDetails");
                            facebookButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // The URL is read from schoolDetails only on tap. A
                                        // missing key prints the exception and opens nothing.
                                        startActivity(new Intent(Connect_page.this, Connect_webview.class).putExtra("url", schooldetailObj.getString("facebook")));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                            youtubeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        startActivity(new Intent(Connect_page.this, Connect_webview.class).putExtra("url", schooldetailObj.getString("youtube")));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                            twitterButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        startActivity(new Intent(Connect_page.this, Connect_webview.class).putExtra("url", schooldetailObj.getString("twitter")));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });

                        }
                    } catch (Exception e) {
                        e.printStackTrace();


                    }
                }
            });
            jpt.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_page);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("CONNECT");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);
        facebookButton = (Button) findViewById(R.id.facebook);
        youtubeButton = (Button) findViewById(R.id.youtube);
        twitterButton = (Button) findViewById(R.id.twitter);
        // Same database location and first-row read as in ComposeNotf. Of the selected columns,
        // only school_id is stored in a field.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databaseDir = this.getApplicationInfo().dataDir + "/databases/";
            } else {
                databaseDir = this.getFilesDir().getParentFile().getPath() + "/databases/";
            }

            databasePath = databaseDir + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            // If the table is empty, moveToFirst fails and getString throws. The catch leaves
            // schoolId as "", and the request is still sent.
            cursor =
                    database.rawQuery("select school_name,school_id,student_name,student_id,gcm_id,uemail,upwd,utype,mute,ulogin,class_id,class_type from " + databaseName, null);
            cursor.moveToFirst();
            String schoolName = cursor.getString(cursor.getColumnIndex("school_name"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            String studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            cursor.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetworkChecker connectivityChecker = new NetworkChecker(Connect_page.this);
        // Checked once here, so the buttons are wired only when the device was connected as the
        // screen opened.
        if (connectivityChecker.isConnected()) {
            loadSocialLinks();
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
