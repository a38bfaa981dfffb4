/*
 * Shows the notifications sent for the student whose ids are stored in the local SchoolParent
 * database. onCreateView reads school_id and student_id from the first row of the SchoolParent
 * table. When a network is available and both ids are non-empty, it calls loadNotifications, which
 * posts them through JsonPostTask. The response callback fills four parallel lists (recipient,
 * time, body, subject) and binds them to the ListView through NotificationListAdapter, which reads
 * every list at the same position. Tapping a row copies that row's visible texts into an Intent
 * for Parent_NotificationView.
 */
package com.pridevio.chandraconcept_school;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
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

import androidx.fragment.app.Fragment;

import com.pridevio.chandraconcept_school.endpoints.ParentEndpoints;
import com.pridevio.chandraconcept_school.listeners.ResponseListener;
import com.pridevio.chandraconcept_school.tasks.JsonPostTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationListFragment extends Fragment {
	
	/**
	 * Static, so it is shared by all instances and reassigned on every onCreateView.
	 */
	private static String databasePath = "";
	private static String databaseName = "SchoolParent";
	ListView notificationList;
	/**
	 * Parallel lists: index i in each one belongs to the same notification. The adapter takes its
	 * row count from toAddresses alone, so all four must stay the same length.
	 */
	ArrayList<String> toAddresses = new ArrayList<String>();
	ArrayList<String> times = new ArrayList<String>();
	ArrayList<String> messages = new ArrayList<String>();
	ArrayList<String> subjects = new ArrayList<String>();
	NetworkChecker networkChecker;
	SQLiteDatabase database;
	Boolean isConnected = false;
	String databaseFilePath = "";
	String schoolId = "", studentId="";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.notficationlist1, container, false);
		
		notificationList = (ListView)v.findViewById(R.id.lvnotf1);
		
		// The fragment instance and its fields can outlive its view, so the lists are emptied
		// before each new view is built. Otherwise entries from an earlier load would stay in
		// front of the new ones.
		toAddresses.clear();
		times.clear();
		messages.clear();
		subjects.clear();
		
		try {
			
			// From API 17, ApplicationInfo.dataDir gives the app's data directory. Older builds
			// take the parent of getFilesDir() instead, so both branches point at the same
			// databases folder.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
		        final Context context = getActivity();
		        databasePath = context.getApplicationInfo().dataDir+ "/databases/";
		        
		    } else {
		        databasePath = getActivity().getFilesDir().getParentFile().getPath()+ "/databases/";
		    }
			
			databaseFilePath = databasePath + databaseName;
			database = SQLiteDatabase.openOrCreateDatabase(databaseFilePath, null);
			
			Cursor databseCursor = database.rawQuery("select school_name,school_id,student_id from SchoolParent", null);
			// Only the first row is read. If the table is missing or empty, the catch below
			// swallows the error and both ids stay "", which skips loadNotifications.
			databseCursor.moveToFirst();
			databseCursor.getString(databseCursor.getColumnIndex("school_name"));
			schoolId = databseCursor.getString(databseCursor.getColumnIndex("school_id"));
			studentId = databseCursor.getString(databseCursor.getColumnIndex("student_id"));
			databseCursor.close();
			database.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		networkChecker = new NetworkChecker(getActivity());
		isConnected = networkChecker.isConnected();
		
		if(isConnected){
			
			// Both ids must be non-empty before the server is asked.
			if (schoolId.length() > 0 && studentId.length() > 0) {
				loadNotifications();
			}
			
		} else {
			Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
		}
		
		notificationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				TextView toView = (TextView) view.findViewById(R.id.tvnotlist1);
				TextView timeView = (TextView) view.findViewById(R.id.tvnotlist2);
				TextView subjectView = (TextView) view.findViewById(R.id.tvnotlist3);
				TextView bodyView = (TextView) view.findViewById(R.id.tvnotlist4);
				
				String to = toView.getText().toString().trim();
				String time = timeView.getText().toString().trim();
				String subject = subjectView.getText().toString().trim();
				String body = bodyView.getText().toString().trim();
				
				// The detail screen opens if any of the four row views holds text. A row with all
				// four blank does nothing.
				if (toView.length() > 0 || timeView.length() > 0 || subjectView.length() > 0 || bodyView.length() > 0) {
					// The extras carry the row's trimmed display texts, not the list entries,
					// together with a fixed "fromAct" value of "sent".
					startActivity(new Intent(getActivity(), Parent_NotificationView.class).putExtra("fromAct","sent").putExtra("to", to).putExtra("time", time).putExtra("subject", subject).putExtra("body", body));
				}
			}
		});
		
		return v;
	}
	
	/**
	 * Holds the views of one list row. getView fills a new one on each call.
	 */
	static class ViewHolder
	{
		TextView toView;
		TextView timeView;
		TextView subjectView;
		TextView bodyView;
		ImageView downloadView;
	}
	
	/**
	 * Binds the four parallel lists to rows. getItem and getItemId both return the position itself
	 * rather than any data.
	 */
	public static class NotificationListAdapter extends BaseAdapter {
		
		ArrayList<String> toAddresses;
		ArrayList<String> times;
		ArrayList<String> subjects;
		ArrayList<String> bodies;
		private static LayoutInflater inflater;
		Context context;
		
		/**
		 * The parameter order is bodies before subjects. The fragment passes messages, then
		 * subjects, to match.
		 */
		public NotificationListAdapter(Context ctx, ArrayList<String> toAddresses,ArrayList<String> times, ArrayList<String> bodies,ArrayList<String> subjects) {
			this.toAddresses = toAddresses;
			this.times = times;
			this.subjects = subjects;
			this.bodies = bodies;
			this.context = ctx;
			
			// The inflater is static, so each new adapter overwrites the one used by every
			// adapter.
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public int getCount() {
			return toAddresses.size();
		}
		
		public Object getItem(int position) {
			return position;
		}
		
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Inflates a fresh row on every call without reusing convertView. It hides the download
		 * icon and fills the four texts from the lists at this position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			NotificationListFragment.ViewHolder holder = new NotificationListFragment.ViewHolder();
			
			View rowView = inflater.inflate(R.layout.notifacationlist_item, null);
			
			holder.toView = (TextView) rowView.findViewById(R.id.tvnotlist1);
			holder.timeView = (TextView) rowView.findViewById(R.id.tvnotlist2);
			holder.subjectView = (TextView) rowView.findViewById(R.id.tvnotlist3);
			holder.bodyView = (TextView) rowView.findViewById(R.id.tvnotlist4);
			holder.downloadView = (ImageView) rowView.findViewById(R.id.download);
			
			holder.downloadView.setVisibility(View.GONE);
			
			holder.toView.setText(toAddresses.get(position));
			holder.timeView.setText(times.get(position));
			holder.subjectView.setText(subjects.get(position));
			holder.bodyView.setText(bodies.get(position));
			return rowView;
		}
	}
	
	/**
	 * Posts {"school_id", "student_id"} to the base URL in R.string.Link plus the notification
	 * endpoint. The list is filled asynchronously in the callback.
	 */
	public void loadNotifications() {
		
		try {
			
			JSONObject sending = new JSONObject();
			sending.put("school_id", schoolId);
			sending.put("student_id", studentId);
			
			final String posturl = getString(R.string.Link) + ParentEndpoints.notification;
			Log.e("url", posturl);
			Log.e("sending", sending.toString());
			
			new JsonPostTask(getActivity(), sending, posturl,new ResponseListener() {
				@Override
				public void onResponse(String response) {
					try {
						// A null or empty response means the server could not be reached: a toast
						// is shown and nothing is bound.
						if (response == null || TextUtils.isEmpty(response)) {
							
							Toast.makeText(getActivity(),"Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
							return;
						}
						else
						{
							Log.e("response",response);
						}
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					try {
						JSONObject responseObject = new JSONObject(response);
						// The key holding the status is taken from the R.string.resp resource.
						// Only the text "success" fills the list; any other status text is shown
						// as a toast.
						String status = responseObject.getString(getString(R.string.resp));
						if (status.equals("success")) {
							
							String count = responseObject.getString("count");
							
							// For a count of "0", only a toast appears. The adapter is still set
							// below over the emptied lists, so the list shows no rows.
							if(count.equals("0")){
								Toast.makeText(getActivity(), "No Mails", Toast.LENGTH_LONG).show();
							}else{
								
								JSONArray downNotifications = responseObject.getJSONArray("notifications");
								
								for(int i=0; i<downNotifications.length(); i++)
								{
									JSONObject downObject = downNotifications.getJSONObject(i);
									
									String to = downObject.getString("to_address");
									String time = downObject.getString("time");
									
									String subject = downObject.getString("subject");
									String body = downObject.getString("message_body");
									
									// The lists start empty, so inserting at index i appends each
									// entry in the order the server sent it.
									toAddresses.add(i, to);
									times.add(i, time);
									messages.add(i, body);
									subjects.add(i,subject);
									
								}
							}
							
							NotificationListAdapter notificationListAdapter = new NotificationListAdapter(getActivity(), toAddresses, times, messages, subjects);
							
							notificationList.setAdapter(notificationListAdapter);
						} else {
							
							Toast.makeText(getActivity(), status, Toast.LENGTH_LONG).show();
						}
						
					} catch (Exception e) {
					}
					
				}
			}).execute();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
}
