/*
 * Shows a parent's exam timetable as a collapsible list. onCreate reads the school, class and
 * class-type ids from the first row of the local SchoolParent table. If the network is up and all
 * three ids are non-empty, it posts them to the exam-timetable endpoint. The response handler
 * turns each key of time_table into a Subject group whose entries become chapters, fills the
 * shared groups list, and calls populateList. populateList inflates one header row per group into
 * container, with that group's chapter rows nested beneath it. Back and the home arrow both close
 * the screen and open GridActivity.
 */
package com.pridevio.chandraconcept_school;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.pridevio.chandraconcept_school.endpoints.ParentEndpoints;
import com.pridevio.chandraconcept_school.listeners.ResponseListener;
import com.pridevio.chandraconcept_school.tasks.JsonPostTask;
import com.pridevio.chandraconcept_school.views.RoundedLetterView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Examtimetable  extends AppCompatActivity {
	NetworkChecker networkChecker;
	/**
	 * Name of the local database file and of the table queried; databaseDir is filled in by
	 * onCreate from the app's data directory.
	 */
	private static String databaseName="SchoolParent";
	private static String databaseDir="";
	String groupTitle, itemTitle;
	TextView groupNameView, itemNameView, itemSubtitleView;
	private LinearLayout container;
	String itemNote;
	SQLiteDatabase database;
	String databaseFile;
	/**
	 * Shared collapse state: the constructor clears it, each header's touch handler flips it, and
	 * populateList reads it to decide whether newly built groups start open or closed.
	 */
	boolean expanded;
	/**
	 * These stay empty unless the database read in onCreate succeeds, and onCreate sends the
	 * request only when all three are non-empty.
	 */
	String schoolId="";
	String classId="";
	String classType="";

	Boolean connected=false;
	/**
	 * Filled by the response handler with one Subject per time_table key, then rendered by
	 * populateList; onCreate creates it empty.
	 */
	public ArrayList<Subject> groups;

	static {
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	public Examtimetable() {
		expanded=false;
	}

	@SuppressLint("InflateParams")
	private void populateList() {
		for (int i = 0; i < groups.size(); ++i) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View item = inflater.inflate(R.layout.p_homewrk_listitem, null);
			groupNameView = (TextView) item.findViewById(R.id.textViewName);
			final RelativeLayout linearFirst=(RelativeLayout)item.findViewById(R.id.linearFirst);
			final ImageView arrow = (ImageView) item
					.findViewById(R.id.imageFirstArrow);
			final LinearLayout scrollView = (LinearLayout) item
					.findViewById(R.id.linear_scroll);
			// Every group built in one call gets the same starting state, taken from expanded as
			// it stands at that moment.
			if(expanded==false)
			{
				scrollView.setVisibility(View.GONE);
				arrow.setImageResource(R.drawable.ic_right_arrow);
			}
			else
			{
				scrollView.setVisibility(View.VISIBLE);
				arrow.setImageResource(R.drawable.ic_down_arrow);
			}
			// Toggles only this group's chapter panel and arrow, but records the new state in the
			// shared expanded flag; returning false leaves the event to other handlers.
			linearFirst.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(scrollView.getVisibility()!=View.VISIBLE)
					{
						expanded=true;
						arrow.setImageResource(R.drawable.ic_down_arrow);
						scrollView.setVisibility(View.VISIBLE);
					}
					else
					{
						expanded=false;
						arrow.setImageResource(R.drawable.ic_right_arrow);
						scrollView.setVisibility(View.GONE);
					}
					return false;
				}
			});

			groupTitle = groups.get(i).getName();

			groupNameView.setText(groupTitle);

			for (int j = 0; j < groups.get(i).getChapters().size(); ++j) {
				LayoutInflater inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View item1 = inflater1.inflate(R.layout.p_homework_listitem1, null);
				itemNameView = (TextView) item1.findViewById(R.id.textViewTitle);
				itemSubtitleView = (TextView) item1.findViewById(R.id.textViewTitle2);
				RoundedLetterView letterView=(RoundedLetterView) item1.findViewById(R.id.rlv_name_view);
				letterView.setVisibility(View.GONE);
				RelativeLayout linearSecond=(RelativeLayout) item1.findViewById(R.id.linearSecond);
				final ImageView arrow1 = (ImageView) item1.findViewById(R.id.imageSecondArrow);
				LinearLayout scrollView1 = (LinearLayout) item1.findViewById(R.id.linear_scroll_third);

				itemTitle = groups.get(i).getChapters().get(j).getName();
				itemNameView.setText(itemTitle);
				// Each lesson's name is set as the chapter row's subtitle; the response handler
				// builds exactly one lesson per chapter, holding the exam notes.
				for(int k=0;k<groups.get(i).getChapters().get(j).getLessons().size();++k)
				{
					LayoutInflater inflater2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View item2 = inflater2.inflate(R.layout.p_homework_listitem2, null);
					TextView itemNameviewItem=(TextView) item2.findViewById(R.id.textViewItemName);
					itemNote=groups.get(i).getChapters().get(j).getLessons().get(k).getName();
					itemSubtitleView.setText(itemNote);
				}
				// Chapter rows go into the header's collapsible panel, not directly into
				// container.
				scrollView.addView(item1);
			}

			container.addView(item);
		}
	}
	/**
	 * Sends school_id, class_id and class_type as a JSON body to the Link string resource joined
	 * with the exam timetable path; the listener parses the reply into groups and renders it.
	 */
	public void loadExamTimetable()
	{
		try {
			JSONObject js = new JSONObject();
			js.put("school_id", schoolId);
			js.put("class_id", classId);
			js.put("class_type", classType);
			String urls=getString(R.string.Link) + ParentEndpoints.examTimetable;
			Log.e("url",urls);
			Log.e("sending", js.toString());
			JsonPostTask timetableTask = new JsonPostTask(this, js, urls,
					new ResponseListener() {
						@Override
						public void onResponse(String response) {
							try {
								// A null or empty reply shows the server error toast, while a
								// reply whose status is not success is ignored without any
								// message.
								if (response != null && !TextUtils.isEmpty(response)) {
									Log.e("response", response);
									try {
										// The reply text is parsed twice: resonseObject supplies
										// the status and count, and the tokener result, cast to
										// JSONObject, supplies time_table; a non-object reply
										// throws and is only logged.
										JSONObject resonseObject = new JSONObject(
												response);
										Object json = new JSONTokener(response)
												.nextValue();
										JSONObject timetableObject = (JSONObject) json;
										// The name of the status field comes from the resp string
										// resource.
										if (resonseObject
												.getString(getString(R.string.resp))
												.equals("success")) {
											// count is compared as text, so a numeric 0 also
											// matches, because getString converts it to "0".
											if(resonseObject
													.getString("count").equals("0"))
											{
												Toast.makeText(
														getApplicationContext(),
														"No Exam details are available",
														Toast.LENGTH_LONG).show();
											}
											else
											{
												// time_table maps each group key to an array of exam
												// entries, and every key becomes one Subject, in the
												// order the keys are iterated.
												JSONObject arrayObject = timetableObject.getJSONObject("time_table");
												Iterator<String> iterator = arrayObject
														.keys();
												while (iterator.hasNext()) {
													String key = iterator.next();
													JSONArray mArray=arrayObject.getJSONArray(key);
													ArrayList<Subject.Chapter> chapters = new ArrayList<Subject.Chapter>();
													for(int i=0;i<mArray.length();++i)
													{
														JSONObject mObject=mArray.getJSONObject(i);
														String subName=mObject.getString("subject_name");
														String subDate=mObject.getString("exam_date");
														String subNote=mObject.getString("notes");
														ArrayList<Subject.Chapter.Lesson> lessons = new ArrayList<Subject.Chapter.Lesson>();
														lessons.add(new Subject.Chapter.Lesson(subNote,""));
														// Example: an entry with exam_date D, subject_name S
														// and notes N becomes a chapter titled D, four
														// spaces, then S, holding one lesson named N with an
														// empty second value.
														chapters.add(new Subject.Chapter(subDate+"    "+subName,                                 lessons));
														
													}
													groups.add(new Subject(key, chapters));
													
												}
											}
											// Reached after both success branches; with count 0,
											// groups stays empty, so nothing is added to the view.
											populateList();
										} 
									}catch (Exception e) {
										e.printStackTrace();
									}
								}
                                else
                                {
                                    Toast.makeText(Examtimetable.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                                }
							}
							catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
			timetableTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onBackPressed() {
		finish();
		Intent grid=new Intent(this,GridActivity.class);
		startActivity(grid);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
			// The action bar's up arrow reuses the back handling; the item is still passed on to
			// the superclass afterwards.
			case android.R.id.home:
				onBackPressed();
				break;

			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.examtt);
		ActionBar abar=getSupportActionBar();
		abar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
		abar.setTitle("EXAMS");
		abar.setDisplayShowHomeEnabled(true);
		abar.setDisplayShowTitleEnabled(true);
		abar.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		abar.setHomeButtonEnabled(true);
		abar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
		abar.setDisplayHomeAsUpEnabled(true);
		try {
			int currentapiVersion = android.os.Build.VERSION.SDK_INT;

			// From API 17 the databases folder is built from the application's dataDir; on older
			// versions it is built from the parent of the files directory.
			if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				databaseDir = getApplicationInfo().dataDir + "/databases/";
			} else {
				databaseDir = getFilesDir().getParentFile().getPath()
						+ "/databases/";
			}
			databaseFile = databaseDir + databaseName;
			database = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
			Cursor cur = database
					.rawQuery(
							"select school_name,school_id,class_id,class_type from SchoolParent",
							null);
			// Only the first row is read; if the table is empty or missing, the reads throw, the
			// error is printed, and the ids stay empty, so no request is sent.
			cur.moveToFirst();

			String schoolName = cur.getString(cur
					.getColumnIndex("school_name"));
			schoolId= cur.getString(cur
					.getColumnIndex("school_id"));
			classId= cur.getString(cur
					.getColumnIndex("class_id"));
			classType= cur.getString(cur
					.getColumnIndex("class_type"));
			cur.close();
			database.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// A new, empty list is made on every create, so entries from an earlier instance are never
		// shown.
		groups = new ArrayList<Subject>();
		groups.clear();
		networkChecker=new NetworkChecker(getApplicationContext());
		connected=networkChecker.isConnected();
		if(connected==true)
		{
			if(schoolId.length()>0 && classId.length()>0 && classType.length()>0)
			{
				loadExamTimetable();
			}
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
		}
		// container receives the header rows that populateList adds.
		container = (LinearLayout) findViewById(R.id.linear_listview);
	}
}
