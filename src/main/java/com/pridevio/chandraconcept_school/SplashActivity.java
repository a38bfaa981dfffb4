/*
 * Decides where the app goes after the splash animation and keeps the local student record up to
 * date. onCreate starts LoadLoginStateTask, which creates the SchoolParent table if needed and
 * loads the login flag, school id and student id from its first row. When that task finishes and
 * the device is online, syncStudentData posts those ids with the stored push token and writes the
 * class_id the server returns. Meanwhile onCreate loads or fetches the FCM token and plays the
 * logo animation. When the animation ends online, checkSchoolStatus posts the school id: "success"
 * leads to openNextActivity, and any other status shows a blocking dialog that closes the screen.
 * Offline, a Retry dialog restarts the activity instead. The fields are shared: the background
 * task writes them, and the main-thread callbacks read them.
 */
package com.pridevio.chandraconcept_school;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.pridevio.chandraconcept_school.api.ApiEndpoints;
import com.pridevio.chandraconcept_school.tasks.AdmissionRequestTask;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

    /**
     * Comes from the ulogin column: "0" leads to ParentLogin, "1" to GridActivity, and any other
     * value leaves the app on the splash. It stays "0" when the table is empty.
     */
    String loginStatus = "0";
    /**
     * Number of SchoolParent rows seen by LoadLoginStateTask. syncStudentData inserts a new row
     * when it is 0 and updates existing rows otherwise.
     */
    int rowCount;
    /**
     * Opened by LoadLoginStateTask and closed by syncStudentData right after it writes.
     */
    SQLiteDatabase database;

    String schoolId = "";
    String studentId = "";
    /**
     * Set in onCreate after the task is started. It is still set in time, because onPostExecute
     * runs on the main thread only after onCreate returns.
     */
    boolean internetAvailable;


    /**
     * Starts the screen that matches loginStatus. The splash itself is not finished here.
     */
    private void openNextActivity() {

        // Does nothing once the activity is finishing, for example after a dialog button has
        // called finish().
        if (isFinishing()) {
            return;
        }
        Intent intent;

        if (loginStatus.equals("0")) {
            intent = new Intent(SplashActivity.this, ParentLogin.class);
        } else if (loginStatus.equals("1")) {

            intent = new Intent(SplashActivity.this, GridActivity.class);
        } else {


            // An unrecognized login value starts nothing, so the user stays on the splash screen.
            return;
        }

        startActivity(intent);
    }

    /**
     * Writes under the "Notification" key that onCreate reads into gcmId, so the next launch skips
     * fetching. It needs prefs, which onCreate assigns before calling fetchFcmToken.
     */
    private void saveToken(String token) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("Notification", token);
        editor.apply();
    }

    /**
     * Posts the stored school id, student id and push token to the student-details endpoint. On
     * success it saves the returned class_id into the local table.
     */
    private void syncStudentData() {

        try {

            JSONObject sendingObject = new JSONObject();
            sendingObject.put("school_id", schoolId);
            sendingObject.put("student_id", studentId);
            // gcmId is the value read from prefs in onCreate. A token fetched during this launch
            // reaches prefs only, so it is sent on a later launch.
            sendingObject.put("gcm_id", gcmId);

            String url = getString(R.string.Link) + ApiEndpoints.studentDetails;

            Log.e("url", url);
            Log.e("sending", sendingObject.toString());
            new AdmissionRequestTask(this, sendingObject, url, new ResultCallback() {
                @Override
                public void onResult(String result) {
                    try {
                        if (result != null && !TextUtils.isEmpty(result)) {

                            Log.e("response123", result);
                            try {

                                JSONObject jsonObject = new JSONObject(result);

                                String status = jsonObject.getString("status");
                                String classId = "";

                                if (status.equals("success")) {

                                    Cursor cursor;
                                    // Dumps every row to the log; the cursor is used only for
                                    // that.
                                    cursor = database.rawQuery("select * from SchoolParent", null);
                                    Log.e("DataDb", DatabaseUtils.dumpCursorToString(cursor));

                                    // Reads class_id and student_id from the response's
                                    // student_details object. Only class_id is stored.
                                    JSONObject studentDetails = jsonObject.getJSONObject("student_details");
                                    classId = studentDetails.getString("class_id");

                                    String student_Id = studentDetails.getString("student_id");

                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put("class_id", classId);

                                    // An empty table gets a new row holding only class_id.
                                    // Otherwise every row whose student_id equals the server's
                                    // value is updated, and if none match, nothing changes.
                                    if (rowCount == 0) {
                                        database.insert("SchoolParent", null, contentValues);
                                        // Closes the shared handle in both branches, so any later
                                        // use here would need to reopen the database.
                                        database.close();
                                        Log.e("insert", "insert");
                                    } else {


                                        String whereClause = "student_id=?";
                                        Log.e("ContentValueData", "177    " + contentValues);
                                        database.update("SchoolParent", contentValues, whereClause, new String[]{student_Id});
                                        database.close();

                                    }

                                } else {

                                    // A non-success status is only logged, and the stored class_id
                                    // is left as it was.
                                    Log.e("else", status);

                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        else {

                            // Shown when the request returns null or an empty body.
                            Toast.makeText(SplashActivity.this, "Unable to contact server.Please Try Again",
                                    Toast.LENGTH_LONG).show();

                        }

                    } catch (Exception e) {

                        e.printStackTrace();

                    }

                }
            }).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * gcmId is the token read from prefs at startup, fcmToken is the last token fetched during
     * this launch, and prefs is the FCM_Token preferences file they are saved to.
     */
    String gcmId;
    String fcmToken;
    SharedPreferences prefs;

    /**
     * Requests the Firebase instance token and saves it on success. Passing the activity ties the
     * listener to it, so the listener is removed when the activity stops.
     */
    private void fetchFcmToken() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                fcmToken = instanceIdResult.getToken();
                saveToken(fcmToken);
            }
        });
    }



    /**
     * Posts the given JSON to link and chooses what happens from the response's "status" value.
     */
    public void checkSchoolStatus(JSONObject object , String link) {

        new AdmissionRequestTask(SplashActivity.this, object, link, new ResultCallback() {
            @Override
            public void onResult(String response) {

                // With no response the user sees a toast and stays on the splash screen, since no
                // navigation happens.
                if(response==null||response.equals(""))
                {
                    Toast.makeText(SplashActivity.this, "Server Busy", Toast.LENGTH_SHORT).show();

                }


                else {


                    try {
                        JSONObject jsonObject = new JSONObject(response);



                        // Only the exact string "success" leads on to openNextActivity.
                        if (jsonObject.getString("status").equals("success")) {

                            openNextActivity();

                        } else if(jsonObject.getString("status").equals("3"))
                        {
                            final Dialog dialog = new Dialog(SplashActivity.this);
                            Window window = dialog.getWindow();
                            // The dialog cannot be cancelled, so its button is the only way out,
                            // and that button finishes the activity.
                            dialog.setCancelable(false);
                            window.setBackgroundDrawableResource(android.R.color.transparent);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            window.setGravity(Gravity.CENTER);
                            dialog.setContentView(R.layout.ocnfrm_pop);

                            Button button = (Button) dialog.findViewById(R.id.ocp_button);
                            TextView ocptv1 = (TextView) dialog.findViewById(R.id.ocp_tv1);
                            TextView ocptv2 = (TextView) dialog.findViewById(R.id.ocp_tv2);
                            TextView ocptv3 = (TextView) dialog.findViewById(R.id.ocp_tv3);
                            ocptv2.setText("School has been Suspended. Please contact School Admin");
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                    dialog.dismiss();

                                }
                            });

                            dialog.show();

                        }

                        else
                        {

                            // Any other status shows the same layout with a general message, and
                            // its button also closes the splash.
                            final Dialog dialog = new Dialog(SplashActivity.this);
                            Window window = dialog.getWindow();
                            dialog.setCancelable(false);
                            window.setBackgroundDrawableResource(android.R.color.transparent);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            window.setGravity(Gravity.CENTER);
                            dialog.setContentView(R.layout.ocnfrm_pop);

                            Button button = (Button) dialog.findViewById(R.id.ocp_button);
                            TextView ocptv1 = (TextView) dialog.findViewById(R.id.ocp_tv1);
                            TextView ocptv2 = (TextView) dialog.findViewById(R.id.ocp_tv2);
                            TextView ocptv3 = (TextView) dialog.findViewById(R.id.ocp_tv3);
                            ocptv2.setText("Something went wrong. Please contact School Admin");
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });

                            dialog.show();
                        }



                    } catch (Exception e) {
                        // A body that is not valid JSON or lacks "status" ends up here, so nothing
                        // is shown and no navigation happens.
                        e.printStackTrace();
                    }


                }


            }
        }).execute();


    }
    
    /**
     * Runs the table setup and the first-row read off the main thread, then starts the sync once
     * that read is done.
     */
    private class LoadLoginStateTask extends AsyncTask<String,Void,String>


    {


        @Override
        protected String doInBackground(String... strings) {
            try {
                database = openOrCreateDatabase("SchoolParent", MODE_PRIVATE, null);
                // Creates the table on first run, so the select below and the later reads on other
                // screens find it even before any login has happened.
                database.execSQL("CREATE TABLE IF NOT EXISTS SchoolParent(id INTEGER PRIMARY KEY AUTOINCREMENT,school_id varchar,school_name varchar,student_name varchar,student_id varchar,uemail varchar,upwd varchar,utype varchar,class_type varchar,class_id varchar,mute varchar,ulogin varchar,gcm_id text)");
                Cursor cursor = database.rawQuery("select ulogin,school_id,student_id from SchoolParent", null);
                if (cursor == null) {
                    Log.e("Cursor null", "Cursor null");
                } else if (cursor != null) {
                    // An empty table means no one is logged in, and rowCount 0 makes
                    // syncStudentData insert rather than update.
                    if (cursor.getCount() == 0) {
                        loginStatus = "0";
                        rowCount =0;
                    } else {
                        Log.e("Cursor", DatabaseUtils.dumpCursorToString(cursor));
                        cursor.moveToFirst();
                        rowCount =cursor.getCount();
                        // Columns follow the select order: 0 is ulogin, 1 is school_id and 2 is
                        // student_id. Only the first row is used.
                        loginStatus = cursor.getString(0);
                        schoolId = cursor.getString(1);
                        studentId = cursor.getString(2);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The result value is unused; the loaded values are handed over through the activity
            // fields.
            return null;
        }

        /**
         * Runs on the main thread after the read, which is the point at which schoolId and
         * studentId are ready for syncStudentData.
         */
        @Override
        protected void onPostExecute(String s) {
            // Call Api to update student Data, once the school and student ids are loaded
            if (internetAvailable) {
                syncStudentData();
            }
        }
    }



    /**
     * Order matters: the database task is started first, prefs is assigned before fetchFcmToken
     * may need it, and the animation listener that drives navigation is attached last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Async Task Called for getting School ID and student ID
        new LoadLoginStateTask().execute();

        // Assigned before fetchFcmToken, whose saveToken writes through prefs.
        prefs = getSharedPreferences("FCM_Token", Context.MODE_PRIVATE);
        gcmId = prefs.getString("Notification", "");

        // An empty stored token means none has been saved yet, so one is requested.
        if (gcmId.isEmpty()){

            fetchFcmToken();
        }

        setContentView(R.layout.activity_splash);
        ImageView imageView= (ImageView)findViewById(R.id.imageView);
        Animation animtest = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.bottom_up);
        imageView.startAnimation(animtest);
        imageView.setVisibility(View.VISIBLE);
        // Connectivity is checked only once per launch. The Retry dialog below re-checks it by
        // starting a fresh activity.
        internetAvailable = new NetworkChecker(SplashActivity.this).isConnected();

        if(!internetAvailable){
            Toast.makeText(getApplicationContext(), "No Internent", Toast.LENGTH_SHORT).show();
        }

        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

            }
        }, 3000);

        // Navigation happens when the bottom_up animation ends, since the timer task above has an
        // empty body.
        animtest.setAnimationListener(new Animation.AnimationListener() {
           @Override
           public void onAnimationStart(Animation animation) {

           }

           @Override
           public void onAnimationEnd(Animation animation) {

               // schoolId holds whatever LoadLoginStateTask has loaded by this point; it starts
               // out as an empty string.
               if(internetAvailable){

                   try {

                       JSONObject schoolJson = new JSONObject();
                       schoolJson.put("school_id", schoolId);
                       Log.e("TheJsonObject", "133   " + schoolJson);
                       // The school-status.php endpoint is appended to the base link resource.
                       String link = getString(R.string.Link) + "school-status.php";

                       checkSchoolStatus(schoolJson, link);

                   } catch (Exception e) {
                       e.printStackTrace();
                   }

               }


               else {
                   // The dialog cannot be cancelled, so Retry is the only way forward.
                   AlertDialog alertDialog = new AlertDialog.Builder(SplashActivity.this).create();
                   alertDialog.setTitle("Info");
                   alertDialog.setMessage("Internet not available, Please check your internet connectivity and try again");
                   alertDialog.setIcon(android.R.drawable.ic_dialog_alert);

                   // Starts a fresh SplashActivity and finishes this one, so the whole load,
                   // animation and check sequence runs again.
                   alertDialog.setButton("Retry", new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           Intent intent = new Intent(SplashActivity.this, SplashActivity.class);
                           startActivity(intent);
                           SplashActivity.this.finish();


                       }
                   });

                   alertDialog.setCancelable(false);
                   alertDialog.show();
               }

           }

           @Override
           public void onAnimationRepeat(Animation animation) {

           }
       });


    }



}
