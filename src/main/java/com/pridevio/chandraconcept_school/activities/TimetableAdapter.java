/*
 * Binds timetable Option entries to rows showing a subject initial, the subject and teacher names,
 * and start and end times. Times arrive as 24-hour "HH:mm:ss" text and are rewritten in 12-hour
 * "hh:mm a" form. Two formatters held by the adapter are reused for every row.
 */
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
    /**
     * Held by reference from the caller; row positions index straight into it.
     */
    ArrayList<Option> timetableItems;
    ArrayList<String> headerLabels;
    int columnCount,rowCount;
    /**
     * Parses text like "14:30:00"; text in another form, such as "14:30", throws ParseException.
     */
    SimpleDateFormat timeFormat24h = new SimpleDateFormat("HH:mm:ss");
    /**
     * Formats the parsed time, so "14:30:00" becomes "02:30 PM"; the AM/PM marker follows the
     * default locale.
     */
    SimpleDateFormat timeFormat12h = new SimpleDateFormat("hh:mm a");

    public TimetableAdapter(Context context, ArrayList<Option> timetableItems) {
        this.context = context;
        this.timetableItems = timetableItems;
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
        TimetableViewHolder holder;
        // The holder is created only on first inflation and reused through the view tag on
        // recycled rows.
        if (convertView == null) {
            holder = new TimetableViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.activity_timetable_data, parent, false);
            holder.letterView = convertView.findViewById(R.id.rlv_name_view);
            holder.titleView = convertView.findViewById(R.id.textViewTitle11);
            holder.subtitleView = convertView.findViewById(R.id.textViewTitle22);
            holder.startTimeView = convertView.findViewById(R.id.textViewTitle3);
            holder.endTimeView = convertView.findViewById(R.id.textViewTitle4);
            ImageView arrowView = convertView.findViewById(R.id.imageSecondArrow);
            convertView.setTag(holder);
        } else {
            holder = (TimetableViewHolder) convertView.getTag();
        }

        // The subject name must be non-empty, or substring(0, 1) throws.
        holder.letterView.setTitleText(timetableItems.get(position).getSubjectName().substring(0, 1).toUpperCase());
        holder.titleView.setText(timetableItems.get(position).getSubjectName());
        holder.subtitleView.setText(timetableItems.get(position).getTeacherName());
        // Raw times are set first so the row still shows them when parsing below fails.
        holder.startTimeView.setText(timetableItems.get(position).getStartTime());
        holder.endTimeView.setText(timetableItems.get(position).getEndTime());

        try {
            // Both times share one try, so if the start time fails to parse, the end time keeps
            // its raw text too.
            holder.startTimeView.setText(timeFormat12h.format(timeFormat24h.parse(timetableItems.get(position).getStartTime())));
            holder.endTimeView.setText(timeFormat12h.format(timeFormat24h.parse(timetableItems.get(position).getEndTime())));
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
        // Runs once when the class loads, enabling vector drawables from resources on older
        // platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}
