/*
 * Binds a list of assignment Detail records to list rows that show a subject initial, the subject
 * name and notes. Rows whose file type is not "1" also get an arrow that starts a download.
 * AssignmentClickListener handles that tap by reading this adapter's context and assignments at
 * the row's position and downloading the file. DownloadCallback then passes the saved file to
 * openFile, which hands it to another app through a FileProvider content URI, with a MIME type
 * picked from the path text.
 */
package com.pridevio.chandraconcept_school.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;

import com.pridevio.chandraconcept_school.R;
import com.pridevio.chandraconcept_school.model.Detail;
import com.pridevio.chandraconcept_school.views.RoundedLetterView;

import java.io.File;
import java.util.ArrayList;

public class AssignmentAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, build the content URI, start the viewer and show toasts; the click
     * listener and download callback read it through this adapter.
     */
    Context context;
    /**
     * Held by reference from the caller; row positions index straight into it, so changes to it
     * need the list refreshed.
     */
    ArrayList<Detail> assignments;
    ArrayList<String> fileNames;
    int selectedIndex, itemCount;

    public AssignmentAdapter(Context context, ArrayList<Detail> assignments) {
        this.context = context;
        this.assignments = assignments;
    }

    final void openFile(File url) {

        try {

            // The authority must match the FileProvider registered for the app and the file must
            // lie under its configured paths, or getUriForFile throws IllegalArgumentException,
            // which the catch below does not handle.
            Uri uri = FileProvider.getUriForFile(context, "com.pridevio.chandraconcept_school.GenericFileProvider", url);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Types are chosen by substring tests in this order, so the first match anywhere in
            // the path wins: "notes.pdf" gets application/pdf, and a path with no listed extension
            // reaches the wildcard branch.
            if (url.toString().contains(".doc") || url.toString().contains(".docx")) {
                // Word document
                intent.setDataAndType(uri, "application/msword");
            } else if (url.toString().contains(".pdf")) {
                // PDF file
                intent.setDataAndType(uri, "application/pdf");
            } else if (url.toString().contains(".ppt") || url.toString().contains(".pptx")) {
                // Powerpoint file
                intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
            } else if (url.toString().contains(".xls") || url.toString().contains(".xlsx")) {
                // Excel file
                intent.setDataAndType(uri, "application/vnd.ms-excel");
            } else if (url.toString().contains(".zip") || url.toString().contains(".rar")) {
                // ZIP or RAR archive
                intent.setDataAndType(uri, url.toString().contains(".rar") ? "application/x-rar-compressed" : "application/zip");
            } else if (url.toString().contains(".rtf")) {
                // RTF file
                intent.setDataAndType(uri, "application/rtf");
            } else if (url.toString().contains(".wav") || url.toString().contains(".mp3")) {
                // WAV audio file
                intent.setDataAndType(uri, "audio/x-wav");
            } else if (url.toString().contains(".gif")) {
                // GIF file
                intent.setDataAndType(uri, "image/gif");
            } else if (url.toString().contains(".jpg") || url.toString().contains(".jpeg") || url.toString().contains(".png")) {
                // JPG or PNG file
                intent.setDataAndType(uri, url.toString().contains(".png") ? "image/png" : "image/jpeg");
            } else if (url.toString().contains(".txt")) {
                // Text file
                intent.setDataAndType(uri, "text/plain");
            } else if (url.toString().contains(".3gp") || url.toString().contains(".mpg") || url.toString().contains(".mpeg") || url.toString().contains(".mpe") || url.toString().contains(".mp4") || url.toString().contains(".avi")) {
                // Video files
                intent.setDataAndType(uri, "video/*");
            } else {
                // Unknown extension: Android offers every app that can open it
                intent.setDataAndType(uri, "*/*");
            }

            // Lets the receiving app read the content URI for this intent, since it has no access
            // to the file path itself.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Required because the context may not be an Activity, and starting an activity from a
            // non-Activity context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Shown when no installed app handles the intent's data and type, so a failed open
            // gives feedback instead of an uncaught exception.
            Toast.makeText(context, "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getCount() {
        return assignments.size();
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
        // The holder is created and cached with setTag only when a row is first inflated; recycled
        // rows reuse its looked-up views.
        AssignmentViewHolder holder;
        if (convertView == null) {
            holder = new AssignmentViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.p_homework_listitem1, parent, false);
            holder.letterView = convertView.findViewById(R.id.rlv_name_view);
            holder.titleView = convertView.findViewById(R.id.textViewTitle);
            holder.subtitleView = convertView.findViewById(R.id.textViewTitle2);
            holder.arrowView = convertView.findViewById(R.id.imageSecondArrow);

            convertView.setTag(holder);
        } else {
            holder = (AssignmentViewHolder) convertView.getTag();
        }

        // The subject name must be non-empty, since substring(0, 1) throws on an empty string;
        // "maths" gives "M".
        holder.letterView.setTitleText(assignments.get(position).getSubjectName().substring(0, 1).toUpperCase());
        holder.titleView.setText(assignments.get(position).getSubjectName());
        holder.subtitleView.setText(assignments.get(position).getNotes());
        // Both branches set visibility because a recycled row may carry the other state, and the
        // listener is rebound so it holds the current position.
        if (assignments.get(position).getFileType().equals("1")) {
            holder.arrowView.setVisibility(View.GONE);
        } else {
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.arrowView.setOnClickListener(new AssignmentClickListener(this, position));
        }

        return convertView;
    }

    static class AssignmentViewHolder {
        RoundedLetterView letterView;
        TextView titleView, subtitleView;
        ImageView arrowView;

    }

    static {
        // Runs once when the class loads, letting vector drawables referenced from resources
        // inflate on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}
