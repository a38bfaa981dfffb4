/*
 * Signs a parent in against the school server and stores each student the account returns, both as
 * rows of the local SchoolParent table and as objects appended to a JSON array under "user_data"
 * in the "Users" preferences. onCreate creates the table, records how many rows it already holds
 * and wires the form. The login button uses the connection state captured at start, skips the
 * request for an email already in user_data, and otherwise calls submitLogin. submitLogin posts
 * the credentials with the saved push token; its response callback writes the students and opens
 * Changepassword once at least one was stored.
 */
package com.pridevio.chandraconcept_school;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.pridevio.chandraconcept_school.activities.New_AdmissionActivity;
import com.pridevio.chandraconcept_school.endpoints.ParentEndpoints;
import com.pridevio.chandraconcept_school.listeners.ResponseListener;
import com.pridevio.chandraconcept_school.tasks.JsonPostTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own spinner listener, so onCreate registers this instance for the selection
 * callbacks below.
 */
public class ParentLogin extends Activity implements AdapterView.OnItemSelectedListener {

    String loginEmail;
    String loginPassword;
    /**
     * Full file path of the SchoolParent database, built in onCreate from DB_PATH and DB_NAME; the
     * response handler reopens parentDatabase from it after an earlier close.
     */
    String databasePath;
    /**
     * Opened through the context only to create the table and count its rows in onCreate; students
     * are written through parentDatabase instead.
     */
    SQLiteDatabase mainDatabase;
    /**
     * Handle on the SchoolParent file under the app's databases directory, opened by full path;
     * submitLogin closes it after writing, so it must be reopened before reuse.
     */
    SQLiteDatabase parentDatabase;
    Button applyButton;
    NetworkChecker connectionChecker;
    SharedPreferences usersPrefs;
    SharedPreferences fcmPrefs;
    /**
     * Connection state sampled once in onCreate; the login button reads this value, so connecting
     * after the screen opened goes unnoticed until the activity is recreated.
     */
    Boolean isOnline = false;
    EditText usernameInput;
    EditText passwordInput;
    Button loginButton;
    Spinner schoolSpinner;
    String selectedLocation;
    String gcmToken;
    /**
     * Rows in SchoolParent when onCreate ran; zero means the first returned student is inserted
     * rather than written over the lowest-id row. It is not refreshed after a login on this
     * screen.
     */
    int existingRecordCount;
    HashMap<String, String> unitSelect = new HashMap<String, String>();
    ArrayList<String> locations1 = new ArrayList<>();
    /**
     * Spinner entries; index 0 is shown by default, and whatever text is selected is saved as
     * school_name for every stored student.
     */
    private String locations[] = {"Location", "Attapur", "katedan"};
    /**
     * Set in onCreate to the app's databases directory with a trailing slash, so DB_NAME can be
     * appended directly.
     */
    private static String DB_PATH = "";
    private static String DB_NAME = "SchoolParent";

