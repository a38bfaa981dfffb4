/*
 * Shows the student's fee payment history. onCreate reads school_id and student_id from the first
 * row of the local SchoolParent table, then, if a network is available, calls loadFeeHistory. That
 * method posts both ids to the collection history endpoint. Each entry in collection_details
 * becomes a Profile, and the list is shown through InvoiceAdapter.
 */
package com.pridevio.chandraconcept_school.activities;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.pridevio.chandraconcept_school.NetworkChecker;
import com.pridevio.chandraconcept_school.R;
import com.pridevio.chandraconcept_school.adapters.InvoiceAdapter;
import com.pridevio.chandraconcept_school.endpoints.ParentEndpoints;
import com.pridevio.chandraconcept_school.listeners.ResponseListener;
import com.pridevio.chandraconcept_school.model.Profile;
import com.pridevio.chandraconcept_school.tasks.JsonPostTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Collections extends Activity {
	
	private static String databasePath = "";
	private static String databaseName = "SchoolParent";
	SQLiteDatabase database;
	ArrayList<Profile> feeList;
	InvoiceAdapter feeAdapter;
	ListView feeListView;
	String databaseFilePath, studentId, schoolId;

	/**
	 * Builds {"school_id", "student_id"} and posts it with JsonPostTask. The list is filled
	 * asynchronously in the response callback, which appends to feeList.
	 */
	public void loadFeeHistory(){
		try {
			JSONObject sendingCollections = new JSONObject();

			sendingCollections.put("school_id", schoolId);
			sendingCollections.put("student_id", studentId);

			final String collectionsURL = getString(R.string.Link) + ParentEndpoints.studentCollectionHistory;
			Log.e("url", collectionsURL);
			Log.e("sending", sendingCollections.toString());

			new JsonPostTask(this, sendingCollections, collectionsURL,new ResponseListener() {
				@Override
				public void onResponse(String response) {
					try {
						// A null or empty response means the server could not be reached: a toast
						// is shown and nothing is bound.
						if (response == null || TextUtils.isEmpty(response)) {

							Toast.makeText(Collections.this,"Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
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
						JSONObject collectionHistoryResponse = new JSONObject(response);
						// Success here is the value "1" under the key named by R.string.resp. Any
						// other value leaves the list empty with no message, and parse errors are
						// swallowed by the empty catch.
						if (collectionHistoryResponse.getString(getString(R.string.resp)).equals("1")) {
							JSONArray collections = collectionHistoryResponse.getJSONArray("collection_details");
							for(int i=0; i<collections.length(); i++)
							{
								JSONObject collection = collections.getJSONObject(i);
								Profile feeProfile = new Profile();
								feeProfile.setStudentName(collection.getString("first_name"));
								feeProfile.setInvoiceId(collection.getString("invoice_id"));
								// The amount is shown with a rupee sign prefixed to the server's
								// total_amount text.
								feeProfile.setAmount("₹ "+ collection.getString("total_amount"));
								// The PDF URL is the response-wide download_pdf_url with this
								// invoice id appended, and the file name is the invoice id plus
								// ".pdf"; for invoice "1042" that is "1042.pdf".
								feeProfile.setPdfUrl(collectionHistoryResponse.getString("download_pdf_url") + collection.getString("invoice_id"));
								feeProfile.setFileName(collection.getString("invoice_id") + ".pdf");
								feeList.add(feeProfile);
							}

							feeAdapter = new InvoiceAdapter(Collections.this,R.layout.feehistorylistitem, feeList);
							feeListView.setAdapter(feeAdapter);
						}
					} catch (Exception e) {}
				}
			}).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collections);

		// Any failure while reading the database is silently caught, leaving studentId and
		// schoolId null.
		try
		{
			// From API 17, ApplicationInfo.dataDir gives the app's data directory. Older builds
			// take the parent of getFilesDir(), so both branches point at the same databases
			// folder.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {

				databasePath = getApplicationInfo().dataDir+ "/databases/";

			} else {
				databasePath = this.getFilesDir().getParentFile().getPath()+ "/databases/";
			}

			databaseFilePath = databasePath + databaseName;
			database = SQLiteDatabase.openOrCreateDatabase(databaseFilePath, null);

			Cursor databseCursor = database.rawQuery("select mute,ulogin,school_id,student_id from SchoolParent", null);

			databseCursor.moveToFirst();
			databseCursor.getString(databseCursor.getColumnIndex("mute"));
			databseCursor.getString(databseCursor.getColumnIndex("ulogin"));
			studentId = databseCursor.getString(databseCursor.getColumnIndex("student_id"));
			schoolId = databseCursor.getString(databseCursor.getColumnIndex("school_id"));
			databseCursor.close();
			database.close();
		} catch(Exception e){}

		feeListView = (ListView) findViewById(R.id.feeHistory);

		// feeList must exist before loadFeeHistory runs, because the response callback appends to
		// it.
		feeList = new ArrayList<Profile>();

		if(new NetworkChecker(Collections.this).isConnected()) {
			try {
				loadFeeHistory();
			} catch (Exception e) {
				Log.e("Exception", e.toString());
			}
		} else {
			Toast.makeText(Collections.this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
		}
	}
}
