/*
 * Shows a month calendar of school events for the student, with a list of that month's events
 * beside it. onCreate loads the ids from the first SchoolParent row and, if online, fetchEvents
 * posts them to the calendar endpoint. The callback turns each entry into a coloured
 * CompactCalendarView event carrying a Detail, then fills the RecyclerView through
 * EventListAdapter with the current month's events. The calendar listener keeps three pieces of
 * shared state in step: events (the displayed month's events), eventDays (one "dd-MM-yyyy" string
 * per event, in the same order) and eventsAdapter. onDayClick relies on that order to find a day's
 * first event by position.
 */
package com.pridevio.chandraconcept_school;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.pridevio.chandraconcept_school.activities.Collections;
import com.pridevio.chandraconcept_school.adapters.EventListAdapter;
import com.pridevio.chandraconcept_school.model.Detail;
import com.pridevio.chandraconcept_school.tasks.AdmissionRequestTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Callendar_updated extends AppCompatActivity {
    CompactCalendarView calendarView;
    TextView monthTitle;
    ArrayList<Object> items = new ArrayList<>();
    /**
     * Parallel to events: entry i is the day of events.get(i) as "dd-MM-yyyy". indexOf then gives
     * the adapter position of the first event on a day, or -1 when that day has none.
     */
    ArrayList<String> eventDays = new ArrayList<>();
    ListView eventsList;
    /**
     * Replaced by the fetch callback, onDayClick and onMonthScroll, each time with the events of
     * one month.
     */
    List<com.github.sundeepk.compactcalendarview.domain.Event> events;
    /**
     * Stays null until fetchEvents receives a success response.
     */
    EventListAdapter eventsAdapter;
    String  classId = "", schoolId = "", dbPath, studentId = "";
    SQLiteDatabase database;
    TextView dateText;
    /**
     * Starts on Monday to match setFirstDayOfWeek(Calendar.MONDAY) below.
     */
    String[] dayNames = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
    private static String dbDirPath = "";
    private static String dbFileName = "SchoolParent";
    RecyclerView recyclerView;

    // Returns 0 when the date cannot be parsed.
    public long parseMillis(String date) {
        // Uses the default time zone, so the result is local midnight of the given day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        long millis = 0;

        try {
            Date mDate = sdf.parse(date);
            millis = mDate.getTime();
            System.out.println("Date in milli :: " + millis);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }

        return millis;
    }

    /**
     * Round-trips the Date through its toString text, parsing it with a pattern matching that
     * layout in the US locale. It then reformats to "dd-MMM-yyyy" and writes the result to
     * dateText. On a parse failure it returns "" and leaves dateText unchanged.
     */
    public String showDate(Date date) {
        SimpleDateFormat formatdate = new SimpleDateFormat("EEE MMM dd kk:mm:ss zzz yyyy", Locale.US);
        SimpleDateFormat newFormat = new SimpleDateFormat("dd-MMM-yyyy");
        String value = "";
        try {
            Date oneWayTripDate = formatdate.parse(date + "");
            value = newFormat.format(oneWayTripDate);
            dateText.setText(value + "");
        } catch (ParseException e1) {
            e1.printStackTrace();
            Log.d("ParseException", "Events: " + e1);
        }
        return value;
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_callendar_updated);
        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        ab.setTitle("CALENDAR");
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        ab.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ab.setHomeButtonEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        ab.setDisplayHomeAsUpEnabled(true);

		monthTitle = (TextView) findViewById(R.id.c_title);
		dateText = (TextView) findViewById(R.id.date);
		eventsList = findViewById(R.id.events_list);
		ExpandableListView eelv = findViewById(R.id.list);
		recyclerView = (RecyclerView) findViewById(R.id.comments);
		// Reads the same ids as the attendance screen. If this fails the ids stay "", and the
		// request below is still sent with those empty values when online.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				dbDirPath = getApplicationInfo().dataDir + "/databases/";
			} else
				dbDirPath = getFilesDir().getParentFile().getPath() + "/databases/";
			dbPath = dbDirPath + dbFileName;
			database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
			Cursor c = database.rawQuery("select school_name,school_id,class_id,student_id,gcm_id from SchoolParent", null);
			Log.e("schol name", DatabaseUtils.dumpCursorToString(c));
			c.moveToFirst();
			String schoolName = c.getString(c.getColumnIndex("school_name"));
			schoolId = c.getString(c.getColumnIndex("school_id"));
			studentId = c.getString(c.getColumnIndex("student_id"));
			classId = c.getString(c.getColumnIndex("class_id"));
			c.close();
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		NetworkChecker networkChecker = new NetworkChecker(this);
		boolean connected = networkChecker.isConnected();
		// Offline, the calendar still renders, but no events are ever added.
		if (connected) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("school_id", schoolId);
				jsonObject.put("class_id", classId);
				jsonObject.put("student_id", studentId);
				Log.e("jsonObject", jsonObject.toString());
				String sendUrl = getResources().getString(R.string.Link) + "get-calendar-notifications.php";
				fetchEvents(jsonObject, sendUrl);
			} catch (Exception e) {
				Log.e("Exception", e.toString());
			}
		} else {
			Toast.makeText(Callendar_updated.this, "Please Check your internet connectivity", Toast.LENGTH_SHORT).show();
		}

		// The fetch callback calls calendarView.addEvent, so this assignment must happen before a
		// response is delivered.
		calendarView = (CompactCalendarView) findViewById(R.id.compactcalendar_view);
		calendarView.setFirstDayOfWeek(Calendar.MONDAY);
		calendarView.setDayColumnNames(dayNames);
		// Sets the title for the current month. Later months are titled by onMonthScroll.
		SimpleDateFormat sdf = new SimpleDateFormat("MMM-yyyy");
		String dateString = sdf.format(new Date());
		monthTitle.setText(dateString);

		calendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
			@Override
			public void onDayClick(Date date) {
				showDate(date);
				SimpleDateFormat formatdate = new SimpleDateFormat("EEE MMM dd kk:mm:ss zzz yyyy", Locale.US);
				SimpleDateFormat newFormat = new SimpleDateFormat("dd-MM-yyyy");
				try {
					Date oneWayTripDate = formatdate.parse(date + "");
					String value = newFormat.format(oneWayTripDate);
					events = calendarView.getEventsForMonth(date);
					if (eventsAdapter != null) {
						// A month without events clears the list and shows a toast. This branch
						// runs only after the fetch has created the adapter.
						if (events.isEmpty()) {
							eventsAdapter.setData(Callendar_updated.this, events);
							Toast.makeText(Callendar_updated.this, "No Events Found !", Toast.LENGTH_SHORT).show();
						} else {
							Log.e("smoothScrollTo", value + "Day was clicked: " + eventDays.toString() + " with events " + eventDays.indexOf(value));
							eventsAdapter.setData(Callendar_updated.this, events);
							eventsAdapter.highlightDate(eventDays.indexOf(value),value);
							// The scroll target is an index into eventDays, so it is right only
							// while eventDays has the same order as the events just given to the
							// adapter.
							recyclerView.smoothScrollToPosition(eventDays.indexOf(value));
							// The listener bodies are empty, and each click replaces the
							// previously set listener.
							eventsList.setOnScrollListener(new AbsListView.OnScrollListener() {
								@Override
								public void onScrollStateChanged(AbsListView view, int scrollState) {

								}

								@Override
								public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
								}
							});
							// getChildAt counts currently attached child views, so this index
							// matches an adapter position only while the list shows from position
							// 0. For -1 it returns null and highlightItem does nothing.
							highlightItem(eventDays.indexOf(value));
						}
					}

				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}

			@Override
			public void onMonthScroll(Date date) {
				// Cleared first so eventDays holds only the new month's days before it is rebuilt
				// below.
				eventDays.clear();
				showDate(date);
				Log.d("TAG2", "Month was scrolled to: " + date);
				SimpleDateFormat formatdate = new SimpleDateFormat("EEE MMM dd kk:mm:ss zzz yyyy", Locale.US);
				SimpleDateFormat newFormat = new SimpleDateFormat("MMM-yyyy");
				try {
					Date oneWayTripDate = formatdate.parse(date + "");
					String value = newFormat.format(oneWayTripDate);
					monthTitle.setText(value + "");
					events = calendarView.getEventsForMonth(date);
					Log.e("TAG1", "onMonthScroll : " + date + " with events " + events);
					if (calendarView != null) {
						items.clear();
						if (events.isEmpty()) {
							eventsAdapter.setData(Callendar_updated.this, events);
							Toast.makeText(Callendar_updated.this, "No Events Found !", Toast.LENGTH_SHORT).show();
						} else {
							Calendar cal = Calendar.getInstance();
							SimpleDateFormat sdf = new SimpleDateFormat("dd-mm-yyyy");
							for (int i = 0; i < events.size(); i++) {
								cal.setTimeInMillis(events.get(i).getTimeInMillis());
								String date1 = "";
								// Builds "dd-MM-yyyy" by hand to match the strings onDayClick
								// looks up. For example, day 5 gives "05", and Calendar.MONTH 2
								// (zero-based, hence the +1) gives "03", so the result is "05-03-"
								// followed by the year.
								if(cal.get(Calendar.DATE) < 10) {
									date1 = "0" + cal.get(Calendar.DATE);
								} else {
									date1 = "" + cal.get(Calendar.DATE);
								}
								date1 = date1 + "-";
								if((cal.get(Calendar.MONTH)+1 < 10)) {
									date1 = date1 + "0" + ((cal.get(Calendar.MONTH)+1));
								} else {
									date1 = date1 + ""+((cal.get(Calendar.MONTH)+1));
								}
								date1 = date1 + "-";
								date1 = date1 + cal.get(Calendar.YEAR);
								eventDays.add(date1);
							}
							eventsAdapter.setData(Callendar_updated.this, events);
							SimpleDateFormat formatdate1 = new SimpleDateFormat("EEE MMM dd kk:mm:ss zzz yyyy", Locale.US);
							SimpleDateFormat newFormat1 = new SimpleDateFormat("dd-MM-yyyy");
							try {
								// Formats the date passed to this callback as "dd-MM-yyyy" and
								// highlights the first event on it if it has one. Otherwise
								// indexOf gives -1.
								String dateFormat = newFormat1.format(formatdate1.parse(date + ""));
								eventsList.invalidateViews();
								eventsAdapter.highlightDate(eventDays.indexOf(dateFormat), dateFormat);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					Log.d("ParseException", "Events: " + e1);
				}
			}
		});
	}

    /**
     * Posts the ids, and on a success response loads every returned entry into the calendar. It
     * then creates the adapter and fills eventDays for the current month.
     */
    private void fetchEvents(JSONObject jsonObject, String sendUrl) {
        AdmissionRequestTask fetchTask = new AdmissionRequestTask(Callendar_updated.this, jsonObject, sendUrl, new ResultCallback() {
            @Override
            public void onResult(String response) {
                // A null or empty body shows "Please Retry" and leaves the calendar empty.
                if (response != null && !response.equals("")) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.getString("status").equals("success")) {
                            JSONArray jarr = json.getJSONArray("calendarEvents");
                            SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
                            SimpleDateFormat parser2 = new SimpleDateFormat("dd-MM-yyyy");
                            SimpleDateFormat parser3 = new SimpleDateFormat("dd-MMM-yyyy");
                            for (int i = 0; i < jarr.length(); i++) {
                                JSONObject obj = jarr.getJSONObject(i);
                                com.github.sundeepk.compactcalendarview.domain.Event ce = null;
                                Detail details = new Detail();
                                // Type codes "1" to "4" choose the label (Holiday, Attendance,
                                // Event, Exam) and the dot colour. Any other type leaves ce null,
                                // and that null is what addEvent receives.
                                if (obj.getString("type").equals("1")) {
                                    // The display text is the start day as "dd-MMM-yyyy", a blank
                                    // line, the label, the title, a comma and the type code.
                                    // setDay stores "dd-MM-yyyy", the same format as eventDays.
                                    details.setDate(parser3.format(parser.parse(obj.getString("start"))) + "\n\nHoliday - " + obj.getString("title") + "," + obj.getString("type") + "");
                                    details.setHighlight("1");
                                    details.setDay(parser2.format(parser.parse(obj.getString("start"))));
                                    // The event time is the start day at local midnight from
                                    // parseMillis, or 0 if the start cannot be parsed.
                                    ce = new com.github.sundeepk.compactcalendarview.domain.Event(getResources().getColor(R.color.yello), parseMillis(obj.getString("start")), details);
                                } else if (obj.getString("type").equals("2")) {
                                    details.setDate(parser3.format(parser.parse(obj.getString("start"))) + "\n\nAttendance - " + obj.getString("title") + "," + obj.getString("type") + "");
                                    details.setHighlight("1");
                                    details.setDay(parser2.format(parser.parse(obj.getString("start"))));
                                    ce = new com.github.sundeepk.compactcalendarview.domain.Event(getResources().getColor(R.color.red), parseMillis(obj.getString("start")), details);
                                } else if (obj.getString("type").equals("3")) {
                                    details.setDate(parser3.format(parser.parse(obj.getString("start"))) + "\n\nEvent - " + obj.getString("title") + "," + obj.getString("type") + "");
                                    details.setHighlight("1");
                                    details.setDay(parser2.format(parser.parse(obj.getString("start"))));
                                    ce = new com.github.sundeepk.compactcalendarview.domain.Event(getResources().getColor(R.color.green2), parseMillis(obj.getString("start")), details);
                                } else if (obj.getString("type").equals("4")) {
                                    details.setDate(parser3.format(parser.parse(obj.getString("start"))) + "\n\nExam - " + obj.getString("title") + "," + obj.getString("type") + "");
                                    details.setHighlight("1");
                                    details.setDay(parser2.format(parser.parse(obj.getString("start"))));
                                    ce = new com.github.sundeepk.compactcalendarview.domain.Event(getResources().getColor(R.color.blue), parseMillis(obj.getString("start")), details);
                                }
                                calendarView.addEvent(ce);
                            }
                            calendarView.setSelected(true);
                            // The adapter is first built with today's events only, then switched
                            // to the whole current month by setData below.
                            events = calendarView.getEvents(Calendar.getInstance().getTimeInMillis());
                            eventsAdapter = new EventListAdapter(Callendar_updated.this, events);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(eventsAdapter);
                            eventsList.setFocusableInTouchMode(false);
                            try {
                                events = calendarView.getEventsForMonth(new Date());
                                for (int i = 0; i < events.size(); i++) {
                                    // Fills eventDays in the same order as events, using the same
                                    // "dd-MM-yyyy" format that onMonthScroll builds by hand.
                                    eventDays.add(parser2.format(new Date(events.get(i).getTimeInMillis())));
                                }
                                if (eventsAdapter != null) {
                                    if (events.isEmpty()) {
                                        eventsAdapter.setData(Callendar_updated.this, events);
                                        Toast.makeText(Callendar_updated.this, "No Events Found !", Toast.LENGTH_SHORT).show();
                                    } else {
                                        eventsAdapter.setData(Callendar_updated.this, events);
                                    }
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                Log.d("ParseException", "Events: " + e1);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Callendar_updated.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }
            }
        });
        fetchTask.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.fee_history) {
            Intent intent = new Intent(Callendar_updated.this, Collections.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Paints the attached row at index red and tells the adapter to mark that position. It returns
     * early when no child view exists at that index, including -1.
     */
    private void highlightItem(int index) {
        View view = recyclerView.getChildAt(index);
        if (view == null)
            return;
        LinearLayout linearLayout = view.findViewById(R.id.linear1);
        linearLayout.setBackgroundColor(Color.RED);
        eventsAdapter.markItem(index);
    }

}
