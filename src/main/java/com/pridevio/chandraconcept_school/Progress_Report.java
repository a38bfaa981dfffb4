/*
 * Loads and shows a student's exam marks, grouped by exam. onCreate reads the school, class, class
 * type and student ids from the first row of the local SchoolParent table. When the device is
 * online and all four are non-empty, fetchReports posts them to the exam results endpoint. The
 * reply's exam_marks object becomes one ContentSection per exam key, holding one ContentItem per
 * subject, and populateReports renders each section as a collapsible row inside listContainer. The
 * raw reply is also cached in shared preferences, and reportCount decides whether the menu button
 * opens Graph_updated.
 */
package com.pridevio.chandraconcept_school;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.pridevio.chandraconcept_school.endpoints.ParentEndpoints;
import com.pridevio.chandraconcept_school.listeners.ResponseListener;
import com.pridevio.chandraconcept_school.tasks.JsonPostTask;

public class Progress_Report extends AppCompatActivity {

    private static String dataDirectory ="";
    private static String databaseName="SchoolParent";
    TextView groupNameView ;
    TextView subjectView ;
    TextView marksView ;
    String markValue;
    String groupName;
    String subjectName;

    SQLiteDatabase database;
    String databasePath;
    /**
     * Cleared in onCreate and filled only by the fetchReports reply; each entry is one exam with
     * its subject and mark items.
     */
    public ArrayList<ContentSection> examGroups = new ArrayList<>();
    private LinearLayout listContainer;
    SharedPreferences prefs;
    NetworkChecker networkChecker;
    /**
     * Holds the marks of the last record parsed from the reply.
     */
    String lastMarks;
    /**
     * One flag shared by all sections. A newly built section starts collapsed or expanded
     * according to the last toggle, and each toggle rewrites it.
     */
    boolean expanded=false;
    Boolean connected=false;
    String schoolId="";
    String classId="";
    String classType="";
    String studentId="";
    /**
     * Set from the reply's count. While it is 0, the menu button shows a toast instead of opening
     * the graph screen.
     */
    int reportCount=0;

