/*
 * Binds each Notice as an online-class card showing subject, date, teacher and time range. The
 * Join button works only when the notice's date string equals today's date formatted as
 * dd/MM/yyyy. In that case it opens the notice's link with ACTION_VIEW; otherwise it turns gray
 * and only shows a toast. The view holder records the button's original background so a recycled
 * card can get it back.
 */
package com.pridevio.chandraconcept_school.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.chandraconcept_school.R;
import com.pridevio.chandraconcept_school.model.Notice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OnlineClassAdapter extends RecyclerView.Adapter<OnlineClassAdapter.OnlineClassViewHolder> {
    private Context context;
    private ArrayList<Notice> items;
    public OnlineClassAdapter(Context context, ArrayList<Notice> items) {
        this.context =context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(OnlineClassViewHolder holder, final int position) {
        // Every field is set on each bind, because holders are reused across positions.
        holder.subjectName.setText(items.get(position).getSubject());
        holder.incomingDate.setText(items.get(position).getDate());
        holder.teacherName.setText("Teacher : "+items.get(position).getTeacherName());
        holder.timings.setText(items.get(position).getStartTime() + " - " + items.get(position).getEndTime());
        Date date = new Date();
        // Compares strings rather than dates, so a notice date such as "5/3/…" without leading
        // zeros never matches the zero-padded format.
        SimpleDateFormat incomingFormat = new SimpleDateFormat("dd/MM/yyyy");
        String todaysDate = incomingFormat.format(date).toString();
        String joinDate=items.get(position).getDate();
        if(!todaysDate.equals(joinDate)){
            // The gray background stays on the reused holder until a matching bind restores it.
            holder.joinButton.setBackground(context.getResources().getDrawable(R.drawable.border2_gray));
            holder.joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "Class Not Available", Toast.LENGTH_SHORT).show();
                }
            });
        }
        else{
            // Restores the background captured when the holder was created, undoing any gray from
            // an earlier bind.
            holder.joinButton.setBackground(holder.joinBackground);
            holder.joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(items.get(position).getLink()));
                    // NEW_TASK lets startActivity work even when the adapter's context is not an
                    // Activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            });
        }
    }

    @Override
    public OnlineClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context; the constructor's context is used only for resources
        // and starting activities.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_class_item, parent, false);
        return new OnlineClassViewHolder(itemView);
    }

    public class OnlineClassViewHolder extends RecyclerView.ViewHolder {
        TextView subjectName,incomingDate,timings,teacherName;
        Button joinButton;
        Drawable joinBackground;
        public OnlineClassViewHolder(View itemView) {
            super(itemView);
            subjectName = (TextView)itemView.findViewById(R.id.subject_name);
            incomingDate = (TextView)itemView.findViewById(R.id.incoming_date);
            timings = (TextView)itemView.findViewById(R.id.timings);
            joinButton = (Button)itemView.findViewById(R.id.join_btn);
            // Captured before any binding changes it, so it is the layout's original background.
            joinBackground = joinButton.getBackground();
            teacherName = (TextView)itemView.findViewById(R.id.teacher_name);
        }
    }
}
