/*
 * Shows one event's title, start and end dates and times, and its description. The event id comes
 * from the launch intent, and the school, class and student ids come from the first row of the
 * local SchoolParent database. When online and both the school id and the event id are non-empty,
 * it fetches the calendar through HolidayListFragment.loadCalendar and fills the views from the
 * entry with type "3" and a matching id. Back and Home both open Parent_EvAndHolActivity.
 */
package com.pridevio.chandraconcept_school;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.pridevio.chandraconcept_school.listeners.ResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;


public class FulldescofEventsHolidays extends androidx.appcompat.app.AppCompatActivity {

        /**
         * Static and rebuilt on every onCreate from the app's data directory.
         */
        private static String databaseDir = "";
        /**
         * Set only when the launch intent carries an event_id extra.
         */
        String eventId;
        private static String tableName = "SchoolParent";
        /**
         * The ids default to "", so a failed database read leaves them empty and the length check
         * in onCreate skips the request.
         */
        String schoolId = "";
        String classId = "";
        String studentId = "";
        SQLiteDatabase database;
        String databasePath = "";
        NetworkChecker networkChecker;
        Boolean isConnected = false;


        /**
         * Starts Parent_EvAndHolActivity without calling super, so this activity is not finished
         * and stays on the back stack under the new one.
         */
        @Override
        public void onBackPressed ()
        {
            Intent intent = new Intent(this,  Parent_EvAndHolActivity.class);
            startActivity(intent);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.full_desc_evholidays);
            androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
            actionBar.setBackgroundDrawable(new ColorDrawable(androidx.core.content.ContextCompat.getColor(this, R.color.ab_bg)));
            actionBar.setTitle("EVENTS");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
            actionBar.setDisplayHomeAsUpEnabled(true);
            Bundle extras = getIntent().getExtras();
            if (extras.getString("event_id") != null) {
                this.eventId = extras.getString("event_id");
            }
            TextView titleView = findViewById(R.id.title);
            TextView startDateView = findViewById(R.id.startdate);
            TextView startTimeView = findViewById(R.id.starttime);
            TextView endDateView = findViewById(R.id.enddate);
            TextView endTimeView = findViewById(R.id.endtime);
            TextView descView = findViewById(R.id.desc);
            try {
                // Both branches give the app's data directory followed by /databases/. The older
                // path is derived from the parent of the files directory.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    databaseDir = getApplicationInfo().dataDir + "/databases/";
                } else {
                    databaseDir = getFilesDir().getParentFile().getPath() + "/databases/";
                }
                this.databasePath = databaseDir + tableName;
                // openOrCreateDatabase is static, so calling it through the still-null field does
                // not dereference the field.
                this.database = database.openOrCreateDatabase(this.databasePath, null);
                Cursor cursor = this.database.rawQuery("select school_id,class_id,student_id from SchoolParent", null);
                // Only the first row is read. An empty table makes getString throw, and the catch
                // keeps the "" defaults.
                cursor.moveToFirst();
                this.schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
                this.classId = cursor.getString(cursor.getColumnIndex("class_id"));
                this.studentId = cursor.getString(cursor.getColumnIndex("student_id"));
                cursor.close();
                this.database.close();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // The checker is built on the application context, and the result is read once during
            // onCreate.
            this.networkChecker = new NetworkChecker(getApplicationContext());
            this.isConnected = this.networkChecker.isConnected();
            if (this.isConnected) {
                // Both ids must be non-empty. Online with an empty id does nothing and shows no
                // toast.
                if (this.schoolId.length()>0&&this.eventId.length()>0) {
                    loadEvent(titleView, startDateView, startTimeView, endDateView, endTimeView, descView);
                }
            } else {
                // Shown only when there is no connection.
                Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
            }
        }

        // the event is the calendar's entry with this id
        private void loadEvent(final TextView titleView, final TextView startDateView, final TextView startTimeView,
                               final TextView endDateView, final TextView endTimeView, final TextView descView) {
            // Uses the calendar request shared with HolidayListFragment and picks the one event
            // out of the full list.
            HolidayListFragment.loadCalendar(this, schoolId, classId, studentId, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    // A null or empty reply asks the user to retry.
                    if (response == null || response.equals("")) {
                        Toast.makeText(FulldescofEventsHolidays.this, "Please Retry", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        JSONObject result = new JSONObject(response);
                        // The status key is taken from the resp string resource, not a literal.
                        if (result.getString(getString(R.string.resp)).equals("success")) {
                            JSONArray calendarEvents = result.getJSONArray("calendarEvents");
                            for (int i = 0; i < calendarEvents.length(); i++) {
                                JSONObject event = calendarEvents.getJSONObject(i);
                                // Type "3" selects events; the holiday screen uses "1" against the
                                // same calendar. Each match overwrites the views, so with
                                // duplicates the last one wins.
                                if (event.getString("type").equals("3") && event.getString("id").equals(eventId)) {
                                    titleView.setText(event.getString("title"));
                                    startDateView.setText(event.getString("start"));
                                    // The times are optional and show "" when absent, while a
                                    // missing title, start or end throws and the catch below stops
                                    // the loop.
                                    startTimeView.setText(event.optString("start_time"));
                                    endDateView.setText(event.getString("end"));
                                    endTimeView.setText(event.optString("end_time"));
                                    descView.setText(event.optString("description"));
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e("Exception", e.toString());
                    }
                }
            });
        }

        /**
         * Home goes through onBackPressed, so it also opens Parent_EvAndHolActivity.
         */
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            if (item.getItemId() == android.R.id.home)
                onBackPressed();
            return super.onOptionsItemSelected(item);
        }
}
