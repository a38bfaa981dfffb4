/*
 * Loads a class's homework from the server and shows it as a three-level expandable list: date,
 * then subject, then note. onCreate reads the school and class ids from the first row of the local
 * SchoolParent table and starts fetchHomework only when the device is online and both ids are
 * non-empty. The response handler turns a JSON object keyed by dd/MM/yyyy dates into Subject
 * objects, newest date first, stores them in homeworkGroups, and then calls populateHomework.
 * populateHomework inflates one row per level into listContainer, which must already have been
 * assigned by onCreate.
 */
package com.pridevio.chandraconcept_school;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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

import com.pridevio.chandraconcept_school.endpoints.ParentEndpoints;
import com.pridevio.chandraconcept_school.listeners.ResponseListener;
import com.pridevio.chandraconcept_school.tasks.JsonPostTask;
import com.pridevio.chandraconcept_school.views.RoundedLetterView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parent_Homework extends AppCompatActivity {
    /**
     * This holds one entry per date. Each entry has one chapter per subject item, and each chapter
     * has a single lesson that carries the note text.
     */
    public ArrayList<Subject> homeworkGroups;
    private LinearLayout listContainer;
    String databasePath;
    NetworkChecker connectionChecker;
    SQLiteDatabase database;
    TextView dateView;
    TextView itemNameView;
    TextView titleView;
    String currentSubject;
    String currentNote;
    String currentDate;
    /**
     * This is the open state shared by every date row. It sets how newly built rows start, and
     * each touch on any row overwrites it.
     */
    boolean expanded;
    Boolean online;
    String classId;
    String schoolId;
    /**
     * This is filled in by onCreate with the platform databases directory. It is static, so it is
     * shared by all instances.
     */
    private static String dbDirectory = "";
    private static String dbName = "SchoolParent";
    /**
     * The palette has 26 entries, the same as the length of alphabet. The bound check in
     * populateHomework uses that length, so any subject index from 0 to 25 picks a colour here.
     */
    String[] colorPalette;
    String alphabet;

    static {
        // Lets AppCompat load vector drawables from resources, which the arrow icons set through
        // setImageResource depend on.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public Parent_Homework() {
        expanded = false;
        online = false;
        schoolId="";
        classId="";
        colorPalette = new String[]{"#c2185b", "#ff9800", "#00bcd4", "#cddc39", "#e91e63", "#ffc107", "#03a9f4", "#39b885", "#4caf50",
                "#c2185b", "#03a9f4", "#673ab7", "#00bcd4","#c2185b", "#ff9800", "#00bcd4", "#cddc39", "#e91e63", "#ffc107", "#03a9f4","#39b885",
                "#4caf50","#c2185b", "#03a9f4", "#673ab7", "#00bcd4"};
        alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    }

    /**
     * This drains the iterator into a new list. It is used to collect the keys of the JSON
     * subjects object so they can be walked by index.
     */
    public static List<String> toList(Iterator<String> iterator)
    {
        List<String> list = new ArrayList<>();
        while (iterator.hasNext())
        {
            list.add(iterator.next());
        }
        return list;
    }

    @SuppressLint("InflateParams")
    private void populateHomework() {
        for (int i = 0; i < homeworkGroups.size(); i++) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View hTableFirstGroupView = inflater.inflate(
                    R.layout.p_homewrk_listitem, null);
            // dateView, titleView and itemNameView are fields, but each row overwrites them. After
            // the loop they point only at the views of the last row built.
            dateView = (TextView) hTableFirstGroupView.findViewById(R.id.textViewName);
            RelativeLayout innerRel=(RelativeLayout)hTableFirstGroupView.findViewById(R.id.linearFirst);

            final ImageView arrowIcon=(ImageView)hTableFirstGroupView.findViewById(R.id.imageFirstArrow);
            final LinearLayout scroll=(LinearLayout)hTableFirstGroupView.findViewById(R.id.linear_scroll);
            // A new date row opens or closes according to the shared flag. Rows that already exist
            // keep whatever state they had.
            if(!expanded) {
                scroll.setVisibility(View.GONE);
                arrowIcon.setImageResource(R.drawable.ic_right_arrow);
            }else{
                scroll.setVisibility(View.VISIBLE);
                arrowIcon.setImageResource(R.drawable.ic_down_arrow);
            }

            // touching the date row toggles its list of subjects
            innerRel.setOnTouchListener(new View.OnTouchListener() {
                // Each touch event flips visibility, not just the first event of a gesture.
                // Returning false leaves the event unconsumed.
                public boolean onTouch(View v, MotionEvent event) {
                    if(scroll.getVisibility() != View.VISIBLE) {
                        expanded = true;
                        arrowIcon.setImageResource(R.drawable.ic_down_arrow);
                        scroll.setVisibility(View.VISIBLE);
                    }else{
                       expanded = false;
                        arrowIcon.setImageResource(R.drawable.ic_right_arrow);
                        scroll.setVisibility(View.GONE);
                    }
                    return false;
                }
            });

            currentDate=homeworkGroups.get(i).getDate();
            dateView.setText(currentDate);

            for (int j = 0; j < homeworkGroups.get(i).getChapters()
                    .size(); j++) {
                inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View hTableSecondGroupView = inflater.inflate(
                        R.layout.p_homework_listitem1, null);

                RoundedLetterView rlv_nameView=(RoundedLetterView)hTableSecondGroupView.findViewById(R.id.rlv_name_view);
                titleView = (TextView) hTableSecondGroupView
                        .findViewById(R.id.textViewTitle);
                RelativeLayout innerRel2=(RelativeLayout)hTableSecondGroupView.findViewById(R.id.linearSecond);

                final ImageView arrowIcon2=(ImageView)hTableSecondGroupView.findViewById(R.id.imageSecondArrow);
                final LinearLayout scroll2=(LinearLayout)hTableSecondGroupView.findViewById(R.id.linear_scroll_third);

                currentSubject=homeworkGroups.get(i).getChapters()
                        .get(j).getName();
                titleView.setText(currentSubject);
                // The badge shows the first letter of the subject in upper case, for example
                // "maths" shows "M". An empty name shows "A" instead.
                rlv_nameView.setTitleText(currentSubject.length() == 0 ? "A" : currentSubject.substring(0, 1).toUpperCase());
                // Indexes 0 to 25 take their colour from colorPalette; for example, the third
                // subject (j = 2) gets "#00bcd4". The 27th subject and later ones get dark grey.
                if (j < alphabet.toCharArray().length) {
                    rlv_nameView.setBackgroundColor(Color.parseColor(colorPalette[j]));
                } else {
                    rlv_nameView.setBackgroundColor(Color.DKGRAY);
                }

                for (int k = 0; k < homeworkGroups.get(i)
                        .getChapters().get(j).getLessons()
                        .size(); k++) {
                    inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View hTableThirdGroupView = inflater.inflate(
                            R.layout.p_homework_listitem2, null);
                    itemNameView = (TextView) hTableThirdGroupView
                            .findViewById(R.id.textViewItemName);
                    currentNote= homeworkGroups.get(i).getChapters()
                            .get(j).getLessons()
                            .get(k).getNote();

                    itemNameView.setText(currentNote);
                    
                    scroll2.addView(hTableThirdGroupView);
                }
                scroll.addView(hTableSecondGroupView);
            }
            listContainer.addView(hTableFirstGroupView);
        }
    }

    /**
     * This sends the school and class ids as a JSON POST to the homework endpoint and handles the
     * reply on the listener. On a "success" reply it fills homeworkGroups and renders it. An empty
     * reply, a non-success reply, or a reply with no dates shows a toast instead.
     */
    public void fetchHomework(){
        try {
            JSONObject jo = new JSONObject();
            jo.put("school_id", schoolId);
            jo.put("class_id", classId);
            String url = getString(R.string.Link) + ParentEndpoints.homework;
            Log.e("url", url);
            Log.e("sending", jo.toString());
            new JsonPostTask(this, jo, url,
                    new ResponseListener() {
                        @Override
                        public void onResponse(final String resultJSON) {
                        Toast d;
                        try {
                            if (resultJSON == null || TextUtils.isEmpty(resultJSON)) {
                                Toast.makeText(Parent_Homework.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();

                            } else {
                                Log.e("response", resultJSON);

                                try {
                                    JSONObject jobj = new JSONObject(resultJSON);
                                    Log.v("job", "job" + jobj);
                                    // The name of the status field comes from the R.string.resp
                                    // resource, and its value is compared against "success".
                                    String resp = jobj.getString(getString(R.string.resp));
                                    ArrayList<Date> dates=new ArrayList<>();
                                    if (resp.equals("success")) {
                                        JSONObject subjects=jobj.getJSONObject("subjects");
                                        Log.v("jobj","jobj"+subjects);
                                        // JSONObject key order is not fixed, so the keys are
                                        // parsed into Date objects so they can be sorted by day.
                                        List<String> sortable_dates=toList(subjects.keys());
                                        for(int j=0;j<sortable_dates.size();j++){
                                            String sd=sortable_dates.get(j);
                                            dates.add(new SimpleDateFormat("dd/MM/yyyy").parse(sd));
                                        }
                                        if(!dates.isEmpty()){
                                            // Reverse order puts the latest day first, so its row
                                            // appears at the top of the list.
                                            Collections.sort(dates, Collections.reverseOrder());
                                            Log.v("jobadsort",dates.toString());
                                            for(int i=0;i<dates.size();i++){
                                                // The sorted date is formatted back with the same
                                                // pattern so it matches the original key. That
                                                // string is then used both to look up the array and
                                                // as the row's date label.
                                                String date=new SimpleDateFormat("dd/MM/yyyy").format(dates.get(i));
                                                Log.v("jobadval",date);
                                                JSONArray jarrinner=subjects.getJSONArray(date);
                                                ArrayList<Subject.Chapter> chapters = new ArrayList<>();
                                                for(int j=0;j<jarrinner.length();j++){
                                                    JSONObject item=jarrinner.getJSONObject(j);
                                                    String subject=item.getString("subject_name");
                                                    String note=item.getString("notes");
                                                    ArrayList<Subject.Chapter.Lesson> lessons=new ArrayList<>();
                                                    // Each JSON item becomes one chapter holding exactly
                                                    // one lesson. Items for the same subject on the same
                                                    // day therefore appear as separate subject rows.
                                                    lessons.add(new Subject.Chapter.Lesson(note,""));
                                                    Subject.Chapter chapter=new Subject.Chapter(subject,lessons);
                                                    chapters.add(chapter);
                                                }
                                                Subject hword=new Subject(date,chapters);
                                                homeworkGroups.add(hword);
                                            }
                                            populateHomework();
                                        }else{
                                            d=Toast.makeText(Parent_Homework.this, "Empty", Toast.LENGTH_SHORT);
                                            d.show();
                                        }
                                    }else{

                                        d=Toast.makeText(Parent_Homework.this, resp+" else", Toast.LENGTH_SHORT);
                                        d.show();
                                    }

                                } catch (Exception ignored) {
                                }

                            }
                        }catch (Exception exn){
                            exn.printStackTrace();
                        }
                        }
                    }).execute();
        }catch (Exception exn){
            exn.printStackTrace();
        }
    }
   
        @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_homework);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this,
                R.color.ab_bg)));
        actionBar.setTitle("HOMEWORK");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);

        try {
            // On API 17 and above the path is built from dataDir; on older versions it is built
            // from the parent of the files directory. Both lead to the app's databases folder,
            // where the SchoolParent database is expected.
            dbDirectory = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? this.getApplicationInfo().dataDir + "/databases/" : this.getFilesDir().getParentFile().getPath() + "/databases/";
            databasePath = dbDirectory + dbName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            // Only the first row is read. school_name is read but its value is not kept.
            Cursor cursor = database.rawQuery("select school_name,school_id,class_id from SchoolParent", null);
            cursor.moveToFirst();
            cursor.getString(cursor.getColumnIndex("school_name"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            classId = cursor.getString(cursor.getColumnIndex("class_id"));

            cursor.close();
            database.close();
        }catch (Exception exon){
            exon.printStackTrace();
        }

        homeworkGroups = new ArrayList<>();
        homeworkGroups.clear();
        connectionChecker=new NetworkChecker(getApplicationContext());

        // The connection state is checked once, at creation; nothing in this class checks it again
        // later.
        online=connectionChecker.isConnected();
        if(online){
            if(classId.length()>0 && schoolId.length()>0){
                fetchHomework();
            }

        }else{
            Toast.makeText(getApplicationContext(),"Please Check your internet connection",Toast.LENGTH_LONG).show();

        }
        listContainer = (LinearLayout) findViewById(R.id.linear_listview);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // The home arrow behaves like the back key, and the item still goes to super afterwards.
        if (itemId == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
