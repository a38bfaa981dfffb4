/*
 * Shows the circulars for the current student's class. onCreate reads the school and class ids
 * from the first SchoolParent row, then, if online, posts them to getCirculars.php through
 * JsonPostTask. loadCirculars turns each post of category "1" or "2" into a Contact and records a
 * file entry for each one in fileNames, in the same order. Both lists are then handed to a
 * ShowcaseAdapter on the ListView. The back key and the action-bar up arrow both close this screen
 * and open the grid screen.
 */
package com.pridevio.chandraconcept_school;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.pridevio.chandraconcept_school.adapters.ShowcaseAdapter;
import com.pridevio.chandraconcept_school.model.Contact;
import com.pridevio.chandraconcept_school.listeners.ResponseListener;
import com.pridevio.chandraconcept_school.tasks.JsonPostTask;

public class CircularsActivity extends androidx.appcompat.app.AppCompatActivity {
    SQLiteDatabase database;
    String classId, schoolId;
    /**
     * Static, so it is shared by every instance, but it is recomputed on each onCreate before use.
     */
    private static String databasesDir = "";
    private static String dbName = "SchoolParent";
    String dbPath;
    ListView circularList;
    /**
     * Filled by loadCirculars with one Contact per category "1" or "2" post; fileNames gets one
     * entry per added Contact in the same order.
     */
    ArrayList<Contact> circulars;
    ArrayList<String> fileNames = new ArrayList<String>();

    /**
     * finish runs first, so this screen is removed from the back stack before the grid screen
     * starts.
     */
    public void onBackPressed() {
        finish();
        Intent backintent = new Intent(CircularsActivity.this, GridActivity.class);
        startActivity(backintent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circulars);

        // The up arrow set here reports clicks as android.R.id.home, which onOptionsItemSelected
        // routes to onBackPressed.
        androidx.appcompat.app.ActionBar actionb = getSupportActionBar();
        actionb.setBackgroundDrawable(new ColorDrawable(androidx.core.content.ContextCompat.getColor(CircularsActivity.this, R.color.ab_bg)));
        actionb.setTitle("CIRCULARS");
        actionb.setDisplayShowHomeEnabled(true);
        actionb.setDisplayShowTitleEnabled(true);
        actionb.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionb.setHomeButtonEnabled(true);
        actionb.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionb.setDisplayHomeAsUpEnabled(true);

        circularList = (ListView) findViewById(R.id.circularlist);
        circulars = new ArrayList<Contact>();

        // Any failure while reading the database is swallowed, which leaves schoolId and classId
        // null for the request that follows.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databasesDir = getApplicationInfo().dataDir
                        + "/databases/";
            } else {
                databasesDir = getFilesDir().getParentFile().getPath()
                        + "/databases/";
            }
            dbPath = databasesDir + dbName;
            database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);

            Cursor csr = database
                    .rawQuery(
                            "select mute,ulogin,school_id,student_id,class_id from SchoolParent",
                            null);
            csr.moveToFirst();
            csr.getString(csr.getColumnIndex("mute"));
            csr.getString(csr.getColumnIndex("ulogin"));
            csr.getString(csr.getColumnIndex("student_id"));
            schoolId = csr.getString(csr.getColumnIndex("school_id"));
            classId = csr.getString(csr.getColumnIndex("class_id"));
            csr.close();
            database.close();
        } catch (Exception e) {

        }

        // With no network, only a toast is shown and the list stays without an adapter.
        if (new NetworkChecker(CircularsActivity.this).isConnected()) {
            try {

                String apiType = "getCirculars.php";
                JSONObject jobModel = new JSONObject();
                jobModel.put("school_id", schoolId);
                jobModel.put("class_id", classId);
                Log.e("jsonObjectException", jobModel.toString());
                String urlType = getResources().getString(R.string.Link)
                        + apiType;
                loadCirculars(jobModel, urlType);
            } catch (Exception e) {
                Log.e("Exception", e.toString());
            }
        } else {
            Toast.makeText(CircularsActivity.this,
                    "Your not connected to internet", Toast.LENGTH_SHORT)
                    .show();
        }

    }

    private void loadCirculars(final JSONObject MODEL, final String APIURL) {
        new JsonPostTask(CircularsActivity.this, MODEL, APIURL,
                new ResponseListener() {

                    @Override
                    public void onResponse(String RESPONSE) {
                        // A null or empty reply shows "Please Retry" and leaves the list
                        // unchanged.
                        if (RESPONSE != null && !RESPONSE.equals("")) {
                            try {
                                JSONObject obj = new JSONObject(RESPONSE);
                                String status = obj.getString("status");
                                if (status.equals("success")) {

                                    JSONArray postsArray = obj
                                            .getJSONArray("posts");

                                    // With no posts, a toast is shown, but the adapter is still
                                    // set below on the empty list.
                                    if (postsArray.length() == 0) {
                                        Toast.makeText(
                                                CircularsActivity.this,
                                                "Circulars Are Not Available", Toast.LENGTH_LONG)
                                                .show();
                                    } else {
                                        // Cleared before refilling so that a repeated response
                                        // does not duplicate rows.
                                        circulars.clear();
                                        for (int i = 0; i < postsArray.length(); i++) {
                                            JSONObject postObject = postsArray
                                                    .getJSONObject(i);
                                            // Category "1" uses the first comma-separated file as
                                            // its thumbnail. For example, files "a.jpg,b.jpg" with
                                            // schoolId "12" give Image_url + "12/a.jpg". The full
                                            // files string is kept on the Contact and in
                                            // fileNames.
                                            if (postObject.getString("category").equals("1")) {
                                                Contact c = new Contact();
                                                c.setThumbnail(getResources().getString(
                                                        R.string.Image_url) + schoolId + "/"
                                                        + postObject.getString("files").split(",")[0]);
                                                c.setTitle(postObject
                                                        .getString("title"));
                                                c.setCategory("1");
                                                c.setVideoLink("");
                                                c.setFiles(postObject.getString("files"));
                                                fileNames.add(postObject.getString("files"));


                                                circulars.add(c);
                                            } else if (postObject.getString("category").equals("2")) {
                                                Contact c = new Contact();
                                                c.setFileUrl(getResources().getString(
                                                        R.string.Image_url) + schoolId + "/"
                                                        + postObject.getString("files").split(",")[0]);
                                                c.setThumbnail(String.valueOf(R.drawable.pdf_view));
                                                c.setTitle(postObject
                                                        .getString("title"));
                                                c.setCategory("2");
                                                circulars.add(c);

                                                fileNames.add(c.getFileUrl());
                                            }

                                        }

                                    }

                                    // The adapter gets the Contacts and their matching fileNames
                                    // entries in the same order.
                                    circularList.setAdapter(new ShowcaseAdapter(CircularsActivity.this, circulars, fileNames));
                                    circularList.getAdapter().getCount();
                                    Intent intent = new Intent("ques");
                                    intent.putExtra("qn", circularList.getAdapter()
                                            .getCount());

                                } else {
                                    // A status other than "success" is shown to the user as a
                                    // toast.
                                    Toast.makeText(CircularsActivity.this,
                                            status + "", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            } catch (Exception e) {
                                Log.e("Exception", e.toString());
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(CircularsActivity.this,
                                    "Please Retry", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The action-bar up arrow is handled the same way as the back key.
        switch (item.getItemId()) {
            case android.R.id.home:

                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

}
