/*
 * Shows the list of dates on which the student was marked absent. onCreate reads the school, class
 * and student ids from the first row of the local SQLite table SchoolParent. If the network check
 * passes and all three ids are non-empty, loadAbsents posts them as JSON to the server. The
 * response callback appends each returned date to the static absentDates list and binds an
 * AbsentAdapter over that list to the ListView. Back and up navigation both close this screen and
 * open GridActivity.
 */
package com.pridevio.chandraconcept_school;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.pridevio.chandraconcept_school.endpoints.ParentEndpoints;
import com.pridevio.chandraconcept_school.listeners.ResponseListener;
import com.pridevio.chandraconcept_school.tasks.JsonPostTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Attendance extends  AppCompatActivity {

	ListView listView;
	/**
	 * Static, so the list outlives each activity instance and is shared by all of them. onCreate
	 * clears it before any fetch; without that, reopening the screen would append the same dates
	 * again.
	 */
	static ArrayList<String>absentDates = new ArrayList<>();
	SQLiteDatabase database;
	String dbPath;
	/**
	 * Static, but recomputed in every onCreate before it is used.
	 */
	private static String dbDirPath = "";
	private static String dbFileName = "SchoolParent";

	String classId = "";
	String schoolId = "";
	String studentId = "";
	NetworkChecker connectionChecker;
	Boolean connected = false;

	/**
	 * Sends the request asynchronously, and results arrive in onResponse. listView must already be
	 * assigned when the callback runs, which is why onCreate calls this only after findViewById.
	 */
	public void loadAbsents(){
		try{
			JSONObject send = new JSONObject();
			send.put("school_id",schoolId);
			send.put("class_id",classId);
			send.put("student_id",studentId);
			String url = getString(R.string.Link)+ ParentEndpoints.parentAbsents;
			Log.e("url",url);
			Log.e("sending",send.toString());
			JsonPostTask task = new JsonPostTask(Attendance.this, send, url,
					new ResponseListener() {
						@Override
						public void onResponse(String response) {
							try{
								// A null or empty body shows a toast and stops, so nothing is
								// added to the list.
								if(response != null && !TextUtils.isEmpty(response)){
									Log.e("response",response);
								}else{
									Toast.makeText(Attendance.this,"Unable to contact server.Please Try Again",Toast.LENGTH_LONG).show();
									return;
								}
							}catch(Exception e){
								e.printStackTrace();
								return;
							}

							try{
								JSONObject calendar = new JSONObject(response);
								// The status key name comes from the R.string.resp resource. Only
								// "success" binds the adapter, and any exception while parsing is
								// swallowed, leaving the list as it was.
								if(calendar.getString(getString(R.string.resp)).equals("success")){
									// count is compared as a string. With "0", the absents array
									// is not read, but the adapter is still bound over the list,
									// which is empty after the clear in onCreate.
									if(!calendar.getString("count").equals("0")){
										JSONArray array = calendar.getJSONArray("absents");
										for(int i=0;i<array.length();i++){
											JSONObject object= array.getJSONObject(i);
											String date = object.getString("date");
											absentDates.add(date);
										}
									}
									// The adapter stores the same static list reference, so later
									// changes to absentDates show up after the next refresh.
									AbsentAdapter adapter = new AbsentAdapter(getApplicationContext(),absentDates);
									listView.setAdapter(adapter);
								}
							}catch (Exception e){
							}
						}
					});
			task.execute();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Adapter that renders each date string as one row of R.layout.attendance.
	 */
	public static class AbsentAdapter extends BaseAdapter {
		Context context;
		ArrayList<String > dates;
		/**
		 * Static, so every construction overwrites it with the inflater of the newest context, and
		 * all instances share it.
		 */
		private static LayoutInflater inflater = null;

		public AbsentAdapter(Context context, ArrayList<String > dates) {
			this.context=context;
			inflater = ( LayoutInflater )context.
					getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.dates=dates;
		}
		@Override
		public int getCount() {
			return dates.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the position rather than the date string.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		public class ViewHolder{

			TextView dateView ;

		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored and the holder is never attached with setTag, so every call
			// inflates a fresh row.
			ViewHolder holder=new ViewHolder();
			View rowView;

			rowView = inflater.inflate(R.layout.attendance, null);
			holder.dateView = (TextView) rowView.findViewById(R.id.atnd);
			holder.dateView.setText(dates.get(position));

			return rowView;
		}

	}
	@Override
	public void onBackPressed() {
		// Finishes first, then starts GridActivity, so this screen is replaced by the grid instead
		// of popping back to whatever opened it.
		finish();
		Intent i = new Intent(this, GridActivity.class);
		startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar ab = getSupportActionBar();
		ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
		ab.setTitle("ABSENTISM");
		absentDates.clear();
		ab.setDisplayShowHomeEnabled(true);
		ab.setDisplayShowTitleEnabled(true);
		ab.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ab.setHomeButtonEnabled(true);
		ab.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
		ab.setDisplayHomeAsUpEnabled(true);

		try{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				dbDirPath = getApplicationInfo().dataDir + "/databases/";
			} else
				dbDirPath = getFilesDir().getParentFile().getPath() + "/databases/";
			dbPath = dbDirPath + dbFileName;
			database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
			// Only the first row is read. On an empty table getString throws, the catch logs it,
			// and the ids stay "", which the length check in onCreate then blocks.
			Cursor c = database.rawQuery("select school_name,school_id,class_id,student_id,class_type,uemail,upwd from SchoolParent", null);
			c.moveToFirst();
			String schoolName = c.getString(c.getColumnIndex("school_name"));
			schoolId = c.getString(c.getColumnIndex("school_id"));
			classId = c.getString(c.getColumnIndex("class_id"));
			studentId = c.getString(c.getColumnIndex("student_id"));
			String cls_type = c.getString(c.getColumnIndex("class_type"));
			String uName = c.getString(c.getColumnIndex("uemail"));
			String pass = c.getString(c.getColumnIndex("upwd"));
			c.close();
			database.close();
		}catch(Exception e){
			e.printStackTrace();
		}

		setContentView(R.layout.list);

		TextView topic = (TextView) findViewById(R.id.absent_textView1);
		listView = findViewById(R.id.evhlist);

		connectionChecker = new NetworkChecker(getApplicationContext());
		connected = connectionChecker.isConnected();
		if(connected){
			// All three ids must be non-empty. A failed database read leaves them "" and skips the
			// request silently.
			if(classId.length() > 0 && schoolId.length() > 0 && studentId.length() >0) {
				loadAbsents();
			}
		}else{
			Toast.makeText(getApplicationContext(),"Please Check your internet connection",Toast.LENGTH_LONG).show();
		}

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The up arrow is routed to onBackPressed. There is no break, so control continues to
			// the super call.
			case android.R.id.home:
				onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}

}
