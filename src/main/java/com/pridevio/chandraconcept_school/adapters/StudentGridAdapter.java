/*
 * Fills a grid with student cells, using the layout resource passed in. Each cell shows a circular
 * avatar and the student name. A photo value of "add" selects the local add drawable; any other
 * value goes to Glide as the image source, with a default user drawable shown until it loads.
 * Cells are reused through a GridViewHolder kept in the view tag.
 */
package com.pridevio.chandraconcept_school.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.pridevio.chandraconcept_school.R;
import com.pridevio.chandraconcept_school.model.Report;
import com.pridevio.chandraconcept_school.views.CircularImageView;

import java.util.ArrayList;

public class StudentGridAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    ArrayList<Report> students;
    /**
     * The layout given here must contain a CircularImageView with id circularImageView and a
     * TextView with id name, or getView throws.
     */
    int layoutResId;

    public StudentGridAdapter(Context context,int layoutResId, ArrayList<Report> students, String school_id){
        this.context = context;
        this.students = students;
        this.layoutResId = layoutResId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return students.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        // Inflation and lookups happen only for a new cell. A recycled cell takes its holder from
        // the tag.
        if (convertView == null){
            convertView = inflater.inflate(layoutResId, parent, false);
            holder = new GridViewHolder();
            holder.avatar = (CircularImageView)convertView.findViewById(R.id.circularImageView);
            holder.nameView = (TextView)convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        }else {
            holder = (GridViewHolder)convertView.getTag();
        }
        // The "add" check is case-sensitive, and getPhoto must not return null.
        if (students.get(position).getPhoto().equals("add")) {

            // This branch sets a drawable directly, without Glide.
            holder.avatar.setImageResource(R.drawable.add);}
        else
            {

                Log.e("student_profilee",students.get(position).getPhoto());
                DrawableTypeRequest<String> thumbnailRequest = Glide
                        .with(context)
                        .load(students.get(position).getPhoto());

                // The duser drawable stays in place until the remote photo loads.
                thumbnailRequest.placeholder(R.drawable.duser);
                thumbnailRequest.into(holder.avatar);}
        Log.e("student_datas",students.get(position).getStudentName());
        // The name is set on every bind, so a recycled cell never keeps the previous student's
        // name.
        holder.nameView.setText(students.get(position).getStudentName());
        return convertView;
    }

    class GridViewHolder {
        CircularImageView avatar;
        TextView nameView;
    }

}
