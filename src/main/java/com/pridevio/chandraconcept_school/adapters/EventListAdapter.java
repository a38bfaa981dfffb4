/*
 * Shows calendar events in a RecyclerView, building each row from the Detail object carried as an
 * event's data. A Detail's date string holds a label and a color code separated by a comma. The
 * code picks a small colored shape, and the highlight flag chooses between a row filled with the
 * event's color and a plain one. highlightDate and markItem set that flag on the shared Detail
 * objects, put rebuilt Event wrappers back into the list, and then refresh every row.
 */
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

import com.github.sundeepk.compactcalendarview.domain.Event;
import com.pridevio.chandraconcept_school.R;
import com.pridevio.chandraconcept_school.model.Detail;

import java.util.List;

public class EventListAdapter extends RecyclerView.Adapter<EventListAdapter.EventViewHolder> {
    /**
     * The list is not copied, so the set() calls in highlightDate and markItem write into the list
     * the caller passed in.
     */
    public List<Event> events;
    Context context;
    public EventListAdapter(Context context ,List<Event> events) {
        this.events = events;
        this.context=context;
    }

    @Override
    public int getItemCount() {
        return events.size();
    }
    // Marks events whose day matches the given value with "2", all others with "1".
    public void highlightDate(int date, String month) {
        // The comparison reads only the month argument: a Detail whose day string equals it gets
        // "2" and any other gets "1", so each call rewrites the flag on every row.
        for (int i = 0; i < events.size(); i++) {
            Detail inEvent = (Detail) events.get(i).getData();
                    Log.e("getDate", inEvent.getDay()+"sdsdadsd"+month);
                    if (inEvent.getDay().equals(month)) {
                        inEvent.setHighlight("2");
                    } else
                        inEvent.setHighlight("1");
                    // The Detail here is the same object that was just changed in place; only the
                    // Event wrapper is rebuilt, keeping the old color and time.
                    Event newEvent = new Event(events.get(i).getColor(), events.get(i).getTimeInMillis(), inEvent);
                    events.set(i, newEvent);

        }
        notifyDataSetChanged();
    }
    // Marks the event at the given position with "2" (the other rows of its day are marked already).
    public void markItem(int position) {
        // Rows other than position keep whatever flag they had. For example, if highlightDate left
        // rows 0 and 1 at "2", markItem(3) leaves three rows at "2".
        for (int i = 0; i < events.size(); i++) {
            Detail inEvent = (Detail) events.get(i).getData();
            if (i == position) {
                inEvent.setHighlight("2");
            }
            Event newEvent = new Event(events.get(i).getColor(), events.get(i).getTimeInMillis(), inEvent);
            events.set(i, newEvent);
        }
        notifyDataSetChanged();
    }
    public void setData(Context context,List<Event> events) {
        this.context=context;

        this.events = events;
        notifyDataSetChanged();
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        Log.e("data", "sdsdadsd");
    }

    @Override
    public void onViewRecycled(EventViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public class EventViewHolder extends RecyclerView.ViewHolder {
        TextView description;
        View colorView;
        LinearLayout container;
        public EventViewHolder(View itemView) {
            super(itemView);
            description = (TextView) itemView.findViewById(R.id.event_description);
            colorView = itemView.findViewById(R.id.event_color);
            container = (LinearLayout) itemView.findViewById(R.id.linear1);
        }
    }

    @Override
    public void onBindViewHolder(EventViewHolder holder, int position) {
        Event event = events.get(position);
        Detail detail= (Detail) events.get(position).getData();

        // getDate must contain a comma. The first comma-separated piece is shown as text and the
        // second is the color code, so "Annual Day,2" reads "Annual Day" with the red shape.
        holder.description.setText(detail.getDate().toString().split(",")[0]);
        // Codes 1 to 4 map to yellow, red, green and blue shapes; any other code sets no shape
        // here.
        if(detail.getDate().split(",")[1].equals("1"))
            holder.colorView.setBackground(context.getResources().getDrawable((R.drawable.event_shape_yellow)));
        else if(detail.getDate().split(",")[1].equals("2"))
            holder.colorView.setBackground(context.getResources().getDrawable((R.drawable.event_shape_red)));
        else if(detail.getDate().split(",")[1].equals("3"))
            holder.colorView.setBackground(context.getResources().getDrawable((R.drawable.event_shape_green)));
        else if(detail.getDate().split(",")[1].equals("4"))
            holder.colorView.setBackground(context.getResources().getDrawable((R.drawable.event_shape_blue)));
        // Flag "2" fills the row with the event's own color and white text. Anything else clears
        // the fill and restores the dark text, which also resets a recycled row.
        if (detail.getHighlight().equals("2")) {
            holder.container.setBackgroundColor(event.getColor());
            holder.description.setTextColor(Color.WHITE);
        }else
        {
            holder.container.setBackgroundColor(Color.TRANSPARENT);
            holder.description.setTextColor(Color.parseColor("#0f243f"));
        }

    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.calendar_event_list_item, parent, false);
        return new EventViewHolder(itemView);
    }
}
