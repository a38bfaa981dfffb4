/*
 * Shows the school calendar's holiday entries as a list and opens a detail screen for the tapped
 * entry. onCreateView reads the school, class and student ids from the first row of a local SQLite
 * table. When the device is online and both the school and class ids are present, loadHolidays
 * posts the ids through loadCalendar and fills the list from the JSON reply. The list rows and
 * holidayIds are built in the same loop, so a tapped position finds its id. loadCalendar is static
 * and needs only a context and a listener, so it runs without a fragment instance.
 */
package com.pridevio.chandraconcept_school;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pridevio.chandraconcept_school.listeners.ResponseListener;
import com.pridevio.chandraconcept_school.tasks.JsonPostTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class HolidayListFragment extends Fragment {
    SQLiteDatabase database;
    ArrayList<String> className = new ArrayList<String>();
    ArrayList<String> msg = new ArrayList<String>();
    ArrayList<String> date = new ArrayList<String>();
    ArrayList<String> eventName = new ArrayList<String>();
    /**
     * Holiday ids in the order of the shown rows, so a row position is also an index here; cleared
     * and refilled on each successful reply.
     */
    ArrayList<String> holidayIds = new ArrayList<String>();

    ListView listView;
    String schoolId = "";
    String classId = "";
    String studentId = "";
    /**
     * Only calendar entries whose "type" equals this value become rows; entries of any other type
     * are skipped while the reply is parsed.
     */
    String calendarType = "1";
    String emptyMessage = "Holidays Are Not Available";

    /**
     * Static, so all instances share it; it is reassigned each time a view is created, before it
     * is used.
     */
    private static String dbDirectory = "";
    private static String dbName = "SchoolParent";
    String databasePath;
    NetworkChecker networkHelper;
    Boolean isOnline = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.evholist, container, false);

        try {
            // Both branches resolve to a "databases" folder under the app's data directory; the
            // newer API reads it directly from the application info.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                dbDirectory = getActivity().getApplicationInfo().dataDir + "/databases/";
            } else {
                dbDirectory = getActivity().getFilesDir().getParentFile().getPath()
                        + "/databases/";
            }
            databasePath = dbDirectory + dbName;
            database = SQLiteDatabase.openOrCreateDatabase(
                    databasePath, null);


            // Only the first row is read. If the table is empty or missing, the exception is
            // caught below and the ids stay "", which stops the load further down.
            Cursor cursor = database
                    .rawQuery(
                            "select school_name,school_id,class_id,student_id from SchoolParent",
                            null);

            cursor.moveToFirst();
            cursor.getString(cursor.getColumnIndex("school_name"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            classId = cursor.getString(cursor.getColumnIndex("class_id"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            cursor.close();

            // The database is closed straight after the ids are read; nothing later in this class
            // reopens it.
            database.close();
        } catch (Exception e) {
            e.printStackTrace();

        }

        listView = (ListView) view.findViewById(R.id.evhlist);

        networkHelper = new NetworkChecker(getActivity());
        isOnline = networkHelper.isConnected();

        if (isOnline) {
            // The student id is sent but not required, so an empty student id still allows the
            // request.
            if (schoolId.length() > 0 && classId.length() > 0) {
                loadHolidays();
            }
        } else {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }

        // The clicked position indexes holidayIds directly, which holds only because the adapter
        // rows and the ids were appended together in the same order.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                                    long arg3) {
                Intent intent = new Intent(getActivity(), Full_desc_holidays.class);
                intent.putExtra("holiday_id", holidayIds.get(position));

                startActivity(intent);
            }
        });
        return view;
    }

    // the school calendar, whose entries of type "1" are the holidays and of type "3" the events
    static void loadCalendar(Context context, String schoolId, String classId, String studentId, ResponseListener listener) {
        try {
            JSONObject request = new JSONObject();
            request.put("school_id", schoolId);
            request.put("class_id", classId);
            request.put("student_id", studentId);
            String url = context.getString(R.string.Link) + "get-calendar-notifications.php";
            Log.e("url", url);
            Log.e("sending", request.toString());
            new JsonPostTask(context, request, url, listener).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the whole calendar and keeps only the holiday entries; the reply is handled in the
     * listener.
     */
    void loadHolidays() {
        loadCalendar(getActivity(), schoolId, classId, studentId, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                // A null or empty reply leaves the current list and ids unchanged and only asks
                // the user to retry.
                if (response == null || response.equals("")) {
                    Toast.makeText(listView.getContext(), "Please Retry", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject result = new JSONObject(response);
                    // The status key name comes from the resp string resource. Any value other
                    // than "success" leaves the list untouched and shows nothing.
                    if (result.getString(listView.getContext().getString(R.string.resp)).equals("success")) {
                        JSONArray calendarEvents = result.getJSONArray("calendarEvents");
                        ArrayList<String> rows = new ArrayList<String>();
                        // Cleared before refilling so that ids from an earlier load cannot shift
                        // the positions of the new rows.
                        holidayIds.clear();
                        for (int i = 0; i < calendarEvents.length(); i++) {
                            JSONObject holiday = calendarEvents.getJSONObject(i);
                            // For example, entries with types "1", "3" and "1" give two rows, with
                            // their ids at positions 0 and 1 of holidayIds.
                            if (holiday.getString("type").equals(calendarType)) {
                                holidayIds.add(holiday.getString("id"));
                                // Each row shows the title, then the start value on a second line.
                                rows.add(holiday.getString("title") + "\n" + holiday.getString("start"));
                            }
                        }
                        // An empty result still reaches the setAdapter call below, so older rows
                        // are replaced by an empty list as well as the toast being shown.
                        if (rows.size() == 0) {
                            Toast.makeText(listView.getContext(), emptyMessage, Toast.LENGTH_SHORT).show();
                        }
                        listView.setAdapter(new ArrayAdapter<String>(listView.getContext(), android.R.layout.simple_list_item_1, rows));
                    }
                } catch (JSONException e) {
                    // A missing key or a malformed reply is only logged; no message is shown to
                    // the user.
                    Log.e("Exception", e.toString());
                }
            }
        });
    }

}
