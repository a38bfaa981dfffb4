package com.pridevio.chandraconcept_school.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.pridevio.chandraconcept_school.R;
import com.pridevio.chandraconcept_school.model.Option;
import com.pridevio.chandraconcept_school.views.RoundedLetterView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class TimetableAdapter extends BaseAdapter {
    Context context;
    ArrayList<Option> timetableItems;
    ArrayList<String> headerLabels;
    int columnCount,rowCount;
    SimpleDateFormat timeFormat24h = new SimpleDateFormat("HH:mm:ss");
    SimpleDateFormat timeFormat12h = new SimpleDateFormat("hh:mm a");

    public TimetableAdapter(Context context, ArrayList<Option> timetableItems) {
        this.context = context;
        this.timetableItems = timetableItems;
        this.headerLabels = headerLabels;
        this.rowCount = rowCount;
        this.columnCount = columnCount;
    }

    @Override
    public int getCount() {
        return timetableItems.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TimetableViewHolder name;
        if (convertView == null) {
            name = new TimetableViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.activity_timetable_data, parent, false);
            name.letterView = convertView.findViewById(R.id.rlv_name_view);
            name.titleView = convertView.findViewById(R.id.textViewTitle11);
            name.subtitleView = convertView.findViewById(R.id.textViewTitle22);
            name.startTimeView = convertView.findViewById(R.id.textViewTitle3);
            name.endTimeView = convertView.findViewById(R.id.textViewTitle4);
            ImageView arrowView = convertView.findViewById(R.id.imageSecondArrow);
            convertView.setTag(name);
        } else {
            name = (TimetableViewHolder) convertView.getTag();
        }

        name.letterView.setTitleText(timetableItems.get(position).getSubjectName().substring(0, 1).toUpperCase());
        name.titleView.setText(timetableItems.get(position).getSubjectName());
        name.subtitleView.setText(timetableItems.get(position).getTeacherName());
        name.startTimeView.setText(timetableItems.get(position).getStartTime());
        name.endTimeView.setText(timetableItems.get(position).getEndTime());

        try {
            name.startTimeView.setText(timeFormat12h.format(timeFormat24h.parse(timetableItems.get(position).getStartTime())));
            name.endTimeView.setText(timeFormat12h.format(timeFormat24h.parse(timetableItems.get(position).getEndTime())));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    static class TimetableViewHolder {
        RoundedLetterView letterView;
        TextView titleView, subtitleView, startTimeView, endTimeView;
    }

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}
