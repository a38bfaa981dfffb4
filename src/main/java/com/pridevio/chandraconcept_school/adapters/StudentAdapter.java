/*
 * Binds Report entries to a RecyclerView. Each row shows the class opted and the student name.
 * Tapping a row opens AdmissionFormActivity with that entry's school id, enquiry id and father
 * mobile as extras.
 */
package com.pridevio.chandraconcept_school.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.chandraconcept_school.R;
import com.pridevio.chandraconcept_school.activities.AdmissionFormActivity;
import com.pridevio.chandraconcept_school.model.Report;

import java.util.ArrayList;

public class StudentAdapter extends RecyclerView.Adapter<StudentAdapter.StudentViewHolder> {
    Context context;
    ArrayList<Report> students;

    public StudentAdapter(Context context, ArrayList<Report> students){
        this.context = context;
        this.students = students;
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    @Override
    public void onBindViewHolder(StudentViewHolder holder, int position) {
        holder.classOpted.setText(students.get(position).getClassOpted());
        holder.studentName.setText(students.get(position).getStudentName());
        // These values are copied into final locals so the listener captures this position's data.
        // A recycled holder gets a new listener on every bind, so a tap always matches the row
        // currently shown.
        final String schoolId = students.get(position).getSchoolId();
        final String enquiryId = students.get(position).getEnquiryId();
        final String fatherMobile = students.get(position).getFatherMobile();
        holder.studentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the stored context
                // is not an Activity, such as an application context.
                context.startActivity(new Intent(context, AdmissionFormActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("school_id", schoolId)
                        .putExtra("enquiry_id", enquiryId)
                        .putExtra("father_mobile", fatherMobile));

            }
        });
    }

    @Override
    public StudentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context and attachToRoot false, which RecyclerView requires
        // because it attaches item views itself.
        return new StudentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.students_item, parent, false));
    }

    /**
     * Caches the three views once per holder so onBindViewHolder does no lookups.
     */
    public class StudentViewHolder extends RecyclerView.ViewHolder{
        TextView classOpted;
        TextView studentName;
        LinearLayout studentLayout;

        public StudentViewHolder(View itemView) {
            super(itemView);
            classOpted = (TextView)itemView.findViewById(R.id.class_opted);
            studentName = (TextView)itemView.findViewById(R.id.student_name);
            // The casts require students_items to contain TextViews class_opted and student_name
            // and a LinearLayout students_lay.
            studentLayout = (LinearLayout)itemView.findViewById(R.id.students_lay);
        }
    }
}