    /**
     * Keeps the chosen spinner text in selectedLocation; submitLogin reads the spinner itself for
     * school_name, not this field.
     */
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                               long arg3) {
        selectedLocation = schoolSpinner.getSelectedItem().toString();
        if (!selectedLocation.equals("Attapur")) {
            selectedLocation.equals("katedan");
        }
    }

    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * Builds the login request and sends it through JsonPostTask; all storage and navigation
     * happen later in the ResponseListener callback. reg_id and password come from loginEmail and
     * loginPassword, which the login button sets just before calling this.
     */
    public void submitLogin() {
        try {
            JSONObject params = new JSONObject();
            fcmPrefs = getSharedPreferences("FCM_Token", MODE_PRIVATE);
            // Push token saved under "Notification"; an empty string is sent if none has been
            // stored yet.
            gcmToken = fcmPrefs.getString("Notification", "");
            params.put("reg_id", loginEmail);
            // school_id is a fixed literal in the request; the school_id stored for each student
            // comes from the response instead.
            params.put("school_id", "SC1677");
            params.put("password", loginPassword);
            params.put("gcm_id", gcmToken);
            String URL = getString(R.string.Link) + ParentEndpoints.parentLogin;
            Log.e("url", URL);
            new JsonPostTask(ParentLogin.this, params, URL, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    // Stays "0" unless the server reports success and at least one student is
                    // stored; any other value opens Changepassword.
                    String message = "0";
                    try {
                        // A null or empty body shows a connection message and skips the message
                        // check below entirely.
                        if (response == null || TextUtils.isEmpty(response)) {
                            Toast.makeText(ParentLogin.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        } else {
                            Log.e("response", response);
                            JSONObject jsonObject = new JSONObject(response);
                            // The status key name is read from a string resource; a missing key
                            // throws JSONException, caught by e3, so nothing is shown to the user.
                            String status = jsonObject.getString(getString(R.string.resp));
                            if (status.equals("success")) {
                                // becomes "1" once a student has been stored
                                String stored = "0";
                                try {
                                    // an earlier answer on this screen closed the database
                                    if (!parentDatabase.isOpen()) parentDatabase = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
                                    // A success answer without a student_details array throws
                                    // here; e2 catches it, stored stays "0" and the user is asked
                                    // to try again.
                                    JSONArray jsonArrayData = jsonObject.getJSONArray("student_details");
                                    for (int j = 0; j < jsonArrayData.length(); j++) {
                                        JSONObject studentDetail = jsonArrayData.getJSONObject(j);
                                        String studentName = studentDetail.getString("first_name");
                                        String schoolId = studentDetail.getString("school_id");
                                        String classId = studentDetail.getString("class_id");
                                        String userType = studentDetail.getString("user_type");
                                        String classType = studentDetail.getString("class_type");
                                        String studentId = studentDetail.getString("student_id");
                                        //Insert to DB
                                        ContentValues cv = new ContentValues();
                                        cv.put("school_id", schoolId);
                                        // Email and password are read again from the input fields,
                                        // trimmed the same way as loginEmail and loginPassword.
                                        cv.put("uemail", usernameInput.getText().toString().trim());
                                        cv.put("upwd", passwordInput.getText().toString().trim());
                                        cv.put("utype", userType);
                                        cv.put("mute", "1");
                                        cv.put("ulogin", "1");
                                        cv.put("school_name", schoolSpinner.getSelectedItem().toString());
                                        cv.put("student_name", studentName);
                                        cv.put("student_id", studentId);
                                        cv.put("class_id", classId);
                                        cv.put("class_type", classType);
                                        cv.put("gcm_id", gcmToken);
                                        // the first row is the signed-in student: the account's first student takes it, its siblings follow
                                        if (existingRecordCount == 0 || j > 0) {
                                            parentDatabase.insert("SchoolParent", null, cv);
                                        } else {
                                            parentDatabase.update("SchoolParent", cv, "id=(select min(id) from SchoolParent)", null);
                                        }
                                        try {
                                            SharedPreferences.Editor editor = usersPrefs.edit();
                                            // The first student ever stored starts a new
                                            // one-element array; later students, including
                                            // siblings in this same response, take the else branch
                                            // and are appended by parsing and rewriting the whole
                                            // array.
                                            if (usersPrefs.getString("user_data", "empty").equals("empty")) {
                                                JSONArray arraySharedPrefs = new JSONArray();
                                                JSONObject objSharedPrefs = new JSONObject();
                                                objSharedPrefs.put("school_id", schoolId);
                                                objSharedPrefs.put("uemail", usernameInput.getText().toString().trim());
                                                objSharedPrefs.put("upwd", passwordInput.getText().toString().trim());
                                                objSharedPrefs.put("utype", userType);
                                                objSharedPrefs.put("mute", "1");
                                                objSharedPrefs.put("ulogin", "1");
                                                objSharedPrefs.put("school_name", schoolSpinner.getSelectedItem());
                                                objSharedPrefs.put("student_name", studentName);
                                                objSharedPrefs.put("student_id", studentId);
                                                objSharedPrefs.put("class_id", classId);
                                                objSharedPrefs.put("class_type", classType);
                                                objSharedPrefs.put("gcm_id", gcmToken);
                                                // Joins the image base URL, the student's school id
                                                // and the returned image name, e.g. base +
                                                // "12/a.jpg" for school 12 and image "a.jpg".
                                                objSharedPrefs.put("student_profile", getString(R.string.Image_url) + schoolId + "/" + studentDetail.getString("image"));
                                                arraySharedPrefs.put(objSharedPrefs);
                                                editor.putString("user_data", arraySharedPrefs.toString());
                                                // commit writes to disk before returning, unlike
                                                // apply.
                                                editor.commit();
                                            } else {
                                                // Entries are appended without looking for an
                                                // existing entry of the same student, so the array
                                                // gains one object per stored student even when the
                                                // database row was updated rather than inserted.
                                                JSONArray arraySharedPrefs = new JSONArray(usersPrefs.getString("user_data", ""));
                                                JSONObject objSharedPrefs = new JSONObject();
                                                objSharedPrefs.put("school_id", schoolId);
                                                objSharedPrefs.put("uemail", usernameInput.getText().toString().trim());
                                                objSharedPrefs.put("upwd", passwordInput.getText().toString().trim());
                                                objSharedPrefs.put("utype", userType);
                                                objSharedPrefs.put("mute", "1");
                                                objSharedPrefs.put("ulogin", "1");
                                                objSharedPrefs.put("school_name", schoolSpinner.getSelectedItem());
                                                objSharedPrefs.put("student_name", studentName);
                                                objSharedPrefs.put("student_id", studentId);
                                                objSharedPrefs.put("class_id", classId);
                                                objSharedPrefs.put("class_type", classType);
                                                objSharedPrefs.put("gcm_id", gcmToken);
                                                objSharedPrefs.put("student_profile", getString(R.string.Image_url) + schoolId + "/" + studentDetail.getString("image"));
                                                arraySharedPrefs.put(objSharedPrefs);
                                                editor.putString("user_data", arraySharedPrefs.toString());
                                                editor.commit();
                                            }
                                        } catch (Exception e1) {
                                            // the student is already saved in the database at this point
                                            e1.printStackTrace();
                                            stored = "1";
                                            // Skips any remaining students in the response; stored
                                            // is already "1", so the login still proceeds to
                                            // Changepassword.
                                            break;
                                        }
                                        stored = "1";
                                    }
                                    // Skipped when the loop throws outside the preferences block,
                                    // which leaves the handle open for the next answer.
                                    parentDatabase.close();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                                message = stored;
                            }
                            // Also reached for failure statuses, where message is still "0".
                            if (!message.equals("0")) {
                                // Shows the raw status text, which on this path can only be
                                // "success".
                                Toast.makeText(getApplicationContext(), status, Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(ParentLogin.this, Changepassword.class);
                                startActivity(intent);
                            } else {
                                Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
            }).execute();
        } catch (JSONException e4) {
            // Only errors while building the request JSON land here; network and response errors
            // are handled inside the callback.
            e4.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Callers that pass a "home" extra get a normal close; otherwise the device home screen is
        // brought up and this activity is left in place rather than finished.
        if (getIntent().hasExtra("home")) {
            finish();
        } else {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startMain);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds the user_data array of stored students that both the duplicate check and
        // submitLogin read.
        usersPrefs = getSharedPreferences("Users", MODE_PRIVATE);
        try {
            mainDatabase = openOrCreateDatabase("SchoolParent", MODE_PRIVATE, null);
            // IF NOT EXISTS keeps earlier rows across launches; id auto-increments, which the
            // lowest-id update in submitLogin relies on.
            mainDatabase.execSQL("CREATE TABLE IF NOT EXISTS SchoolParent(id INTEGER PRIMARY KEY AUTOINCREMENT,school_id varchar," + "school_name varchar,student_name varchar,student_id varchar,uemail varchar,upwd varchar,utype varchar,class_type varchar,class_id varchar,mute varchar,ulogin varchar,gcm_id text)");
            Cursor dbCursor = mainDatabase.rawQuery("select count(*) from SchoolParent", null);
            Log.e("Cursor", DatabaseUtils.dumpCursorToString(dbCursor));
            dbCursor.moveToFirst();
            // count(*) returns exactly one row, so column 0 is the row count.
            existingRecordCount = dbCursor.getInt(0);
            dbCursor.close();
        } catch (Exception e) {
            // If anything above fails, existingRecordCount keeps its default of 0 and the first
            // returned student will be inserted.
            e.printStackTrace();
        }
        // Below API 17 the databases directory is derived from the parent of the files directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DB_PATH = getApplicationInfo().dataDir + "/databases/";
        } else {
            DB_PATH = getFilesDir().getParentFile().getPath() + "/databases/";
        }
        databasePath = DB_PATH + DB_NAME;
        parentDatabase = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
        connectionChecker = new NetworkChecker(getApplicationContext());
        isOnline = connectionChecker.isConnected();
        setContentView(R.layout.paren_newlogin1);
        this.usernameInput = (EditText) findViewById(R.id.etparenUsername1);
        this.passwordInput = (EditText) findViewById(R.id.etparenpwd1);
        this.schoolSpinner = (Spinner) findViewById(R.id.mrng);
        this.loginButton = (Button) findViewById(R.id.login_parensub1);
        applyButton = (Button) findViewById(R.id.apply_now);

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), New_AdmissionActivity.class));
            }
        });
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ParentLogin.this, android.R.layout.simple_spinner_item, locations);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.schoolSpinner.setAdapter(adapter);
        this.schoolSpinner.setOnItemSelectedListener(ParentLogin.this);
        this.loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isOnline) {
                    // length() counts the raw text, so input of only spaces passes and is then
                    // sent trimmed to an empty string.
                    if (usernameInput.length() > 0 && passwordInput.length() > 0) {
                        loginEmail = usernameInput.getText().toString().trim();
                        loginPassword = passwordInput.getText().toString().trim();
                        // Without a saved user_data array there is nothing to compare against, so
                        // the request goes straight out.
                        if (usersPrefs.getString("user_data", "empty").equals("empty")) {
                            submitLogin();
                        } else {
                            try {
                                JSONArray jsonArray = new JSONArray(usersPrefs.getString("user_data", "empty"));
                                ArrayList<String> users = new ArrayList<>();
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                                    // Emails are lowercased on both sides, so the check ignores
                                    // case; the password is not compared.
                                    users.add(jsonObject.getString("uemail").toLowerCase());
                                    Log.e("dataaa", jsonObject.getString("uemail") + "   " + loginEmail);
                                }
                                if (!users.contains(loginEmail.toLowerCase())) {
                                    submitLogin();
                                } else {
                                    // An email already present in user_data never reaches the
                                    // server.
                                    Toast.makeText(ParentLogin.this, "Student Already Added !", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // Unparsable user_data stops the login with no request and no
                                // message.
                                e.printStackTrace();
                            }
                        }
                        // Returning here keeps the offline message below from showing.
                        return;
                    } else {
                        Toast.makeText(getApplicationContext(), "fields should not be empty", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // Only reached when isOnline is false.
                Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
            }
        });
    }
}
