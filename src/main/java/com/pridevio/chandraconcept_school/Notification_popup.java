/*
 * Shows a pushed notification taken from the intent extras "msg" and "notification_id", and on
 * submit posts the notification's status to the server. onCreate reads school_id from the first
 * row of the local SchoolParent table. Submit builds {school_id, notification_id}. When online,
 * the id "showcase" opens ShowCase_updated, and any other id is posted through
 * AdmissionRequestTask to updateNotificationStatus; a "success" reply closes the popup and opens
 * NotifTabsActivity. When offline, the JSON is stored under "jsonobject" in the default shared
 * preferences and the popup closes. The back key is ignored, so submit is the only way to leave.
 */
package com.pridevio.chandraconcept_school;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pridevio.chandraconcept_school.endpoints.ParentEndpoints;
import com.pridevio.chandraconcept_school.tasks.AdmissionRequestTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Notification_popup extends AppCompatActivity {
    TextView messageView,schoolNameView;
    Button submitButton;
    JSONObject requestJson;
    SQLiteDatabase database;
    String databasesDir = "";
    String dbFilePath;
    String databaseName = "SchoolParent";
    /**
     * schoolId stays null if the local table has no rows.
     */
    String schoolId,notificationId;
    /**
     * Left empty so the back key cannot dismiss the popup.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        ab.hide();
        setContentView(R.layout.activity_notification_popup);
        messageView=(TextView)findViewById(R.id.message);
        messageView.setLinkTextColor(Color.BLUE);
        schoolNameView=(TextView)findViewById(R.id.schoolname);
        submitButton=(Button)findViewById(R.id.submit);
        Log.e("msgasd", getIntent().getStringExtra("msg"));
        messageView.setText(getIntent().getStringExtra("msg"));
        notificationId=getIntent().getStringExtra("notification_id");
        // Resolves to the same "<data dir>/databases/SchoolParent" file that the other screens
        // read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            databasesDir += getApplicationInfo().dataDir + "/databases/";
        } else {
            databasesDir += getFilesDir().getParentFile().getPath() + "/databases/";
        }
        dbFilePath = databasesDir + databaseName;
        database = SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
        Cursor c = database.rawQuery("select "+"school_id,school_name"+" from "+databaseName,null);
        // With no row, schoolId stays null; org.json's put with a null value leaves the key out,
        // so the request then carries only notification_id.
        if (c.moveToFirst()) {
            schoolId=c.getString(c.getColumnIndex("school_id"));
            String schoolName=c.getString(c.getColumnIndex("school_name"));
        }
        c.close();
        database.close();
        // The header is the app name followed by " - Notification"; the school name read above is
        // not shown.
        schoolNameView.setText(getResources().getString(R.string.app_name)+" - "+"Notification");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked again on each tap, so a retry after reconnecting takes
                // the online path.
                NetworkChecker online=new NetworkChecker(Notification_popup.this);
                try {
                    requestJson=new JSONObject();
                    requestJson.put("school_id",schoolId);
                    requestJson.put("notification_id",notificationId);
                    Log.e("Json_dta_Id",requestJson.toString());
                }
                catch(JSONException e){
                    e.printStackTrace();
                }
                if(online.isConnected()){
                    // The "showcase" id opens ShowCase_updated without posting anything, and this
                    // popup stays open underneath.
                    if(notificationId.equals("showcase")){
                        startActivity(new Intent(getApplicationContext(),ShowCase_updated.class));
                    }
                    else
                    {
                        sendNotificationRequest(requestJson, getString(R.string.Link) + ParentEndpoints.updateNotificationStatus);
                    }

                }
                else{
                    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Notification_popup.this);

                    SharedPreferences.Editor editor = prefs.edit();
                    // Each offline submit overwrites the previous value under "jsonobject", so at
                    // most one pending request is kept.
                    editor.putString("jsonobject", requestJson.toString());
                    editor.commit();
                    Log.e("sharedpref", prefs.getString("jsonobject", "num"));
                    Log.e("jsonobj", requestJson.toString());
                    // finish closes the popup; on API 21 and later, finishAndRemoveTask also
                    // removes its task from the recents list.
                    finish();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        finishAndRemoveTask();
                    }
                }
            }
        });
    }

    /**
     * Posts requestJSON to url, then reads the reply's "status" field to decide whether to close
     * or stay.
     */
    private void sendNotificationRequest(JSONObject requestJSON, String url) {
        AdmissionRequestTask admissionRequestTask=new AdmissionRequestTask(Notification_popup.this, requestJSON, url, new ResultCallback() {
            @Override
            public void onResult(String response) {
                if(response!=null&&!response.equals("")) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String resp = jsonObject.getString("status");
                            if (resp.equals("success")) {
                                // The popup's task is removed on API 21 and later before
                                // finishing, and NotifTabsActivity is then started from the
                                // finishing activity.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    finishAndRemoveTask();
                                }
                                finish();
                                Intent intent1=new Intent(Notification_popup.this, NotifTabsActivity.class);
                                startActivity(intent1);

                            }
                            else {
                                // Any status other than "success" is shown as the toast text, and
                                // the popup stays open for another try.
                                Toast.makeText(Notification_popup.this, ""+resp, Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (Exception ex){
                        ex.printStackTrace();
                        }

                    }
                else{
                    // A null or empty reply keeps the popup open and asks the user to retry.
                    Toast.makeText(Notification_popup.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }
            }
        });
        admissionRequestTask.execute();
    }
}
