/*
 * An activity that lets a parent compose a message to the school admin or to teachers and post it
 * to the server. The spinner choice decides how recipients are added: Admin adds a fixed code,
 * while Teachers and Leave application fetch the school's teachers into the autocomplete box,
 * where each picked name adds a teacher code. School and sender ids come from the first row of the
 * local SQLite table when the activity is created. On submit, the fields are checked, and
 * sendNotification joins the collected codes into one comma-separated string and posts it with the
 * subject and body.
 */
package com.pridevio.chandraconcept_school;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.pridevio.chandraconcept_school.endpoints.ParentEndpoints;
import com.pridevio.chandraconcept_school.listeners.ResponseListener;
import com.pridevio.chandraconcept_school.tasks.JsonPostTask;

public class ComposeNotf extends AppCompatActivity {

    /**
     * Opened only inside onCreate, for the single query that loads schoolId and senderId, and
     * closed right after.
     */
    SQLiteDatabase database;
    private static String databaseDir = "";
    private static String databaseName = "SchoolParent";
    String databasePath;
    Spinner recipientSpinner;
    /**
     * The order matters: the spinner listener branches on positions 0 to 3 of this array, and
     * position 0 is the placeholder it ignores.
     */
    private String[] recipientOptions = { "Select Recipient", "Admin", "Teachers", "Leave application" };

    NetworkChecker connectivityChecker;

    AutoCompleteTextView recipientInput;
    EditText messageInput, subjectInput;
    TextView recipientsView;
    Button submitButton;

    /**
     * Maps each teacher's display name ("first last") to its teacher_id; two teachers with the
     * same full name share one key, so the later id wins.
     */
    HashMap<String, String> teacherIds = new HashMap<String, String>();
    /**
     * Set once in onCreate from NetworkChecker; the spinner and submit handlers both test this
     * stored value rather than checking again.
     */
    Boolean connected = false;
    /**
     * recipientType holds "2" or "3" once a teacher-based option is picked; the autocomplete click
     * handler adds teacher codes only for those values.
     */
    String schoolId, recipientType, senderId;
    /**
     * Display names shown in recipientsView; entries are kept across spinner changes and are never
     * removed here.
     */
    ArrayList<String> selectedRecipients = new ArrayList<String>();
    /**
     * Codes sent to the server: "1-1" for the admin and "2-" plus a teacher_id for a teacher,
     * added in the same handlers that add to selectedRecipients.
     */
    ArrayList<String> recipientCodes = new ArrayList<String>();
    ArrayList<String> teacherNames = new ArrayList<String>();

