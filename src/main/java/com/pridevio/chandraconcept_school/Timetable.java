/*
 * Shows the class timetable as an expandable list of groups. onCreate styles the action bar and
 * reads the school id and class id from the first row of the local SchoolParent table. If the
 * device is online and both ids are non-empty, loadTimetable posts them to the timetable endpoint.
 * The response's class_timetable object becomes one Group per key, each holding one Option per
 * period, and TimetableAdapter binds them to the list. Back and the Up arrow both close this
 * screen and open GridActivity.
 */
package com.pridevio.chandraconcept_school;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.pridevio.chandraconcept_school.adapters.TimetableAdapter;
import com.pridevio.chandraconcept_school.config.ApiConfig;
import com.pridevio.chandraconcept_school.listeners.ResponseListener;
import com.pridevio.chandraconcept_school.model.Group;
import com.pridevio.chandraconcept_school.model.Option;
import com.pridevio.chandraconcept_school.tasks.JsonPostTask;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Timetable extends AppCompatActivity {

    SQLiteDatabase database;
    /**
     * Static, so databaseDir keeps the path from the latest onCreate; both combine into
     * databasePath.
     */
    private static String databaseName = "SchoolParent";
    private static String databaseDir = "";

    String databasePath = "";

    String schoolId="";

    String classId="";

    /**
     * Created once in onCreate, and each loadTimetable call adds to it without clearing it.
     */
    ArrayList<Group> timetableGroups;

    NetworkChecker connectionChecker;

    ExpandableListView expandableList;

    /**
     * Set once in onCreate and used only to decide whether to load the timetable.
     */
    Boolean connected = false;


    /**
     * Posts school_id and class_id to the class timetable endpoint. A "success" response is turned
     * into groups and the list adapter is set.
     */
    public void loadTimetable()
    {
        try {


            JSONObject jsonObjectt = new JSONObject();
            jsonObjectt.put("school_id", schoolId);
            jsonObjectt.put("class_id", classId);
            String addurl = "";
            addurl = getString(R.string.Link) + ApiConfig.classTimetable;
            Log.e("url", addurl);
            Log.e("sending", jsonObjectt.toString());

            new JsonPostTask(Timetable.this, jsonObjectt, addurl, new ResponseListener() {
                @Override
                public void onResponse(String result) {
                    try {
                        if (result != null && !TextUtils.isEmpty(result)) {

                            Log.e("response", result);
                            try {

                                JSONObject jsonObjectt = new JSONObject(result);
                                // The status key name comes from the string resource R.string.resp
                                // rather than a fixed literal.
                                String status = jsonObjectt.getString(getString(R.string.resp));

                                ArrayList<Option> data = new ArrayList<>();

                                if (status.equals("success")) {

                                    // For example, {"A":[p1,p2],"B":[p3]} produces group "A" with
                                    // two entries and group "B" with one.
                                    JSONObject timetableObject = jsonObjectt.getJSONObject("class_timetable");


                                    // Each key becomes a group heading, in the order the parsed
                                    // JSONObject's keys iterator returns.
                                    Iterator iterator = timetableObject.keys();
                                    String currentKey = null;
                                    while (iterator.hasNext()) {
                                        currentKey = (String) iterator.next();

                                        Group group = new Group();
                                        {
                                            group.setHeading(currentKey);
                                            JSONArray jsonArray = timetableObject.getJSONArray(currentKey);

                                            ArrayList<Option> data1 = new ArrayList<>();

                                            // Each period copies subject_name, teacher_name,
                                            // start_time and end_time. A missing field throws
                                            // JSONException, which the empty catch below swallows,
                                            // so the adapter is never set.
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject object = jsonArray.getJSONObject(i);

                                                Option item = new Option();
                                                item.setSubjectName(object.getString("subject_name"));

                                                item.setTeacherName(object.getString("teacher_name"));

                                                item.setStartTime(object.getString("start_time"));

                                                item.setEndTime(object.getString("end_time"));


                                                data1.add(item);


                                            }

                                            Log.e("data", "" + data1.size());

                                            group.setEntries(data1);
                                            timetableGroups.add(group);

                                        }



                                    }

                                    // The adapter is built only after every key has been parsed,
                                    // so a parse failure partway through leaves the list without
                                    // an adapter.
                                    TimetableAdapter adapter = new TimetableAdapter(Timetable.this, timetableGroups);
                                    expandableList.setAdapter(adapter);


                                }


                            } catch (JSONException e) {
                            }
                        } else {

                            // Shown when the request returns null or an empty body. A non-success
                            // status shows nothing.
                            Toast.makeText(Timetable.this,
                                    "Unable to contact server.Please Try Again",
                                    Toast.LENGTH_LONG).show();

                        }

                    } catch (Exception e) {

                        e.printStackTrace();

                    }

                }
            }).execute();


        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    /**
     * Back always goes to a new GridActivity, whichever screen opened this one.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent intent=new Intent(this, GridActivity.class);
        startActivity(intent);
    }

    /**
     * Sets up the action bar, loads both ids from the database, and only then decides whether to
     * request the timetable.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.timetable_img);
        timetableGroups = new ArrayList<>();

        ActionBar actionBar = this.getSupportActionBar();

        Drawable actionBarBackground = new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg));
        actionBar.setBackgroundDrawable(actionBarBackground);
        actionBar.setTitle("TIME TABLE");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);

        actionBar.setDisplayHomeAsUpEnabled(true);


        expandableList=(ExpandableListView)findViewById(R.id.expandlist);

        try {
            // Both branches point to the app's databases directory, the folder where
            // SplashActivity creates the SchoolParent database.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databaseDir = getApplicationInfo().dataDir + "/databases/";
            } else {
                databaseDir = getFilesDir().getParentFile().getPath() + "/databases/";
            }
            databasePath = databaseDir + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            // Only the first row is read. With an empty table, getString throws, the catch prints
            // it, and the ids keep their earlier values.
            Cursor cursor = database.rawQuery("select school_name,school_id,class_id from SchoolParent", null);
            cursor.moveToFirst();

            String schoolName = cursor.getString(cursor.getColumnIndex("school_name"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            classId = cursor.getString(cursor.getColumnIndex("class_id"));
            cursor.close();
            // The database is needed only for this read, so it is closed straight away.
            database.close();

        } catch (Exception e) {
            e.printStackTrace();
        }


        connectionChecker = new NetworkChecker(getApplicationContext());
        connected = connectionChecker.isConnected();
        if (connected) {


            // The request is skipped unless both ids are non-empty, which leaves the list blank.
            if(classId.length()>0 && schoolId.length()>0)
            {

                loadTimetable();
            }

        }

        else {
            Toast.makeText(getApplicationContext(),
                    "Please Check your internet connection",Toast.LENGTH_LONG)
                    .show();
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up goes through onBackPressed, so it also finishes this screen and opens GridActivity.
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
