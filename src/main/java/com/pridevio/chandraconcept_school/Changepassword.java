/*
 * Lets the signed-in parent set a new password. onCreate reads the school id, student id and email
 * from the first row of the local SchoolParent SQLite table. The submit handler sends both typed
 * passwords and those ids to the change-password endpoint through sendPasswordChange. When the
 * server replies "success", the typed password is saved to the lowest-id SchoolParent row and to
 * each matching account in the "Users" shared preferences, and then the grid screen opens.
 * onCreate must fill schoolId, studentId and userEmail before submit is pressed.
 */
package com.pridevio.chandraconcept_school;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import com.pridevio.chandraconcept_school.endpoints.ParentEndpoints;
import com.pridevio.chandraconcept_school.listeners.ResponseListener;
import com.pridevio.chandraconcept_school.tasks.JsonPostTask;

public class Changepassword extends Activity {
    // Defining Variables
    String databaseDir = "";
    String dbName = "SchoolParent";
    String dbPath;
    SQLiteDatabase readDb, writeDb;
    EditText passwordInput, confirmInput;
    TextView submitButton, backButton;
    String password, confirmPassword;
    /**
     * Read once in onCreate, so a later change in connectivity is not seen; while false, the
     * submit button does nothing at all.
     */
    boolean isConnected;
    String studentId, schoolId, userEmail;

    /**
     * Posts Model to Url on a JsonPostTask and handles the reply in the listener callback. A parse
     * error or missing key is caught and logged, which leaves both the database and the
     * preferences unchanged.
     */
    public void sendPasswordChange(final JSONObject Model, final String Url) {
        try {
            Log.e("url", Url);
            new JsonPostTask(this, Model, Url, new ResponseListener() {

                @Override
                public void onResponse(String response) {
                    try {
                        // A null or empty reply means the server could not be reached, so only the
                        // retry toast is shown.
                        if (response != null && !TextUtils.isEmpty(response)) {

                            try {
                                JSONObject jobResponse = new JSONObject(response);

                                // The status key name comes from the R.string.resp resource, and
                                // any value other than "success" is shown to the user as a toast.
                                String resp = jobResponse
                                        .getString(getString(R.string.resp));
                                Log.e("Values", resp);
                                if (resp.equals("success")) {

                                    // These overwrite the fields with the server's echo. If any
                                    // key is missing, getString throws into the catch before any
                                    // local write happens.
                                    schoolId = jobResponse.getString("school_id");
                                    password = jobResponse.getString("password");
                                    confirmPassword = jobResponse.getString("cpassword");

                                    // get input from edittext
                                    String pass = passwordInput.getText().toString().trim();

                                    ContentValues values = new ContentValues();

                                    // update the stored password
                                    values.put("upwd", pass.toString().trim());

                                    writeDb = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
                                    // The where clause limits the update to the row with the
                                    // smallest id; any other rows keep their old upwd.
                                    writeDb.update(
                                            "SchoolParent",
                                            values,
                                            "id=(select min(id) from SchoolParent)",
                                            null);
                                    writeDb.close();
                                    // and in the parent's saved accounts, which the student switcher copies back into that row
                                    SharedPreferences usersPrefs = getSharedPreferences("Users", MODE_PRIVATE);
                                    // A missing "user_data" key parses as an empty array, so the
                                    // loop does nothing. Every entry whose email matches
                                    // case-insensitively is updated, not just the first one. An
                                    // entry without "uemail" throws into the catch after the
                                    // database row has already changed.
                                    JSONArray accounts = new JSONArray(usersPrefs.getString("user_data", "[]"));
                                    for (int i = 0; i < accounts.length(); i++) {
                                        if (accounts.getJSONObject(i).getString("uemail").equalsIgnoreCase(userEmail))
                                            accounts.getJSONObject(i).put("upwd", pass.trim());
                                    }
                                    // commit writes synchronously, so the saved accounts are on
                                    // disk before the grid screen starts.
                                    usersPrefs.edit().putString("user_data", accounts.toString()).commit();

                                    Toast.makeText(getApplicationContext(), "Password changed successfully!",
                                            Toast.LENGTH_SHORT).show();

                                    // This activity is not finished here, so it stays on the back
                                    // stack under the grid screen.
                                    Intent intent = new Intent(Changepassword.this, GridActivity.class);
                                    startActivity(intent);

                                } else {
                                    Toast.makeText(getApplicationContext(), resp + "",
                                            Toast.LENGTH_SHORT).show();
                                    Log.e("else", resp);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("Catch", e.toString());
                            }

                        } else {
                            Toast.makeText(Changepassword.this,
                                    "Unable to contact server.Please Try Again",
                                    Toast.LENGTH_LONG).show();

                        }

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }).execute();
        } catch (Exception e2) {
            e2.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the launcher home screen instead of the previous activity.
        Intent setIntent = new Intent(Intent.ACTION_MAIN);
        setIntent.addCategory(Intent.CATEGORY_HOME);
        setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(setIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepw);
        // Defining Variables
        passwordInput = (EditText) findViewById(R.id.textView2);
        confirmInput = (EditText) findViewById(R.id.textView3);
        submitButton = (TextView) findViewById(R.id.textView4);
        backButton = (TextView) findViewById(R.id.back);
        isConnected = new NetworkChecker(getApplicationContext()).isConnected();

        // API 17 and newer read dataDir directly; older builds reach the same app data folder
        // through the files dir's parent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            databaseDir = getApplicationInfo().dataDir + "/databases/";
        } else {
            databaseDir = getFilesDir().getParentFile().getPath()
                    + "/databases/";
        }
      /* Define the Database Path */
        dbPath = databaseDir + dbName;
        /* Define the SQLite Database */
        readDb = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
        // Only the first row is read, so the table needs at least one row. If it is empty,
        // moveToFirst returns false and getString throws, and nothing in onCreate catches that.
        Cursor c = readDb
                .rawQuery(
                        "select school_id, student_id, uemail from SchoolParent",
                        null);
        c.moveToFirst();

        schoolId = c.getString(c
                .getColumnIndex("school_id"));
        studentId = c.getString(c
                .getColumnIndex("student_id"));
        userEmail = c.getString(c
                .getColumnIndex("uemail"));


        // Closing the cursor and the reading database
        c.close();
        readDb.close();


        // The on-screen back button opens the grid screen, unlike the hardware back key, which
        // goes to the launcher.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Changepassword.this, GridActivity.class);
                startActivity(intent);
            }

        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConnected) {
                    // Only emptiness is checked here; both values go to the server unchanged, and
                    // nothing here compares them.
                    if (passwordInput.getText().toString().equals("")
                            || confirmInput.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(),
                                "Fields should not be empty",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        password = passwordInput.getText().toString();
                        confirmPassword = confirmInput.getText()
                                .toString();
                        try {
                            JSONObject Model = new JSONObject();
                            Model.put("password", password);
                            Model.put("cpassword", confirmPassword);
                            Model.put("school_id", schoolId);
                            Model.put("student_id", studentId);

                            // The URL is the base link string resource followed by the endpoint
                            // path from ParentEndpoints.
                            String Url = getString(R.string.Link)
                                    + ParentEndpoints.parentChangePassword;
                            sendPasswordChange(Model, Url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

            }

        });

    }

}