    static {
        // Allow vector drawables to be loaded from resources
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public void sendNotification() {
        try {
            String recipientString, sendTo;
            JSONObject jobj = new JSONObject();
            // The list's toString gives "[1-1, 2-7]". Removing ", " gives "[1-1,2-7]", and the
            // substring below strips the brackets to "1-1,2-7". An empty list becomes "".
            recipientString = recipientCodes.toString().replaceAll(", ", ",");
            int startIndex = recipientString.indexOf("[");
            int lastIndex = recipientString.lastIndexOf("]");
            sendTo = recipientString.substring(startIndex + 1, lastIndex);
            jobj.put("school_id", schoolId);
            jobj.put("sender_id", senderId);
            jobj.put("sendto", sendTo);
            jobj.put("subject", subjectInput.getText().toString().trim());
            jobj.put("message_body", messageInput.getText().toString().trim());
            // The base address comes from a string resource, and the endpoint path is appended to
            // it.
            String url = getString(R.string.Link) + ParentEndpoints.composeNotificationsParent;
            Log.e("url", url);
            Log.e("sending", jobj.toString());
            // The network call runs in JsonPostTask, and onResponse gets the raw body. It shows a
            // "server unreachable" toast for null or empty bodies, then compares the resp field
            // with "success".
            JsonPostTask jpt = new JsonPostTask(this, jobj, url, new ResponseListener() {
                @Override
                public void onResponse(String result) {
                    String temp;
                    try {
                        if (result != null && !TextUtils.isEmpty(result)) {
                            Log.e("response", result);
                        } else {
                            Toast toast = Toast.makeText(ComposeNotf.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG);
                            toast.show();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        // The field name is read from the R.string.resp resource. A body that
                        // isn't JSON, or lacks that field, ends the callback without any message.
                        JSONObject jObject = new JSONObject(result);
                        temp = jObject.getString(getString(R.string.resp));
                    } catch (Exception e) {
                        return;
                    }
                    try {
                        // On success, the server's word is shown and GridActivity is started. Any
                        // other value is shown as-is, and the form stays open so the user can
                        // retry.
                        if (temp.equals("success")) {
                            Toast.makeText(ComposeNotf.this, temp, Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(ComposeNotf.this, GridActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(ComposeNotf.this, temp, Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {

                        Toast.makeText(ComposeNotf.this, e.toString(), Toast.LENGTH_LONG).show();

                    }

                }
            });
            jpt.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts school_id to the teachers endpoint and, on a "success" response with a non-zero count,
     * fills teacherIds and teacherNames and attaches them to the autocomplete box. The count is
     * compared as the string "0", so a body without a count field throws and is silently dropped
     * by the final catch.
     */
    public void loadTeachers() {

        try {
            JSONObject jObject = new JSONObject();
            jObject.put("school_id", schoolId);
            String url = getString(R.string.Link) + ParentEndpoints.teachers;

            Log.e("url", url);
            Log.e("sending", jObject.toString());
            JsonPostTask jpt = new JsonPostTask(this, jObject, url, new ResponseListener() {
                @Override
                public void onResponse(String result) {
                    try {
                        if (result != null && !TextUtils.isEmpty(result)) {
                            Log.e("response", result);
                        } else {
                            Toast toast = Toast.makeText(ComposeNotf.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG);
                            toast.show();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        JSONObject jObject1 = new JSONObject(result);
                        String responce = jObject1.getString(getString(R.string.resp));
                        if (responce.equals("success")) {
                            String count = jObject1.getString("count");
                            if (!count.equals("0")) {
                                JSONArray jArray = jObject1.getJSONArray("teachers");
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject tObj = jArray.getJSONObject(i);
                                    String name = tObj.getString("first_name") + " " + tObj.getString("last_name");
                                    String id = tObj.getString("teacher_id");
                                    teacherIds.put(name, id);
                                    // Inserting at index i acts as an append only because the
                                    // spinner listener clears teacherNames before each
                                    // loadTeachers call.
                                    teacherNames.add(i, name);
                                }
                                // The adapter is built over the teacherNames list itself, using
                                // the shared row layout also used for the spinner.
                                ArrayAdapter adap = new ArrayAdapter(ComposeNotf.this, R.layout.act, R.id.ac_textView1, teacherNames);
                                recipientInput.setAdapter(adap);
                                recipientInput.setText("");
                                // A threshold of 1 shows suggestions after the first typed
                                // character.
                                recipientInput.setThreshold(1);

                            } else {

                                Toast.makeText(ComposeNotf.this, "no data found", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(ComposeNotf.this, "" + responce, Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                    }
                }
            });
            jpt.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All views are looked up after this layout is set; the ids below must exist in
        // notfcompose.
        setContentView(R.layout.notfcompose);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("COMPOSE");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);

        recipientSpinner = (Spinner) findViewById(R.id.spinnercomp);
        recipientInput = (AutoCompleteTextView) findViewById(R.id.autoselcomp);
        messageInput = (EditText) findViewById(R.id.etcompmes);
        recipientsView = (TextView) findViewById(R.id.tvtocompforto);
        subjectInput = (EditText) findViewById(R.id.tvtocompforsub);
        submitButton = (Button) findViewById(R.id.submitcomp);

        connectivityChecker = new NetworkChecker(ComposeNotf.this);
        connected = connectivityChecker.isConnected();

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ComposeNotf.this, R.layout.act, R.id.ac_textView1, recipientOptions);
        recipientSpinner.setAdapter(dataAdapter);
        try {
            // Both branches point to the app's own databases directory; the older-API branch
            // derives it from the parent of the files directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databaseDir = this.getApplicationInfo().dataDir + "/databases/";
            } else {
                databaseDir = this.getFilesDir().getParentFile().getPath() + "/databases/";
            }

            databasePath = databaseDir + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            // Only the first row is read. If the table is empty, moveToFirst returns false and
            // getString throws; the catch then leaves schoolId and senderId null, and they are
            // posted as such.
            Cursor cursor =
                    database.rawQuery("select school_id,student_id from " + databaseName, null);
            cursor.moveToFirst();
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            senderId = cursor.getString(cursor.getColumnIndex("student_id"));

            cursor.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Position 0 is the placeholder; the spinner also reports its initial selection there, so
        // nothing happens until a real option is chosen.
        recipientSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On selecting a spinner item
                String item = recipientSpinner.getSelectedItem().toString();

                // Showing selected spinner item
                if (!item.equals("Select Recipient") && position != 0) {
                    Toast.makeText(ComposeNotf.this, item + " " + String.valueOf(position), Toast.LENGTH_LONG).show();
                    // Admin: the autocomplete is hidden because the admin has one fixed code, and
                    // a second Admin pick is refused by the contains check.
                    if (position == 1) {
                        if (!selectedRecipients.contains(item)) {
                            recipientInput.setVisibility(View.GONE);
                            selectedRecipients.add(item);
                            // Admin recipient code
                            recipientCodes.add("1-1");
                            // Joins the display names as in sendNotification. For example,
                            // "[Admin, Anita Rao]" becomes "Admin, Anita Rao".
                            String temp = selectedRecipients.toString();
                            int startIndex = temp.indexOf("[");
                            int lastIndex = temp.lastIndexOf("]");
                            temp = temp.substring(startIndex + 1, lastIndex);
                            recipientsView.setText(temp);
                        } else {
                            Toast.makeText(ComposeNotf.this, "Recipient is already selected", Toast.LENGTH_LONG).show();
                        }


                    } else if (position == 2) {
                        recipientInput.setVisibility(View.VISIBLE);
                        recipientType = String.valueOf(position);
                        // The teacher data is cleared before reloading so that loadTeachers'
                        // indexed inserts start from 0. Earlier picks in selectedRecipients and
                        // recipientCodes are kept.
                        teacherIds.clear();
                        teacherNames.clear();
                        if (connected) {
                            loadTeachers();
                        } else {
                            Toast.makeText(ComposeNotf.this, "Please Check your internet connection", Toast.LENGTH_LONG).show();
                        }

                    } else if (position == 3) {
                        recipientInput.setVisibility(View.VISIBLE);
                        // Clearing the shown recipients makes the submit check refuse until a
                        // teacher is picked. Picking one then redisplays every entry still held in
                        // selectedRecipients.
                        recipientsView.setText("");
                        recipientType = String.valueOf(position);
                        subjectInput.setText("Leave application");
                        // The subject is fixed to "Leave application" and locked. Choosing another
                        // option later does not unlock it in this code.
                        subjectInput.setEnabled(false);
                        teacherIds.clear();
                        teacherNames.clear();
                        if (connected) {
                            loadTeachers();
                        } else {
                            Toast.makeText(ComposeNotf.this, "Please Check your internet connection", Toast.LENGTH_LONG).show();
                        }

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        recipientInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked suggestion's text is used as the key into teacherIds, so it must
                // match the "first last" name built in loadTeachers.
                String item = (String) parent.getItemAtPosition(position);
                if (!selectedRecipients.contains(item)) {
                    selectedRecipients.add(item);
                    String temp = selectedRecipients.toString();
                    int startIndex = temp.indexOf("[");
                    int lastIndex = temp.lastIndexOf("]");
                    temp = temp.substring(startIndex + 1, lastIndex);
                    recipientsView.setText(temp);
                    if (recipientType.equals("2") || recipientType.equals("3")) {
                        String recipientId = teacherIds.get(item);
                        recipientCodes.add("2-" + recipientId);
                    }
                } else {
                    Toast.makeText(ComposeNotf.this, "Recipient is already selected", Toast.LENGTH_LONG).show();
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // recipientsView is checked by text length, so the displayed list, not
                // recipientCodes, decides whether a recipient is present.
                if (subjectInput.length() == 0 || messageInput.length() == 0 || recipientsView.length() == 0) {
                    Toast.makeText(ComposeNotf.this, "Fields Should not be empty", Toast.LENGTH_LONG).show();
                } else {
                    if (connected) {
                        sendNotification();
                    } else {
                        Toast.makeText(ComposeNotf.this, "Please Check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up/Home button is handled, and it behaves like Back; every item still reaches
        // the superclass.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);

    }
}
