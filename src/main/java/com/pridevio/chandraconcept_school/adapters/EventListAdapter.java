package com.pridevio.chandraconcept_school.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.h.a;
import com.pridevio.chandraconcept_school.R;
import com.pridevio.chandraconcept_school.model.Detail;

import java.util.List;

public class EventListAdapter extends RecyclerView.g<EventListAdapter.EventViewHolder> {
    public List<a> events;
    Context context;
    public EventListAdapter(Context context ,List<a> events) {
        this.events = events;
        this.context=context;
    }

    @Override
    public int a() {
        return events.size();
    }
    // Marks events whose remark matches the given value with "2", all others with "1".
    public void highlightDate(int date, String month) {
        for (int i = 0; i < events.size(); i++) {
            Detail inEvent = (Detail) events.get(i).b();
                    Log.e("getDate", inEvent.getRemark()+"sdsdadsd"+month);
                    if (inEvent.getRemark().equals(month)) {
                        inEvent.setSubject("2");
                    } else
                        inEvent.setSubject("1");
                    a newEvent = new a(events.get(i).a(), events.get(i).c(), inEvent);
                    events.set(i, newEvent);

        }
        c();
    }
    public void setData(Context context,List<a> events) {
        this.context=context;

        this.events = events;
        c();
    }

    @Override
    public void a(RecyclerView.i observer) {
        super.a(observer);
        Log.e("data", "sdsdadsd");
    }

    @Override
    public void d(EventViewHolder holder) {
        super.d(holder);
    }

    public class EventViewHolder extends RecyclerView.c0 {
        TextView description;
        View colorView;
        LinearLayout container;
        public EventViewHolder(View itemView) {
            super(itemView);
            description = (TextView) itemView.findViewById(R.id.event_description);
            colorView = (View) itemView.findViewById(R.id.event_color);
            container = (LinearLayout) itemView.findViewById(R.id.linear1);
        }
    }

    @Override
    public void b(EventViewHolder holder, int position) {
        a event = events.get(position);
        Detail detail= (Detail) events.get(position).b();

        holder.description.setText(detail.getDate().toString().split(",")[0]);
        if(detail.getDate().split(",")[1].equals("1"))
            holder.colorView.setBackground(context.getResources().getDrawable((R.drawable.event_shape_yellow)));
        else if(detail.getDate().split(",")[1].equals("2"))
            holder.colorView.setBackground(context.getResources().getDrawable((R.drawable.event_shape_red)));
        else if(detail.getDate().split(",")[1].equals("3"))
            holder.colorView.setBackground(context.getResources().getDrawable((R.drawable.event_shape_green)));
        else if(detail.getDate().split(",")[1].equals("4"))
            holder.colorView.setBackground(context.getResources().getDrawable((R.drawable.event_shape_blue)));
        if (detail.getSubject().equals("2")) {
            holder.container.setBackgroundColor(event.a());
            holder.description.setTextColor(Color.WHITE);
        }else
        {
            holder.container.setBackgroundColor(Color.TRANSPARENT);
            holder.description.setTextColor(Color.parseColor("#0f243f"));
        }

    }

    @Override
    public EventViewHolder b(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.calendar_event_list_item, parent, false);
        return new EventViewHolder(itemView);
    }
}