    static {
        // Runs once when the class loads, before any instance exists, so that vector drawables
        // referenced from resources can be inflated through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Appends one view per section to listContainer and removes nothing already there. For an exam
     * with three subjects, it inflates one header row and three child rows, and all three children
     * go into that header's linear_scroll.
     */
    @SuppressLint("InflateParams")
    private void populateReports() {
        for (int i = 0; i < examGroups.size(); i++) {
            View itemView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.p_homewrk_listitem,null);
            // groupNameView, subjectView and marksView are fields reassigned on each pass, so
            // after the loops they point at the last row built.
            groupNameView = (TextView) itemView.findViewById(R.id.textViewName);
            final RelativeLayout heading = (RelativeLayout) itemView.findViewById(R.id.linearFirst);
            final ImageView arrow=(ImageView)itemView.findViewById(R.id.imageFirstArrow);
            final LinearLayout linear_scroll=(LinearLayout)itemView.findViewById(R.id.linear_scroll);
            if(expanded==false) {
                 linear_scroll.setVisibility(View.GONE);
                arrow.setImageResource(R.drawable.ic_right_arrow);
            } else {
                 linear_scroll.setVisibility(View.VISIBLE);
                arrow.setImageResource(R.drawable.ic_down_arrow);
            }
            heading.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Toggles this section's visibility and arrow icon and records the new state
                    // in expanded. Returning false leaves the touch event unconsumed.
                    if(linear_scroll.getVisibility()!=View.VISIBLE){
                        expanded=true;
                        arrow.setImageResource(R.drawable.ic_down_arrow);
                        linear_scroll.setVisibility(View.VISIBLE);
                    }else{
                        expanded=false;
                        arrow.setImageResource(R.drawable.ic_right_arrow);
                        linear_scroll.setVisibility(View.GONE);
                    }
                    return false;
                }
            });
            groupName = examGroups.get(i).getName();
            groupNameView.setText(groupName);
            for (int j = 0; j < examGroups.get(i).getItems().size(); j++){
                View childItem = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.progress_textalign,null);
                subjectView = (TextView) childItem.findViewById(R.id.textViewTitle);
                marksView = (TextView) childItem.findViewById(R.id.marks);
                final RelativeLayout child_heading = (RelativeLayout) childItem.findViewById(R.id.linearSecond);
                final LinearLayout child_scroll_third=(LinearLayout)childItem.findViewById(R.id.linear_scroll_third);
                 subjectName = examGroups.get(i).getItems().get(j).getName();
                 markValue = examGroups.get(i).getItems().get(j).getDescription();
                subjectView.setText(subjectName);
                marksView.setText(markValue);
                // Children go into the section's collapsible container, so hiding linear_scroll
                // hides all of its subjects at once.
                linear_scroll.addView(childItem);
            }
            listContainer.addView(itemView);
        }
    }
    /**
     * Gson turns obj into JSON text, and apply writes it to disk asynchronously. For a String
     * argument, Gson produces a quoted, escaped JSON string, so a reader must decode it with Gson
     * before parsing the content inside.
     */
    public void saveGraphData(String key, Object obj) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(obj);
        prefsEditor.putString(key, json);
        prefsEditor.apply();
    }
    /**
     * Sends the four ids as a JSON body to the Link resource plus ParentEndpoints.examResults, and
     * handles the reply in the listener. A JSON error while building the request is caught and
     * only printed.
     */
    public void fetchReports() {
        try {
            JSONObject params = new JSONObject();
            params.put("school_id", schoolId);
            params.put("class_id", classId);
            params.put("student_id", studentId);
            params.put("class_type",classType);
            String url=getString(R.string.Link)+ ParentEndpoints.examResults;
            Log.e("url",url);
            Log.e("sending",params.toString());
             new JsonPostTask(Progress_Report.this, params, url, new ResponseListener() {
                 @Override
                 public void onResponse(String response) {
                     try {
                         // A null or empty reply is treated as a failure to reach the server and
                         // reported with a toast.
                         if (response!=null && !TextUtils.isEmpty(response)) {
                             Log.e("response",response);
                             try {
                                 JSONObject jObject = new JSONObject(response);
                                 // The reply is parsed twice. jObject supplies the status and
                                 // count, and the tokener copy supplies exam_marks.
                                 JSONTokener tokener=new JSONTokener(response);
                                 JSONObject jsonObject=(JSONObject) tokener.nextValue();
                                 // The name of the status key comes from the resp string resource.
                                 String resp = jObject.getString(getString(R.string.resp));
                                 String count=jObject.getString("count");
                                 // Set before the status is checked. getInt accepts either a
                                 // number or a numeric string; a missing or non-numeric count
                                 // throws and skips the rest of the reply.
                                 reportCount=jObject.getInt("count");
                                 if (resp.equals("success")){
                                     // Compares text, so only the exact string "0" counts as no
                                     // reports.
                                     if (count.equals("0")){
                                         Toast.makeText(getApplicationContext(),"No report is available",Toast.LENGTH_LONG).show();
                                     }else{
                                         JSONObject jObj= jsonObject.getJSONObject("exam_marks");
                                         // The whole reply is cached under graph_data before the
                                         // marks are parsed.
                                         saveGraphData("graph_data",response.toString());

                                         // Each key of exam_marks names one exam. For example,
                                         // {"Term
                                         // 1":[{"subject_name":"Maths","marks":"80"},{"subject_name":"Science","marks":"72"}]}
                                         // adds one section named Term 1 with two items, Maths/80
                                         // and Science/72.
                                         Iterator<String> iter = jObj.keys();
                                         while (iter.hasNext()) {
                                             String key = iter.next();
                                             JSONArray innerJObject = jObj.getJSONArray(key);
                                             ArrayList<ContentSection.ContentItem> contents=new ArrayList<>();
                                             for(int l=0;l<innerJObject.length();l++){
                                                 JSONObject rec_details = innerJObject.getJSONObject(l);
                                                 Log.e("innerJObject ", rec_details.toString());
                                                 String subjectName=rec_details.getString("subject_name");
                                                 lastMarks=rec_details.getString("marks");
                                                 contents.add(new ContentSection.ContentItem(subjectName,lastMarks,null));
                                             }
                                             examGroups .add(new ContentSection(key, contents));
                                         }
                                     }
                                     // Called on any success reply, including a zero count. In
                                     // that case examGroups stays empty and nothing is added to
                                     // the screen.
                                     populateReports();
                                 }
                             } catch (Exception e) {
                                // A parse failure, such as a record without subject_name or marks,
                                // abandons the whole reply. Sections already added stay in
                                // examGroups but are not rendered.
                                Log.e("Null pointer exception ",e.toString());
                             }

                         } else{
                             Toast.makeText(Progress_Report.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                         }

                     } catch (Exception e) {
                         Log.e("exce", e.toString());
                         e.printStackTrace();
                     }
                 }
             }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed(){
        finish();
        startActivity(new Intent(Progress_Report.this, GridActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_report);
        ActionBar ab=getSupportActionBar();
         // Shared preferences file that saveGraphData writes into.
         prefs = getSharedPreferences("Progreaa_report_data", MODE_PRIVATE);
        ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        String title="PROGRESS REPORT";
        ab.setTitle(title);
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        ab.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ab.setHomeButtonEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        ab.setDisplayHomeAsUpEnabled(true);
        // If the table or its first row is missing, the ids stay empty and the request below is
        // skipped.
        try{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                dataDirectory = this.getApplicationInfo().dataDir + "/databases/";
            }
            else {
                dataDirectory=getFilesDir().getParentFile().getPath()+"/databases/";
            }
            databasePath=dataDirectory + databaseName;
            database=SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            Cursor cursor=database.rawQuery("select school_name,school_id,class_id,class_type,student_id from SchoolParent",null);
            cursor.moveToFirst();
            String school_namee=cursor.getString(cursor.getColumnIndex("school_name"));
            schoolId=cursor.getString(cursor.getColumnIndex("school_id"));
            classId=cursor.getString(cursor.getColumnIndex("class_id"));
            classType=cursor.getString(cursor.getColumnIndex("class_type"));
            studentId=cursor.getString(cursor.getColumnIndex("student_id"));
            cursor.close();
            database.close();
        }catch(Exception e){
            e.printStackTrace();
        }
         examGroups.clear();
         networkChecker = new NetworkChecker(getApplicationContext());
         connected = networkChecker.isConnected();
        if(connected) {
            // All four ids must be non-empty; otherwise nothing is requested and no message is
            // shown.
            if(schoolId.length()>0 && classId.length()>0 && classType.length()>0 && studentId.length()>0){
                fetchReports();
            }
        } else {
            Toast.makeText(getApplicationContext(),"Please Check your internet connection",Toast.LENGTH_LONG).show();
        }
        // The reply callback renders into this container through populateReports.
        listContainer = (LinearLayout) findViewById(R.id.linear_listview);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view, menu);
        MenuItem menuItem = menu.findItem(R.id.view_button);
        // The menu item uses a custom action view, so clicks are caught by a listener on this
        // LinearLayout rather than by onOptionsItemSelected.
        LinearLayout linearLayout = (LinearLayout) menuItem.getActionView();
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(reportCount!=0) {
                    startActivity(new Intent(Progress_Report.this,Graph_updated.class));
                }else{
                    Toast.makeText(Progress_Report.this,"You Don't have any reports",Toast.LENGTH_SHORT).show();
                }
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
