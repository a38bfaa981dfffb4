/*
 * Lists admission enquiries passed in by the caller. onCreate parses the "enquiry" intent extra as
 * a JSON array and turns each object into a Report holding the name, class opted for, id, mobile
 * and school id. It then shows these in a vertical RecyclerView through StudentAdapter.
 */
package com.pridevio.chandraconcept_school.activities;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.chandraconcept_school.R;
import com.pridevio.chandraconcept_school.adapters.StudentAdapter;
import com.pridevio.chandraconcept_school.model.Report;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class StudentsActivity extends AppCompatActivity {

    RecyclerView studentList;
    ArrayList<Report> students;
    LinearLayoutManager layoutManager;
    StudentAdapter studentAdapter;

    private void initViews() {
        // Must run after setContentView, or the lookup finds no view.
        studentList = (RecyclerView) findViewById(R.id.recycler_student);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_students);
        ActionBar actionBar = getSupportActionBar();

        actionBar.hide();
        initViews();
        students = new ArrayList<>();

        String enquiries_array;
        // The extra must be present, since Log.e throws NullPointerException on a null message.
        enquiries_array = getIntent().getStringExtra("enquiry");

        Log.e("enquiries_array",enquiries_array);

            try{
                // If parsing fails partway, entries already added stay, the rest are skipped, and
                // the list is still shown.
                JSONArray jsonArray = new JSONArray(enquiries_array);
                for (int i=0;i<jsonArray.length();i++){
                    String name = jsonArray.getJSONObject(i).getString("ward_name");
                    String opted =  jsonArray.getJSONObject(i).getString("admission_opted_for");
                    // getInt accepts a number or a numeric string, so both 42 and "42" give "42".
                    String enquiryId = String.valueOf(jsonArray.getJSONObject(i).getInt("id"));
                    String fatherMobile = jsonArray.getJSONObject(i).getString("mobile");
                    String schoolId = jsonArray.getJSONObject(i).getString("school_id");

                    Report enquiryPojo = new Report();
                    enquiryPojo.setStudentName(name);
                    enquiryPojo.setClassOpted(opted);
                    enquiryPojo.setEnquiryId(enquiryId);
                    enquiryPojo.setSchoolId(schoolId);
                    enquiryPojo.setFatherMobile(fatherMobile);
                    students.add(enquiryPojo);
                }

            }catch (JSONException e) {
                e.printStackTrace();
            }

        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL,false);
        studentList.setLayoutManager(layoutManager);
        // Tells the RecyclerView that its own size does not change with the adapter's contents.
        studentList.setHasFixedSize(true);

        // Built with the application context rather than this activity.
        studentAdapter = new StudentAdapter(getApplicationContext(),students);
        studentList.setAdapter(studentAdapter);
    }
}
