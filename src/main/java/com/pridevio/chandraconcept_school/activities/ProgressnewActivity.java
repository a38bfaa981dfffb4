/*
 * Shows a student's exam report cards for a chosen academic year. onCreate sets up the action bar
 * and a two-entry year spinner, and reads the student's ids from the first row of the local
 * SchoolParent database. Picking a year maps it to a server id and calls loadReportCards, which
 * posts the ids as JSON. The response listener refills the reports list and gives the list view a
 * new CircularAdapter, or hides the list when the reply has no reports array.
 */
package com.pridevio.chandraconcept_school.activities;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.pridevio.chandraconcept_school.NetworkChecker;
import com.pridevio.chandraconcept_school.R;
import com.pridevio.chandraconcept_school.adapters.CircularAdapter;
import com.pridevio.chandraconcept_school.listeners.ResponseListener;
import com.pridevio.chandraconcept_school.model.Info;
import com.pridevio.chandraconcept_school.tasks.JsonPostTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProgressnewActivity extends AppCompatActivity {

    /**
     * Filled in onCreate from the app's data directory; being static, it is shared by every
     * instance.
     */
    private static String databaseDir = "";
    /**
     * Serves both as the database file name and as the table name in the query.
     */
    private static String databaseName = "SchoolParent";
    String databasePath;
    SQLiteDatabase database;
    /**
     * classType and studentId start empty while schoolId and classId start null; these defaults
     * are what gets sent if the database read fails.
     */
    String schoolId, classId, classType = "", studentId = "";

    ImageView feeHistoryView;
    Spinner academicYearSpinner;
    /**
     * Cleared and refilled in place on each successful reply and handed to each new
     * CircularAdapter.
     */
    ArrayList<Info> reports;
    ListView reportList;
    ArrayList<String> academicYears;

    /**
     * When offline this only shows a toast; otherwise the request body combines the ids read in
     * onCreate with the given year id.
     */
    private void loadReportCards(String academic_year) {
        NetworkChecker checker = new NetworkChecker(this);
        if (checker.isConnected()) {
            try {
                JSONObject details = new JSONObject();
                details.put("school_id", schoolId);
                details.put("class_id", classId);
                details.put("student_id", studentId);
                details.put("class_type", classType);
                details.put("academic_year", academic_year);
                // The endpoint is appended to the base address held in the Link string resource.
                String url = getResources().getString(R.string.Link) + "get-exam-reportcards.php";
                requestReportCards(details, url);
            } catch (Exception e) {
                Log.e("Exception", e.toString());
            }
        } else {
            Toast.makeText(this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
        }
    }

    private void requestReportCards(final JSONObject details, String url) {
        JsonPostTask postTask = new JsonPostTask(ProgressnewActivity.this, details, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                String code = "";
                // A null or empty reply is treated as no answer and shows "Please Retry" without
                // parsing.
                if (response != null && !response.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing "status" key throws JSONException, which the catch below logs.
                        code = jsonObject.getString("status");
                        if (code.equals("success")) {
                            if (jsonObject.has("reports")) {
                                JSONArray circularList = jsonObject.getJSONArray("reports");

                                reports.clear();

                                // With an empty array the toast shows, the list keeps its current
                                // visibility, and the adapter set below has no rows.
                                if (circularList.length() != 0) {
                                    reportList.setVisibility(View.VISIBLE);
                                    for (int i1 = 0; i1 < circularList.length(); i1++) {
                                        JSONObject reportObject = circularList.getJSONObject(i1);
                                        Info info = new Info();
                                        info.setLabel(reportObject.getString("type_of_exam"));
                                        info.setValue(reportObject.getString("reportcard"));
                                        info.ignoreValue("count");
                                        reports.add(info);
                                    }
                                } else {
                                    Toast.makeText(ProgressnewActivity.this, "Report Cards Are Not Available", Toast.LENGTH_LONG).show();
                                }

                                // A new adapter is set on every reply rather than notifying the
                                // previous one.
                                reportList.setAdapter(new CircularAdapter(ProgressnewActivity.this, reports, schoolId));
                                reportList.getAdapter().getCount();

                                // The intent is built but never broadcast
                                Intent Notify = new Intent("ques");
                                Notify.putExtra("qn", reportList.getAdapter().getCount());

                            } else {
                                // A success without a "reports" key clears the data and hides the
                                // list.
                                reports.clear();
                                reportList.setVisibility(View.GONE);
                            }
                        } else {
                            // Any status other than "success" is shown to the user as its raw
                            // text.
                            Toast.makeText(ProgressnewActivity.this, "" + code, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Log.e("Exception", e.toString());
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ProgressnewActivity.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }
            }
        });
        postTask.execute();
    }

    @Override
    public void onBackPressed() {
        // Ends this screen directly; the home button also routes here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees_);
        academicYears = new ArrayList<>();

        ActionBar actionBar = getSupportActionBar();

        // getSupportActionBar returns null when the theme has no action bar, so these calls need a
        // theme that provides one.
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));

        actionBar.setTitle("Progress Report");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);

        reportList = findViewById(R.id.fees_list);
        academicYearSpinner = findViewById(R.id.academic_year);
        feeHistoryView = findViewById(R.id.fee_history);
        // The fee history icon from the shared layout is not used on this screen.
        feeHistoryView.setVisibility(View.GONE);
        reports = new ArrayList<>();

        // Insertion order fixes spinner positions; "2019-2020" is position 0 and so the initial
        // selection.
        academicYears.add("2019-2020");
        academicYears.add("2020-2021");

        ArrayAdapter<String> adapter;
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, academicYears);

        academicYearSpinner.setAdapter(adapter);

        // The spinner reports its initial selection after layout, once onCreate has returned, so
        // the first load already sees the ids read below; selecting "2020-2021" sends "7".
        academicYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                String item;
                item = academicYearSpinner.getItemAtPosition(position).toString();

                Log.e("academic_year2", item);
                // Each academic year is sent to the server as its numeric id
                if (item.equals("2019-2020")) {
                    loadReportCards("6");
                } else if(item.equals("2020-2021")){
                    loadReportCards("7");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Both branches give the app's private databases folder, so the path becomes that
                // folder plus "SchoolParent".
                databaseDir = getApplicationInfo().dataDir + "/databases/";
            } else {
                databaseDir = getFilesDir().getParentFile().getPath() + "/databases/";
            }

            databasePath = databaseDir + databaseName;
            // Opens the file, or creates it if absent; a new file has no table, so the query
            // throws and the ids keep their defaults.
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            String query = "select school_name,school_id,class_id,class_type,student_id from " + databaseName;
            Cursor cursor = (database.rawQuery(query, null));
            // Only the first row is read; with no rows moveToFirst returns false and the next
            // getString throws, which is caught below.
            cursor.moveToFirst();
            // The school name is read but its value is not kept.
            cursor.getString(cursor.getColumnIndex("school_name"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            classId = cursor.getString(cursor.getColumnIndex("class_id"));
            classType = cursor.getString(cursor.getColumnIndex("class_type"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));

            // The ids now live in fields, so the database is closed and not touched again.
            cursor.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // There is no break, so after finishing, the home case still reaches the super call.
            case android.R.id.home: {
                onBackPressed();
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
