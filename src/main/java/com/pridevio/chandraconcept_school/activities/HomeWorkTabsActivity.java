/*
 * Lists the class's homework in an expandable list grouped by date. onCreate reads school_id and
 * class_id from the first row of the local SchoolParent table and calls loadHomework only when
 * online and both ids are non-empty. loadHomework posts the ids and reads a "subjects" object
 * keyed by date text, where each value is an array of notes. The dates are sorted newest first,
 * and each date becomes a Section of Detail entries that feeds a new HomeworkExpandableAdapter.
 * Each entry is marked as having no attachment ("1") or an attachment ("2") with a URL built from
 * the school id.
 */
package com.pridevio.chandraconcept_school.activities;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.pridevio.chandraconcept_school.NetworkChecker;
import com.pridevio.chandraconcept_school.R;
import com.pridevio.chandraconcept_school.adapters.HomeworkExpandableAdapter;
import com.pridevio.chandraconcept_school.endpoints.ParentEndpoints;
import com.pridevio.chandraconcept_school.listeners.ResponseListener;
import com.pridevio.chandraconcept_school.model.Detail;
import com.pridevio.chandraconcept_school.model.Section;
import com.pridevio.chandraconcept_school.tasks.JsonPostTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

// The HOMEWORK tile: the class's homework by date (newest first), each note with its attachment
public class HomeWorkTabsActivity extends AppCompatActivity {
    ExpandableListView homeworkList;
    /**
     * This list is kept across loads and cleared before each rebuild.
     */
    ArrayList<Section> sections = new ArrayList<>();
    String schoolId = "";
    String classId = "";

    /**
     * Posts school_id and class_id to the homework endpoint and rebuilds sections from the reply
     * on the callback.
     */
    public void loadHomework() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("school_id", schoolId);
            jo.put("class_id", classId);
            String url = getString(R.string.Link) + ParentEndpoints.homework;
            Log.e("url", url);
            Log.e("sending", jo.toString());
            new JsonPostTask(this, jo, url, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    if (response == null || TextUtils.isEmpty(response)) {
                        Toast.makeText(HomeWorkTabsActivity.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Log.e("response", response);
                    try {
                        JSONObject jobj = new JSONObject(response);
                        // Any status other than success shows a toast and leaves the current list
                        // as it is.
                        if (!jobj.getString(getString(R.string.resp)).equals("success")) {
                            Toast.makeText(HomeWorkTabsActivity.this, "No Homework Available", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JSONObject subjects = jobj.getJSONObject("subjects");
                        ArrayList<String> dates = new ArrayList<>();
                        // JSONObject keys come in no defined order, which is why they are
                        // collected and sorted by date below.
                        Iterator<String> keys = subjects.keys();
                        while (keys.hasNext()) {
                            dates.add(keys.next());
                        }
                        // The keys are parsed as day/month/year, so comparisons follow calendar
                        // order rather than text order.
                        final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                        Collections.sort(dates, new Comparator<String>() {
                            @Override
                            public int compare(String first, String second) {
                                try {
                                    // Comparing the second date to the first reverses the natural
                                    // order, so a later date sorts ahead of an earlier one.
                                    return format.parse(second).compareTo(format.parse(first));
                                } catch (ParseException e) {
                                    // A key that does not parse counts as equal to any other key.
                                    return 0;
                                }
                            }
                        });
                        // Clearing first keeps a repeated load from duplicating sections.
                        sections.clear();
                        for (int i = 0; i < dates.size(); i++) {
                            // Dates are taken from the sorted list, so the sections are added
                            // newest first.
                            JSONArray notes = subjects.getJSONArray(dates.get(i));
                            ArrayList<Detail> details = new ArrayList<>();
                            for (int j = 0; j < notes.length(); j++) {
                                JSONObject item = notes.getJSONObject(j);
                                // optString turns a JSON null into the text "null" rather than the
                                // "" fallback, which is why the isNull test below is also needed.
                                String file = item.optString("upload_file", "");
                                Detail detail = new Detail();
                                detail.setDate(dates.get(i));
                                detail.setSubjectName(item.getString("subject_name"));
                                detail.setNotes(item.getString("notes"));
                                // Type "1" means no attachment. Type "2" keeps the file name and
                                // builds its URL as Image_url + schoolId + "/" + file; for
                                // example, school "7" and file "a.pdf" give Image_url + "7/a.pdf".
                                if (item.isNull("upload_file") || file.isEmpty()) {
                                    detail.setFileType("1");
                                } else {
                                    detail.setFileType("2");
                                    detail.setFileName(file);
                                    detail.setFileUrl(getString(R.string.Image_url) + schoolId + "/" + file);
                                }
                                details.add(detail);
                            }
                            Section section = new Section();
                            section.setTitle(dates.get(i));
                            section.setItems(details);
                            sections.add(section);
                        }
                        // An empty subjects object gives no sections, so a toast is shown, but an
                        // empty adapter is still set.
                        if (sections.isEmpty()) {
                            Toast.makeText(HomeWorkTabsActivity.this, "No Homework Available", Toast.LENGTH_SHORT).show();
                        }
                        // A new adapter is created on each successful load instead of refreshing
                        // the old one.
                        homeworkList.setAdapter(new HomeworkExpandableAdapter(HomeWorkTabsActivity.this, sections));
                    } catch (Exception e) {
                        // A missing key or malformed JSON stops the rebuild here. It is only
                        // printed, so the list can be left partly filled and no adapter is set.
                        e.printStackTrace();
                    }
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_work_tabs);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("HOMEWORK");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);

        homeworkList = (ExpandableListView) findViewById(R.id.homework_list);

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

        if (new NetworkChecker(getApplicationContext()).isConnected()) {
            // If either id is empty, for example after a failed database read, nothing is
            // requested and no message is shown.
            if (classId.length() > 0 && schoolId.length() > 0) {
                loadHomework();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back key, and the superclass result is returned either
        // way.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
