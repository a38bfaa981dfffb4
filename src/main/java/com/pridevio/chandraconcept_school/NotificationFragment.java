/*
 * Lists the parent's notifications, opens a full view for a tapped row, and downloads and opens a
 * row's attachment. onCreateView reads the school and student ids from the first row of a local
 * SQLite table. When the device is online and both ids are present, loadNotifications posts them
 * and appends each reply entry to eight parallel lists held as fields. NotificationAdapter
 * receives those same lists, so index i in every list describes row i. Tapping a row's download
 * icon checks the file name, downloads the file into a fixed external-storage folder with
 * PRDownloader and hands it to openFile, which picks a MIME type and starts a viewer.
 */
package com.pridevio.chandraconcept_school;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;
import com.pridevio.chandraconcept_school.endpoints.ParentEndpoints;
import com.pridevio.chandraconcept_school.listeners.ResponseListener;
import com.pridevio.chandraconcept_school.tasks.JsonPostTask;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {
    ListView listView;

    /**
     * Static, so it holds the activity of the most recently created view; openFile uses it for its
     * "no application" toast.
     */
    static Context apcontext;
    /**
     * These lists are parallel, where index i is one notification; they are passed by reference to
     * the adapter, so appending here changes what the adapter shows.
     */
    ArrayList<String> titles = new ArrayList<String>();
    ArrayList<String> times = new ArrayList<String>();
    ArrayList<String> messages = new ArrayList<String>();
    ArrayList<String> subjects = new ArrayList<String>();
    ArrayList<String> statuses = new ArrayList<String>();
    ArrayList<String> ids = new ArrayList<String>();
    ArrayList<String> attachmentUrls = new ArrayList<String>();
    ArrayList<String> attachmentNames = new ArrayList<String>();

    NetworkChecker networkHelper;

    Boolean isOnline = false;
    SQLiteDatabase database;

    String databasePath = "";
    private static String dbDirectory = "";
    private static String dbName = "SchoolParent";
    String schoolId = "";
    String studentId = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notficationlist1, container, false);

        listView = (ListView) view.findViewById(R.id.lvnotf1);

        apcontext = getActivity();
        titles.clear();
        times.clear();
        messages.clear();
        subjects.clear();

        // Both branches resolve to a "databases" folder under the app's data directory, where the
        // ids are stored.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                dbDirectory = getActivity().getApplicationInfo().dataDir + "/databases/";
            } else {
                dbDirectory = getActivity().getFilesDir().getParentFile().getPath()
                        + "/databases/";
            }
            databasePath = dbDirectory + dbName;
            database = SQLiteDatabase.openOrCreateDatabase(
                    databasePath, null);


            Cursor cursor = database
                    .rawQuery(
                            "select school_name,school_id,student_id from SchoolParent",
                            null);

            // Only the first row is used. A missing table or an empty table throws, the exception
            // is caught below, and the ids stay "", which blocks the load.
            cursor.moveToFirst();
            cursor.getString(cursor.getColumnIndex("school_name"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            cursor.close();
            database.close();


        } catch (Exception e) {
            e.printStackTrace();
        }

        networkHelper = new NetworkChecker(getActivity());
        isOnline = networkHelper.isConnected();

        if (isOnline) {
            // The request needs both the school and the student id; if either is empty, nothing is
            // fetched and no message is shown.
            if (schoolId.length() > 0 && studentId.length() > 0) {
                loadNotifications();
            }
        } else {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }

        // The row's text views are read back from the clicked view; the notification id comes from
        // the tvnotlist5 view that getView fills from the ids list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                                    long arg3) {
                TextView name = (TextView) view.findViewById(R.id.tvnotlist1);
                TextView time = (TextView) view.findViewById(R.id.tvnotlist2);
                TextView subject = (TextView) view.findViewById(R.id.tvnotlist3);
                TextView msg = (TextView) view.findViewById(R.id.tvnotlist4);
                TextView notificationId = (TextView) view.findViewById(R.id.tvnotlist5);

                // TextView.length() is the length of its text, so a row opens the full view when
                // any of the four visible fields has text.
                if (name.length() > 0 || time.length() > 0
                        || subject.length() > 0 || msg.length() > 0
                        ) {
                    Intent intent = new Intent(getActivity(), Parent_NotificationView.class);
                    intent.putExtra("fromAct", "inbox");
                    intent.putExtra("notification_id", notificationId.getText().toString());
                    startActivity(intent);
                }
            }
        });

        return view;
    }

    /**
     * Accepts a name only when its canonical path lies strictly below the folder's canonical path.
     * For example, "a.pdf" resolves to base + "/a.pdf" and passes, while "../a.pdf" resolves
     * outside the folder and fails.
     */
    private static boolean isInsideFolder(File folder, String name) {
        try {
            String base = folder.getCanonicalPath();
            String target = new File(folder, name).getCanonicalPath();
            // The added separator stops a sibling folder that shares the prefix from matching, and
            // it also rejects an empty name, because that resolves to the folder itself.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            // If either path cannot be resolved, the name is treated as outside the folder.
            return false;
        }
    }

    /**
     * Opens a downloaded file in another app. Before Android N it uses a file URI; from N on it
     * uses a content URI from the app's FileProvider authority.
     */
    private void openFile(File url) {

        try {
            Uri uri = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(url);
            } else {
                uri = FileProvider.getUriForFile(getActivity(), "com.pridevio.chandraconcept_school.GenericFileProvider", url);
            }

            Intent i = new Intent(Intent.ACTION_VIEW);

            String fileName = "";
            String mimeType = "*/*";
            fileName = url.toString();
            if (fileName.contains(".doc") || fileName.contains(".docx")) {
                // Word document
                mimeType = "application/msword";
            } else if (fileName.contains(".pdf")) {
                // PDF file
                mimeType = "application/pdf";
            } else if (fileName.contains(".ppt") || fileName.contains(".pptx")) {
                // Powerpoint file
                mimeType = "application/vnd.ms-powerpoint";
            } else if (fileName.contains(".xls") || fileName.contains(".xlsx")) {
                // Excel file
                mimeType = "application/vnd.ms-excel";
            } else if (fileName.contains(".zip") || fileName.contains(".rar")) {
                // Archive file
                mimeType = fileName.contains(".rar") ? "application/x-rar-compressed" : "application/zip";
            } else if (fileName.contains(".rtf")) {
                // RTF file
                mimeType = "application/rtf";
            } else if (fileName.contains(".wav") || fileName.contains(".mp3")) {
                // WAV audio file
                mimeType = "audio/x-wav";
            } else if (fileName.contains(".gif")) {
                // GIF file
                mimeType = "image/gif";
            } else if (fileName.contains(".jpg") || fileName.contains(".jpeg") || fileName.contains(".png")) {
                // JPG file
                mimeType = "image/jpeg";
            } else if (fileName.contains(".txt")) {
                // Text file
                mimeType = "text/plain";
            } else if (fileName.contains(".3gp") || fileName.contains(".mpg") || fileName.contains(".mpeg") || fileName.contains(".mpe") || fileName.contains(".mp4") || fileName.contains(".avi")) {
                // Video files
                mimeType = "video/*";
            }
            i.setDataAndType(uri, mimeType);


            // The read grant lets the receiving app open the content URI. The new-task flag starts
            // the viewer in its own task.
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


            startActivity(i);

        } catch (ActivityNotFoundException ex) {
            // Only a missing viewer app is caught here; other runtime failures propagate to the
            // caller.
            Toast.makeText(apcontext, "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Posts the school and student ids to the base URL from the Link string resource plus the
     * parent notifications endpoint, then fills the lists and sets the adapter from the reply.
     */
    public void loadNotifications() {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("school_id", schoolId);
            jsonObject.put("student_id", studentId);

            String notificationsUrl = getString(R.string.Link) + ParentEndpoints.parentNotifications;
            Log.e("url", notificationsUrl);
            Log.e("sending", jsonObject.toString());
            new JsonPostTask(getActivity(), jsonObject, notificationsUrl, new ResponseListener() {
                @Override
                public void onResponse(String args) {

                    try {
                        // A null or empty reply shows a retry toast and leaves the lists and the
                        // list view unchanged.
                        if (args == null || TextUtils.isEmpty(args)) {
                            Toast.makeText(getActivity(), "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            Log.e("response", args);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                    try {

                        JSONObject responseObj = new JSONObject(args);
                        // The status key name comes from the resp string resource. A value other
                        // than "success" skips both the parsing and the adapter.
                        String resp = responseObj.getString(getString(R.string.resp));

                        if (resp.equals("success")) {
                            // A count of "0" shows "No Mails" but still reaches the setAdapter
                            // call below with whatever the lists already hold.
                            if (responseObj.getString("count").equals("0")) {
                                Toast.makeText(getActivity(), "No Mails", Toast.LENGTH_LONG).show();
                            } else {
                                JSONArray notificationArray = responseObj.getJSONArray("notifications");

                                for (int i = 0; i < notificationArray.length(); i++) {

                                    JSONObject notificationObj = notificationArray.getJSONObject(i);

                                    String friendName = notificationObj.getString("first_name");
                                    String time = notificationObj.getString("time");
                                    String subject = notificationObj.getString("subject");
                                    String message = notificationObj.getString("message_body");
                                    // A non-numeric user_type throws here. The outer catch then
                                    // drops the rest of the reply, and the adapter is not set.
                                    int user_status = Integer.parseInt(notificationObj.getString("user_type"));
                                    String notification_id = notificationObj.getString("id");
                                    String read_status = notificationObj.getString("status");

                                    // Uses only the first comma-separated entry of upload_file.
                                    // For example, "a.pdf,b.jpg" gives images_path + "/a.pdf".
                                    String downloadURL = responseObj.getString("images_path") + "/" + notificationObj.getString("upload_file").split(",")[0];

                                    // A JSON null upload_file gives an empty name. getView hides
                                    // the download icon for rows with an empty name.
                                    String downloadFileName = notificationObj.isNull("upload_file") ? "" : notificationObj.getString("upload_file").split(",")[0];

                                    // A user_type of 2 marks the sender as a teacher, which
                                    // appends " (Teacher)" to the title.
                                    if (user_status == 2) {
                                        titles.add(i, friendName + " (Teacher)");
                                    } else {
                                        titles.add(i, friendName);
                                    }

                                    times.add(i, time);
                                    messages.add(i, message);
                                    subjects.add(i, subject);
                                    statuses.add(i, read_status);
                                    ids.add(i, notification_id);
                                    attachmentUrls.add(i, downloadURL);
                                    attachmentNames.add(i, downloadFileName);
                                }
                            }
                            // The adapter gets the fragment's own lists, not copies, so the rows
                            // reflect later changes to them.
                            listView.setAdapter(new NotificationAdapter(getActivity(), titles, times, messages, subjects, ids, statuses, attachmentUrls, attachmentNames));
                        }

                    } catch (Exception e) {
                        // malformed responses are ignored
                    }
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * An inner (non-static) class, so its click listeners can call the fragment's openFile. The
     * row count is the size of titles, so every other list must be at least that long for getView
     * to succeed.
     */
    public class NotificationAdapter extends BaseAdapter {
        ArrayList<String> titles;
        ArrayList<String> times;
        ArrayList<String> messages;
        ArrayList<String> subjects;
        ArrayList<String> statuses;
        ArrayList<String> ids;
        Context context;
        ArrayList<String> attachmentUrls;

        ArrayList<String> attachmentNames;

        private LayoutInflater inflater = null;

        public NotificationAdapter(Context context, ArrayList<String> titleList,
                                   ArrayList<String> timeList,
                                   ArrayList<String> messageList,
                                   ArrayList<String> subjectList,
                                   ArrayList<String> idlist,
                                   ArrayList<String> statusList,
                                   ArrayList<String> attachmentUrlList,
                                   ArrayList<String> attachmentNameList) {

            this.titles = titleList;
            this.times = timeList;
            this.messages = messageList;
            this.subjects = subjectList;
            this.ids = idlist;
            this.statuses = statusList;
            this.attachmentUrls = attachmentUrlList;
            this.attachmentNames = attachmentNameList;

            Log.e("AppTesting", titles.toString());
            this.context = context;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public class ViewHolder {

            TextView titleView;
            TextView timeView;
            TextView subjectView;
            TextView messageView;
            TextView idView;
            ImageView downloadView;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than a notification; callers get the data through
            // the parallel lists.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new holder and a fresh row are made on every call and convertView is ignored, so
            // no typeface or visibility state carries over from a reused row.
            ViewHolder holder = new ViewHolder();
            View rowView;

            rowView = inflater.inflate(R.layout.notifacationlist_item, null);
            holder.titleView = (TextView) rowView.findViewById(R.id.tvnotlist1);
            holder.timeView = (TextView) rowView.findViewById(R.id.tvnotlist2);
            holder.subjectView = (TextView) rowView.findViewById(R.id.tvnotlist3);
            holder.messageView = (TextView) rowView.findViewById(R.id.tvnotlist4);
            holder.idView = (TextView) rowView.findViewById(R.id.tvnotlist5);
            holder.downloadView = (ImageView) rowView.findViewById(R.id.download);

            // status 1 marks an unread notification, shown in bold
            if (Integer.parseInt(statuses.get(position)) == 1) {
                holder.titleView.setTypeface(holder.titleView.getTypeface(), Typeface.BOLD);
                holder.timeView.setTypeface(holder.timeView.getTypeface(), Typeface.BOLD);
                holder.subjectView.setTypeface(holder.subjectView.getTypeface(), Typeface.BOLD);
                holder.messageView.setTypeface(holder.messageView.getTypeface(), Typeface.BOLD);

            } else {
                // The normal style is set explicitly on read rows (status not 1), alongside the
                // bold style on unread ones.
                holder.titleView.setTypeface(holder.titleView.getTypeface(), Typeface.NORMAL);
                holder.timeView.setTypeface(holder.timeView.getTypeface(), Typeface.NORMAL);
                holder.subjectView.setTypeface(holder.subjectView.getTypeface(), Typeface.NORMAL);
                holder.messageView.setTypeface(holder.messageView.getTypeface(), Typeface.NORMAL);
            }

            holder.titleView.setText(titles.get(position));
            holder.timeView.setText(times.get(position));
            holder.subjectView.setText(subjects.get(position));
            holder.messageView.setText(messages.get(position));
            // The id text is what the fragment's row click listener reads back to open the full
            // notification.
            holder.idView.setText(ids.get(position));

            // An empty attachment name hides the icon. The click listener below is still attached,
            // but a hidden view receives no taps.
            if (attachmentNames.get(position).equals("")) {
                holder.downloadView.setVisibility(View.GONE);
            } else {
                holder.downloadView.setVisibility(View.VISIBLE);
            }

            // Each row gets its own listener bound to this adapter and to the row position, so a
            // later tap downloads that row's attachment.
            holder.downloadView.setOnClickListener(new DownloadClickListener(this, position));
            return rowView;

        }

      /**
       * Downloads one row's attachment and opens it. The file name is checked first, and a dialog
       * blocks the screen until the download ends.
       */
      class DownloadClickListener implements View.OnClickListener {
            final NotificationAdapter adapter;
            final int position;

            DownloadClickListener(NotificationAdapter adapter, int position) {
                this.adapter = adapter;
                this.position = position;
            }

            @Override
            public void onClick(View view) {

                File downloadFolder = new File(Environment.getExternalStorageDirectory() + "/Pridevio/AssignmentFiles");
                // Stops a name such as "../x" from writing outside the download folder; such a
                // name shows a toast and never starts a download.
                if (!isInsideFolder(downloadFolder, adapter.attachmentNames.get(position))) {
                    Toast.makeText(adapter.context, "Invalid file name", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Loader shown while the attachment downloads
                final ProgressDialog pdLoading = new ProgressDialog(adapter.context);
                pdLoading.setMessage("Loading..");
                // The dialog cannot be dismissed by the user; only DownloadCallback dismisses it,
                // on completion or on error.
                pdLoading.setCancelable(false);
                pdLoading.show();


                Toast.makeText(adapter.context, "Downloading.....", Toast.LENGTH_SHORT).show();
                Log.e("download", "download" + attachmentUrls.get(position));

                // Setting up PRDownloader
                Date date = new Date();
                new SimpleDateFormat("yyMMddhhmmssMs").format(date);
                // PRDownloader is initialized on every click, with its database enabled, before
                // the request is built.
                PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                        .setDatabaseEnabled(true)
                        .build();
                PRDownloader.initialize(adapter.context, config);

                // The URL, target folder and file name come from the adapter's lists at this
                // position; the folder is the same one validated above.
                DownloadRequest downloadRequest = PRDownloader.download(
                        adapter.attachmentUrls.get(position),
                        Environment.getExternalStorageDirectory() + "/Pridevio/AssignmentFiles",

                        adapter.attachmentNames.get(position))
                        .build();

                downloadRequest.setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {

                    }
                });

                //setOnPauseListener for pause.
                downloadRequest.setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                });

                //setOnCancelListener for cancel.
                downloadRequest.setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                    }
                });


                downloadRequest.setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                    }
                });

                // The callback receives this listener and the dialog, so it can rebuild the file
                // path and close the dialog.
                downloadRequest.start(new DownloadCallback(this, pdLoading));
            }


            /**
             * An inner class of the click listener, so position refers to the clicked row's
             * position.
             */
            class DownloadCallback implements OnDownloadListener {
                final DownloadClickListener listener;
                final ProgressDialog pdLoading;

                DownloadCallback(DownloadClickListener listener, ProgressDialog pdLoading) {
                    this.listener = listener;
                    this.pdLoading = pdLoading;
                }

                @Override
                public void onDownloadComplete() {
                    // Rebuilds the same folder and name that the download used, so the opened file
                    // is the one just written.
                    File file = new File(Environment.getExternalStorageDirectory() + "/Pridevio/AssignmentFiles", listener.adapter.attachmentNames.get(position));


                    // The dialog is closed before the viewer starts, so it does not stay on screen
                    // over the file.
                    pdLoading.dismiss();
                    openFile(file);

                    Toast.makeText(listener.adapter.context, "File Downloaded to " + Environment.getExternalStorageDirectory() + "/Pridevio/AssignmentFiles", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onError(Error error) {
                    // A failed download only closes the dialog; no message is shown and no file is
                    // opened.
                    pdLoading.dismiss();
                }
            }

        }

    }

}
