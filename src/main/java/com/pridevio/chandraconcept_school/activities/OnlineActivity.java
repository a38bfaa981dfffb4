/*
 * Lists the class's online classes in a vertical RecyclerView. onCreate reads school_id and
 * class_id from the first row of the local SchoolParent table and, when online, calls
 * loadOnlineClasses. That method posts the ids and maps each entry of online_classes to a Notice
 * holding subject, date, teacher name, start and end times, and link. The result is then handed to
 * a new OnlineClassAdapter.
 */
package com.pridevio.chandraconcept_school.activities;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.chandraconcept_school.NetworkChecker;
import com.pridevio.chandraconcept_school.R;
import com.pridevio.chandraconcept_school.adapters.OnlineClassAdapter;
import com.pridevio.chandraconcept_school.endpoints.ParentEndpoints;
import com.pridevio.chandraconcept_school.listeners.ResponseListener;
import com.pridevio.chandraconcept_school.model.Notice;
import com.pridevio.chandraconcept_school.tasks.JsonPostTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

// ONLINE CLASSES: the class's online classes, with a join button for today's
public class OnlineActivity extends AppCompatActivity {
    RecyclerView onlineList;
    /**
     * This list is kept across loads and only cleared on a success reply.
     */
    ArrayList<Notice> onlineClasses = new ArrayList<Notice>();
    String schoolId = "";
    String classId = "";

    /**
     * Posts school_id and class_id to the online-classes endpoint and fills onlineClasses on the
     * callback.
     */
    private void loadOnlineClasses() {
        try {
            JSONObject request = new JSONObject();
            request.put("school_id", schoolId);
            request.put("class_id", classId);
            String url = getString(R.string.Link) + ParentEndpoints.onlineClasses;
            Log.e("url", url);
            Log.e("sending", request.toString());
            new JsonPostTask(OnlineActivity.this, request, url, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    // Only an exact null or "" counts as no reply. Any other text goes to the JSON
                    // parser.
                    if (response == null || response.equals("")) {
                        Toast.makeText(OnlineActivity.this, "Please Retry", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        JSONObject result = new JSONObject(response);
                        // For a non-success status no adapter is set. The list keeps its earlier
                        // contents, which are empty on the first load, so the toast below fires.
                        if (result.getString(getString(R.string.resp)).equals("success")) {
                            JSONArray classes = result.getJSONArray("online_classes");
                            onlineClasses.clear();
                            for (int i = 0; i < classes.length(); i++) {
                                JSONObject onlineClass = classes.getJSONObject(i);
                                // The Notice model is reused here to hold online class fields.
                                Notice notice = new Notice();
                                // Each field is read with getString, so one missing key throws and
                                // aborts the whole loop. Entries already added stay in the list
                                // and no adapter is set.
                                notice.setSubject(onlineClass.getString("subject"));
                                notice.setDate(onlineClass.getString("date"));
                                notice.setTeacherName(onlineClass.getString("teacher_name"));
                                notice.setStartTime(onlineClass.getString("start_time"));
                                notice.setEndTime(onlineClass.getString("end_time"));
                                notice.setLink(onlineClass.getString("link"));
                                onlineClasses.add(notice);
                            }
                            onlineList.setAdapter(new OnlineClassAdapter(OnlineActivity.this, onlineClasses));
                        }
                        // Also reached after a success reply with an empty array, so both cases
                        // show the same toast.
                        if (onlineClasses.size() == 0) {
                            Toast.makeText(OnlineActivity.this, "Online Classes Are Not Available", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // Parse failures are only logged, and the not-available toast is skipped.
                        Log.e("Exception", e.toString());
                    }
                }
            }).execute();
        } catch (JSONException e) {
            // Thrown only if building the request object fails, in which case nothing is sent.
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online);
        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        ab.setTitle("ONLINE CLASSES");
        ab.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        ab.setDisplayHomeAsUpEnabled(true);

        onlineList = (RecyclerView) findViewById(R.id.online_list);
        // A RecyclerView shows nothing without a layout manager, and this one lays the items out
        // in a vertical list.
        onlineList.setLayoutManager(new LinearLayoutManager(this));

        try {
            // The path comes straight from ApplicationInfo.dataDir, with no separate branch for
            // older API levels.
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(getApplicationInfo().dataDir + "/databases/SchoolParent", null);
            Cursor cursor = database.rawQuery("select school_id,class_id from SchoolParent", null);
            cursor.moveToFirst();
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            classId = cursor.getString(cursor.getColumnIndex("class_id"));
            cursor.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The request is sent even if the ids are still "" after a failed database read.
        if (new NetworkChecker(OnlineActivity.this).isConnected()) {
            loadOnlineClasses();
        } else {
            Toast.makeText(OnlineActivity.this, "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
