/*
 * Runs the home screen for a parent account. It reads the first row of a local SQLite table to get
 * the active school and student ids, and posts those ids to the server for student details and for
 * the school's enabled modules. The module reply picks the grid: a filtered one built through the
 * menuItems map, or the full static grid from setupMenuGrid. School details, the update prompt and
 * the rotating banner load only after the storage permission request with code 11 is granted. A
 * profile-image panel lists the accounts saved as JSON in the "Users" preferences, and picking one
 * rewrites the table row and restarts the activity.
 */
package com.pridevio.chandraconcept_school;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.pridevio.chandraconcept_school.activities.HomeWorkTabsActivity;
import com.pridevio.chandraconcept_school.activities.OnlineActivity;
import com.pridevio.chandraconcept_school.activities.ProgressnewActivity;
import com.pridevio.chandraconcept_school.adapters.ImagePagerAdapter;
import com.pridevio.chandraconcept_school.adapters.StudentGridAdapter;
import com.pridevio.chandraconcept_school.model.Report;
import com.pridevio.chandraconcept_school.model.Tag;
import com.pridevio.chandraconcept_school.listeners.ResponseListener;
import com.pridevio.chandraconcept_school.tasks.AdmissionRequestTask;
import com.pridevio.chandraconcept_school.tasks.JsonPostTask;
import com.pridevio.chandraconcept_school.api.ApiEndpoints;
import com.pridevio.chandraconcept_school.endpoints.ParentEndpoints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lucasr.twowayview.TwoWayView;

/**
 * Implements View.OnClickListener, but its onClick only logs the view id. Every visible control in
 * this screen gets its own anonymous listener instead.
 */
public class GridActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * accountPanel is the account-switch panel, hidden at start and shown when the profile image
     * is tapped. Tapping overlay or the panel hides it again. usersList shows userAdapter's rows
     * inside it.
     */
    LinearLayout accountPanel;
    RelativeLayout overlay;
    TwoWayView usersList;
    StudentGridAdapter userAdapter;

    static {
        // Runs once when the class loads, before any instance exists, so AppCompat can inflate
        // vector drawable resources on older API levels for every GridActivity.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Holds the cursor from the single-row read in onCreate. It is closed there once schoolId,
     * studentId and parentId are copied out.
     */
    Cursor cursor;
    /**
     * Holds the "id" column of the first table row. The account switch updates only the row
     * matching "id=" + parentId, so it stays "" if onCreate's query throws.
     */
    String parentId = "";
    /**
     * Both values are recomputed each time the path is built. parentTable is used as the table
     * name and also as the database file name, since databasePath = databaseDir + parentTable.
     */
    private static String databaseDir = "";
    private static String parentTable = "SchoolParent";
    String databasePath;
    /**
     * Shared connection field that several methods reopen and close in turn; no method keeps it
     * open after it returns.
     */
    SQLiteDatabase database;
    /**
     * The "Users" preferences. Key "user_data" holds a JSON array of saved accounts with
     * student_id, student_name, student_profile and the login columns copied on a switch. Logout
     * writes "empty", which makes new JSONArray(...) throw, so every reader falls into its catch
     * and skips the list.
     */
    SharedPreferences userPrefs;

    /**
     * menuColors, menuIds, menuTitles and menuIcons are parallel arrays: index i of each describes
     * one module. onCreate indexes all four by the positions of menuIds, so they must keep the
     * same length (16) and order. Example: index 9 is id "32", "TRANSPORT", "#673ab7",
     * ic_school_bus.
     */
    String[] menuColors = {"#c2185b", "#ff9800", "#00bcd4", "#cddc39", "#e91e63", "#03a9f4", "#39b885", "#4caf50", "#4caf50", "#673ab7", "#3f51b5", "#673ab7", "#1894ED", "#910691", "#018E42", "#ff9800"};
    String[] menuIds = {"23", "24", "25", "26", "27", "28", "29", "30", "31", "32", "33", "34", "39", "50", "48", "54"};
    /**
     * Maps a server module_id, as a decimal string, to its Tag of title, color and icon.
     * loadMenuModules keeps only modules whose id is a key here, and its click handler reads the
     * title back out to choose a screen.
     */
    HashMap<String, Tag> menuItems = new HashMap<>();
    /**
     * The order matters beyond display: setupMenuGrid's click handler routes by position 0 to 15.
     * Reordering these arrays changes which screen each tile opens in the fallback grid.
     */
    String[] menuTitles = {"HOMEWORK", "NOTIFICATIONS", "SHOWCASE", "TIME TABLE", "EXAM TIMETABLE", "PROFILE", "CALENDAR", "ATTENDANCE", "SETTINGS", "TRANSPORT", "FEES", "PROGRESS REPORT", "MENU", "CIRCULARS", "SUPPORT", "ONLINE CLASSES"};



    TextView schoolNameView, studentNameView;
    ImagePagerAdapter bannerAdapter;
    /**
     * Banner image addresses filled by loadSchoolDetails and handed to ImagePagerAdapter. Created
     * empty in onCreate before any request can call back.
     */
    ArrayList<String> bannerUrls;
    ExpandableHeightGridView1 menuGrid;

    /**
     * Drives banner rotation once school details arrive. It is null until then, which is why
     * onDestroy checks before cancelling.
     */
    Timer bannerTimer;
    /**
     * Copied from the first table row in onCreate and sent with every request in this screen. Both
     * stay "" if the database read throws.
     */
    String schoolId = "", studentId = "";

    /**
     * Posts {schoolId, studentId} to the trackTrip endpoint and reacts to "status". "1" opens
     * Transport with vehicle_type, plus vehicleNumber and transport_account_id when vehicle_type
     * is "2". "2" shows a bus-not-started dialog, and any other status shows a retry toast. A
     * missing key inside the "1" branch throws JSONException, which is caught and printed, so
     * nothing opens.
     */
    private void openTransport(String schoolId, String studentId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("schoolId", schoolId);
            jsonObject.put("studentId", studentId);
            String url = getString(R.string.Link) + ParentEndpoints.trackTrip;
            Log.e("url", url);
            Log.e("sending", jsonObject.toString());
            JsonPostTask jsonPostTask = new JsonPostTask(GridActivity.this, jsonObject, url, new ResponseListener() {
                @Override
                public void onResponse(String jsonResponse) {
                    // A null or empty reply is treated as a failed call and only toasts; no JSON
                    // parse is attempted.
                    if (jsonResponse != null && !TextUtils.isEmpty(jsonResponse)) {
                        try {
                            Log.e("response", jsonResponse);
                            JSONObject jsonObject = new JSONObject(jsonResponse);
                            // Example:
                            // {"status":"1","vehicle_type":"2","vehicleNumber":"V","transport_account_id":"9"}
                            // opens Transport with all three extras. With vehicle_type "1", only
                            // vehicle_type is passed.
                            if (jsonObject.getString("status").equals("1")) {
                                Intent i = new Intent(GridActivity.this, Transport.class);
                                i.putExtra("vehicle_type", jsonObject.getString("vehicle_type"));
                                if (jsonObject.getString("vehicle_type").equals("2")) {
                                    i.putExtra("vehicleNumber", jsonObject.getString("vehicleNumber"));
                                    i.putExtra("transport_account_id", jsonObject.getString("transport_account_id"));
                                }
                                startActivity(i);
                            } else if (jsonObject.getString("status").equals("2")) {
                                final Dialog dialog = new Dialog(GridActivity.this);

                                //---hiding default tittle of dialog---------------
                                Window window = dialog.getWindow();
                                // Cancelable, so back or an outside tap also closes this
                                // informational dialog.
                                dialog.setCancelable(true);
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                // requestWindowFeature must run before setContentView. Android
                                // rejects window features requested after content is added, so
                                // this order must be kept.
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.getWindow().setGravity(Gravity.CENTER);
                                dialog.setContentView(R.layout.ocnfrm_pop);
                                //---Initialization of each element in pop card-------------
                                Button ocp_btn = (Button) dialog.findViewById(R.id.ocp_button);
                                Button ignore = (Button) dialog.findViewById(R.id.ignore);
                                // The secondary button is hidden, leaving ocp_btn as the only
                                // action and making it a plain close.
                                ignore.setVisibility(View.GONE);
                                TextView tittle = (TextView) dialog.findViewById(R.id.ocp_tv1);
                                TextView message = (TextView) dialog.findViewById(R.id.ocp_tv2);
                                TextView date = (TextView) dialog.findViewById(R.id.ocp_tv3);
                                //--- Allocation of values to each element in pop card---------
                                message.setText("Bus has not started yet. Please wait! We will notify you once it starts.");
                                //-----------this will close the dialog --------
                                ocp_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            } else {
                                Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
                    }
                }
            });
            jsonPostTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows for the account panel, rebuilt from user_data on each profile-image tap. An "ADD" row
     * is appended when fewer than three accounts are saved.
     */
    ArrayList<Report> students = new ArrayList<>();

    /**
     * Sends the JSON saved under "jsonobject" in the default preferences to the given URL. Only a
     * "success" status blanks that key, so a failed or empty reply leaves it in place. onCreate
     * then resends it on the next launch with a connection.
     */
    private void clearPendingData(JSONObject jsonObject, String url) {

        AdmissionRequestTask requestTask = new AdmissionRequestTask(GridActivity.this, jsonObject, url, new ResultCallback() {

            @Override
            public void onResult(String jsonResponse) {
                if (jsonResponse != null && !jsonResponse.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonResponse);
                        String status = jsonObject.getString("status");
                        if (status.equals("success")) {
                            SharedPreferences schedule = PreferenceManager.getDefaultSharedPreferences(GridActivity.this);
                            SharedPreferences.Editor editor = schedule.edit();
                            // Writing "" is what onCreate tests for, so this stops the same
                            // payload being sent again.
                            editor.putString("jsonobject", "");
                            editor.commit();
                            Log.e("sharedpref", status);
                        } else {
                            Toast.makeText(GridActivity.this, "" + status, Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    Toast.makeText(GridActivity.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }
            }
        });
        requestTask.execute();
    }

    /**
     * Posts school_id, student_id and gcm_id, where gcm_id is the token stored under
     * "Notification" in the "FCM_Token" preferences, or "" if none. The reply updates the header,
     * refreshes the stored profile picture, may log the user out on status "9", and may open the
     * fee screen.
     */
    private void loadStudentDetails(String schoolId, String studId) {
        try {
            SharedPreferences prefs = getSharedPreferences("FCM_Token", MODE_PRIVATE);
            String Token = prefs.getString("Notification", "");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("school_id", schoolId);
            jsonObject.put("student_id", studId);
            jsonObject.put("gcm_id", Token);
            Log.e("url", ApiEndpoints.studentDetails);
            Log.e("sending", jsonObject.toString());
            String url = getString(R.string.Link) + ApiEndpoints.studentDetails;
            Log.e("url", url);
            Log.e("sending", jsonObject.toString());
            AdmissionRequestTask requestTask = new AdmissionRequestTask(GridActivity.this, jsonObject, url, new ResultCallback() {

                @Override
                public void onResult(String jsonResponse) {
                    if (jsonResponse != null && !TextUtils.isEmpty(jsonResponse)) {
                        try {
                            Log.e("response123", jsonResponse);
                            JSONObject jsonObject = new JSONObject(jsonResponse);
                            // On success the picture address is built as image_url + schoolId +
                            // "/" + image. Example: image_url "U", schoolId "7", image "a.jpg"
                            // gives "U7/a.jpg", loaded into profileImage with the duser
                            // placeholder.
                            if (jsonObject.getString("status").equals("success")) {
                                JSONObject scoolObject = jsonObject.getJSONObject("student_details");
                                studentNameView.setText(scoolObject.getString("first_name"));
                                BitmapTypeRequest<String> requestreating = Glide.with(GridActivity.this).load(scoolObject.getString("image_url") + schoolId + "/" + scoolObject.getString("image")).asBitmap();
                                requestreating.placeholder(R.drawable.duser);
                                requestreating.into(new BitmapImageViewTarget(profileImage) {
                                    @Override
                                    protected void setResource(Bitmap resource) {
                                        super.setResource(resource);
                                    }
                                });
                                // Writes the new picture address into the user_data entry whose
                                // student_id matches. The account panel and the next onCreate then
                                // show it without another request. Any parse failure here,
                                // including the "empty" value, is swallowed so the header update
                                // above still stands.
                                try {
                                    JSONArray numRoot = new JSONArray(userPrefs.getString("user_data", ""));
                                    for (int i = 0; i < numRoot.length(); i++) {
                                        JSONObject jsonObject1 = numRoot.getJSONObject(i);
                                        if (jsonObject1.getString("student_id").equals(studId)) {
                                            jsonObject1.put("student_profile", scoolObject.getString("image_url") + schoolId + "/" + scoolObject.getString("image"));
                                            SharedPreferences.Editor editor = userPrefs.edit();
                                            // JSONArray.put at an existing index replaces that
                                            // entry. The whole array is re-serialized and
                                            // committed for each matching entry.
                                            numRoot.put(i, jsonObject1);
                                            editor.putString("user_data", numRoot.toString());
                                            editor.commit();
                                        }
                                    }
                                } catch (Exception ex) {

                                }
                            } else if (jsonObject.getString("status").equals("9")) {
                                database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
                                ContentValues values = new ContentValues();
                                values.put("ulogin", "0");
                                int test = database.update(parentTable, values, "id=1", null);
                                database.execSQL("delete  from " + parentTable);
                                database.close();
                                SharedPreferences pref1 = getSharedPreferences("Users", MODE_PRIVATE); // 0 - for private mode
                                SharedPreferences.Editor editor1 = pref1.edit();
                                editor1.putString("user_data", "empty");
                                editor1.commit();
                                startActivity(new Intent(GridActivity.this, ParentLogin.class));
                                Toast.makeText(getApplicationContext(), "" + jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "" + jsonObject.getString("status"), Toast.LENGTH_LONG).show();
                            }
                            // Checked after every status branch, including the error ones. A reply
                            // without "payment_status" throws here and is caught, after the branch
                            // above has already run. "due" opens FeeCheckModule on top of this
                            // screen.
                            if (jsonObject.getString("payment_status").equals("due")) {
                                Intent i = new Intent(GridActivity.this, FeeCheckModule.class);
                                startActivity(i);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
                    }
                }
            });
            requestTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts school_id and reads "modules", an array of objects with an integer module_id. It
     * builds the filtered title, color, id and icon arrays in server order, skipping ids absent
     * from menuItems. Example: module_ids 30, 99, 23 give titles ["ATTENDANCE","HOMEWORK"] and ids
     * ["30","23"], and 99 is dropped.
     */
    private void loadMenuModules(JSONObject jsonObject, String url) {

        AdmissionRequestTask requestTask = new AdmissionRequestTask(GridActivity.this, jsonObject, url, new ResultCallback() {

            @Override
            public void onResult(String jsonResponse) {
                if (jsonResponse != null && !jsonResponse.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonResponse);
                        String status = jsonObject.getString("status");
                        if (status.equals("success")) {
                            final JSONArray jsonArray = jsonObject.getJSONArray("modules");
                            if (jsonArray.length() != 0) {
                                List<String> titles_list = new ArrayList<>();
                                List<String> colors_list = new ArrayList<>();
                                List<String> ids_list = new ArrayList<>();
                                List<Integer> icons_list = new ArrayList<>();
                                titles_list.clear();
                                colors_list.clear();
                                ids_list.clear();
                                icons_list.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    // getInt also accepts numeric strings, and "" + int turns
                                    // either form into the decimal key used in menuItems.
                                    if (menuItems.containsKey("" + jsonObject1.getInt("module_id"))) {
                                        titles_list.add(menuItems.get("" + jsonObject1.getInt("module_id")).getTitle());
                                        colors_list.add(menuItems.get("" + jsonObject1.getInt("module_id")).getColor());
                                        ids_list.add("" + jsonObject1.getInt("module_id"));
                                        icons_list.add(menuItems.get("" + jsonObject1.getInt("module_id")).getIcon());
                                    }
                                }

                                // These locals shadow the fields of the same names, so the full
                                // field arrays stay intact for setupMenuGrid's fallback.
                                String[] menuTitles = titles_list.toArray(new String[titles_list.size()]);
                                String[] menuColors = colors_list.toArray(new String[colors_list.size()]);
                                // final so the click listener below can read it. It maps a grid
                                // position back to the module id for that tile.
                                final String[] menuIds = ids_list.toArray(new String[ids_list.size()]);
                                Integer[] menuIcons = icons_list.toArray(new Integer[icons_list.size()]);

                                // If no returned id is known, or the array is empty, the full
                                // static grid is used instead. A non-success status only toasts
                                // and sets no adapter.
                                if (menuTitles.length != 0) {
                                    MenuAdapter menuAdapter = new MenuAdapter(GridActivity.this, menuTitles, R.layout.gridview_layout, menuIcons, menuColors);
                                    menuGrid.setAdapter(menuAdapter);
                                    menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                            Log.e("position", position + menuItems.get(menuIds[position]).getTitle());
                                            if (menuItems.get(menuIds[position]).getTitle().equals("HOMEWORK")) {
                                                Log.e("position", position + menuItems.get(menuIds[position]).getTitle());
                                                // Homework needs WRITE_EXTERNAL_STORAGE. Without it,
                                                // the request is made with code 0, and
                                                // onRequestPermissionsResult opens
                                                // HomeWorkTabsActivity once granted.
                                                if (hasStoragePermission()) {
                                                    Intent i1 = new Intent(GridActivity.this, HomeWorkTabsActivity.class);
                                                    startActivity(i1);
                                                } else {
                                                    requestStoragePermission();
                                                }
                                            }
                                            if (menuItems.get(menuIds[position]).getTitle().equals("NOTIFICATIONS")) {
                                                Intent i1 = new Intent(GridActivity.this, NotifTabsActivity.class);
                                                startActivity(i1);
                                            }
                                            if (menuItems.get(menuIds[position]).getTitle().equals("SHOWCASE")) {
                                                Intent i1 = new Intent(GridActivity.this, ShowCase_updated.class);
                                                startActivity(i1);
                                            }
                                            if (menuItems.get(menuIds[position]).getTitle().equals("TIME TABLE")) {
                                                Intent i1 = new Intent(GridActivity.this, TimetableUpdatedActivity.class);
                                                startActivity(i1);
                                            }
                                            if (menuItems.get(menuIds[position]).getTitle().equals("EXAM TIMETABLE")) {
                                                Intent i1 = new Intent(GridActivity.this, Examtimetable.class);
                                                startActivity(i1);
                                            }
                                            if (menuItems.get(menuIds[position]).getTitle().equals("SUPPORT")) {
                                                Intent i1 = new Intent(GridActivity.this, ParentSupportActivity.class);
                                                startActivity(i1);
                                            }
                                            if (menuItems.get(menuIds[position]).getTitle().equals("PROFILE")) {
                                                Intent i1 = new Intent(GridActivity.this, Myprofile.class);
                                                startActivity(i1);
                                            }
                                            if (menuItems.get(menuIds[position]).getTitle().equals("CALENDAR")) {
                                                Intent i1 = new Intent(GridActivity.this, Callendar_updated.class);
                                                startActivity(i1);
                                            }
                                            if (menuItems.get(menuIds[position]).getTitle().equals("ATTENDANCE")) {
                                                Intent i1 = new Intent(GridActivity.this, Attendance.class);
                                                startActivity(i1);
                                            }
                                            if (menuItems.get(menuIds[position]).getTitle().equals("SETTINGS")) {
                                                Intent i1 = new Intent(GridActivity.this, Parent_Settings.class);
                                                startActivity(i1);
                                            }
                                            // Transport makes its own network call, so
                                            // connectivity is checked first and a toast replaces
                                            // the request when offline.
                                            if (menuItems.get(menuIds[position]).getTitle().equals("TRANSPORT")) {
                                                NetworkChecker chk = new NetworkChecker(GridActivity.this);
                                                if (chk.isConnected()) {
                                                    openTransport(schoolId, studentId);
                                                } else {
                                                    Toast.makeText(GridActivity.this, "Please Turnon Internet", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                            if (menuItems.get(menuIds[position]).getTitle().equals("FEES")) {
                                                Intent i1 = new Intent(GridActivity.this, Fees_Act.class);
                                                startActivity(i1);
                                            }
                                            if (menuItems.get(menuIds[position]).getTitle().equals("PROGRESS REPORT")) {
                                                Intent i1 = new Intent(GridActivity.this, ProgressnewActivity.class);
                                                startActivity(i1);
                                            }
                                            if (menuItems.get(menuIds[position]).getTitle().equals("CONNECT")) {
                                                Intent i1 = new Intent(GridActivity.this, Connect_page.class);
                                                startActivity(i1);
                                            }
                                            if (menuItems.get(menuIds[position]).getTitle().equals("MENU")) {
                                                Intent i1 = new Intent(GridActivity.this, Menu.class);
                                                startActivity(i1);
                                            }
                                            if (menuItems.get(menuIds[position]).getTitle().equals("CIRCULARS")) {
                                                Intent i1 = new Intent(GridActivity.this, CircularsActivity.class);
                                                startActivity(i1);
                                            }
                                            if (menuItems.get(menuIds[position]).getTitle().equals("ONLINE CLASSES")) {
                                                startActivity(new Intent(getApplicationContext(), OnlineActivity.class));
                                            }
                                        }
                                    });

                                } else {
                                    setupMenuGrid();
                                }
                            } else {
                                setupMenuGrid();
                            }
                        } else {
                            Toast.makeText(GridActivity.this, "" + status, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        Log.e("Exception", ex.toString());
                        ex.printStackTrace();
                    }
                } else {
                    Toast.makeText(GridActivity.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }
            }
        });
        requestTask.execute();
    }

    /**
     * requestCode is only logged. School details, the update prompt and banners load from here
     * only if the device is connected at that moment.
     */
    private void onStoragePermissionGranted(int requestCode) {
        Log.e("xx", "" + requestCode);

        NetworkChecker chk = new NetworkChecker(getApplicationContext());
        boolean isConnected = chk.isConnected();
        if (isConnected) {
            loadSchoolDetails();
        } else {
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * True only when WRITE_EXTERNAL_STORAGE is currently granted to this app.
     */
    private boolean hasStoragePermission() {
        if (ContextCompat.checkSelfPermission(GridActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The rationale check's return value is not used, so the request is always made. Code 0 ties
     * the result to case 0 in onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                0);
    }

    /**
     * Builds a 16-character mask from input. Positions 0 to 11 become '*', with a space after
     * positions 3, 7 and 11, and positions 12 to 15 copy input's own characters. The result is
     * "**** **** **** " followed by the last four characters of input, which is then logged.
     */
    public void logMaskedNumber() {
        int count = 0;
        String input = "1234567890987654";
        StringBuilder output = new StringBuilder();
        while (count < 16) {
            if (count == 12 || count == 13 || count == 14 || count == 15) {
                output.append(input.charAt(count));
            } else {
                output.append("*");
                if (count == 3) {
                    output.append(" ");
                }
                if (count == 7) {
                    output.append(" ");
                }
                if (count == 11) {
                    output.append(" ");
                }
            }
            count++;
        }
        Log.e("number", output.toString());
    }

    /**
     * Recomputes the database path, then reads school_name, school_id, student_id and student_name
     * from every row. Each row becomes a Report through setSchoolId, setStudentName,
     * ignoreSchoolName and ignoreStudentId. It opens and closes its own connection through the
     * shared database field.
     */
    public List<Report> loadStudentsFromDb() {
        // Both branches give the app's data directory plus "/databases/": dataDir is used from API
        // 17, and the files directory's parent below that.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
            databaseDir = getApplicationInfo().dataDir + "/databases/";
        else
            databaseDir = getFilesDir().getParentFile().getPath() + "/databases/";

        databasePath = databaseDir + parentTable;
        database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
        Cursor cursor = database.rawQuery("SELECT * FROM " + parentTable, null);

        List<Report> studentList = new ArrayList<>();

        // row count only; the rows hold stored passwords
        Log.e("getting", "" + cursor.getCount());

        // The do-while reads the current row before testing moveToNext, so the table must hold at
        // least one row. On an empty table, reading the cursor throws.
        cursor.moveToFirst();
        do {
            Report report = new Report();
            report.ignoreSchoolName(cursor.getString(cursor.getColumnIndex("school_name")));
            report.setSchoolId(cursor.getString(cursor.getColumnIndex("school_id")));
            report.ignoreStudentId(cursor.getString(cursor.getColumnIndex("student_id")));
            report.setStudentName(cursor.getString(cursor.getColumnIndex("student_name")));
            studentList.add(report);
        } while (cursor.moveToNext());

        cursor.close();
        database.close();
        Log.e("student_datas", "" + students.size());
        return studentList;

    }

    /**
     * Back sends the user to the device home screen and finishes this activity, rather than
     * returning to whatever activity is under it.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();

    }

    /**
     * Only logs the clicked view's id; no view in this class registers this activity as its
     * listener.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        Log.e("view_id", "" + viewId);
    }

    /**
     * Order matters here: profileImage is found before the user_data loop and loadStudentDetails
     * use it, and menuItems is filled before loadMenuModules' callback looks ids up. schoolId and
     * studentId are read from the database before any request that sends them.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        logMaskedNumber();
        userPrefs = getSharedPreferences("Users", MODE_PRIVATE);
        getSupportActionBar().hide();
        profileImage = (ImageView) findViewById(R.id.circularImageView);
        // Code 11 asks for write and read storage together. The result handler checks only
        // grantResults[0], the write permission, and loads school details from there.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 11);
        ColorDrawable cd = new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg));
        bannerPager = findViewById(R.id.cvp);
        menuGrid = findViewById(R.id.gridview);
        menuGrid.setExpanded(true);
        schoolNameView = findViewById(R.id.sc_name);
        studentNameView = findViewById(R.id.std_name);
        bannerUrls = new ArrayList<>();
        String id = getIntent().getStringExtra("notification_id");

        NetworkChecker chk = new NetworkChecker(GridActivity.this);
        boolean isConnected = chk.isConnected();
        if (isConnected) {
            // A payload left under "jsonobject" in the default preferences is replayed on each
            // online launch until the server answers "success". Malformed JSON is silently
            // ignored.
            SharedPreferences schedule = PreferenceManager.getDefaultSharedPreferences(this);
            String data = schedule.getString("jsonobject", "");
            if (!data.equals("")) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(schedule.getString("jsonobject", ""));
                    Log.e("jsonObject1", jsonObject.toString());
                    clearPendingData(jsonObject, getString(R.string.Link) + ParentEndpoints.updateNotificationStatus);
                } catch (JSONException ignored) {
                }
            }
        }
        // Folds the parallel field arrays into menuItems, keyed by module id, so loadMenuModules
        // can turn server ids into tiles.
        for (int i = 0; i < menuIds.length; i++) {
            Tag tag = new Tag();
            tag.setIcon(menuIcons[i]);
            tag.setTitle(menuTitles[i]);
            tag.setColor(menuColors[i]);
            menuItems.put(menuIds[i], tag);
        }
        Log.e("sizzzze", "" + menuItems.size());

        // Reads the first table row for the active account. Any failure, such as a missing table
        // or an empty result, is caught so the screen still builds with "" ids.
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
                databaseDir = getApplicationInfo().dataDir + "/databases/";
            else
                databaseDir = getFilesDir().getParentFile().getPath() + "/databases/";

            databasePath = databaseDir + parentTable;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            cursor = database.rawQuery("select id,school_name,school_id,student_name,student_id,gcm_id,uemail,upwd,utype,mute,ulogin,class_id,class_type from " + parentTable, null);
            // row count only; the rows hold stored passwords
            Log.e("schol_name", "" + cursor.getCount());
            cursor.moveToFirst();

            parentId = cursor.getString(cursor.getColumnIndex("id"));
            String name = cursor.getString(cursor.getColumnIndex("school_name"));
            // The header shows the app_name resource, not the school_name column read just above.
            schoolNameView.setText(getResources().getString(R.string.app_name));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));

            studentNameView.setText(cursor.getString(cursor.getColumnIndex("student_name")));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));

            cursor.close();
            database.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        usersList = (TwoWayView) findViewById(R.id.users_list);
        overlay = (RelativeLayout) findViewById(R.id.Relativelayout);
        accountPanel = (LinearLayout) findViewById(R.id.root_layout);
        // Hidden at start; profileImage's listener shows it.
        accountPanel.setVisibility(View.GONE);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accountPanel.setVisibility(View.GONE);
            }
        });
        // Before the server replies, this shows the cached name and picture for the entry matching
        // studentId. If user_data is "empty" or missing, the parse throws and the header keeps the
        // database name.
        try {
            JSONArray numRoot = new JSONArray(userPrefs.getString("user_data", ""));
            for (int i = 0; i < numRoot.length(); i++) {
                JSONObject jsonObject = numRoot.getJSONObject(i);
                if (jsonObject.getString("student_id").equals(studentId)) {
                    studentNameView.setText(jsonObject.getString("student_name"));
                    DrawableTypeRequest<String> requestreating = Glide.with(this).load(jsonObject.getString("student_profile"));
                    requestreating.centerCrop();
                    requestreating.dontAnimate();
                    requestreating.placeholder(R.drawable.duser);
                    requestreating.into(profileImage);
                    jsonObject.getString("student_profile");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        loadStudentDetails(schoolId, studentId);
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap rebuilds students from the latest user_data, so pictures saved by
                // loadStudentDetails appear here.
                accountPanel.setVisibility(View.VISIBLE);
                try {
                    JSONArray numRoot = new JSONArray(userPrefs.getString("user_data", ""));
                    students.clear();
                    for (int i = 0; i < numRoot.length(); i++) {
                        JSONObject jsonObject = numRoot.getJSONObject(i);

                        Report report = new Report();
                        report.setPhoto(jsonObject.getString("student_profile"));
                        report.setStudentName(jsonObject.getString("student_name"));
                        students.add(report);

                        Log.e("student_datas", report.getPhoto() + "\n" + students.get(i).getStudentName());
                    }
                    // Example: two saved accounts give three rows, the last being "ADD"; three
                    // saved accounts give no "ADD" row.
                    if (students.size() < 3) {
                        Report report = new Report();
                        report.setPhoto("add");
                        report.setStudentName("ADD");
                        students.add(report);
                    }
                    userAdapter = new StudentGridAdapter(GridActivity.this, R.layout.user_item, students, "");
                    usersList.setAdapter(userAdapter);
                    usersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            if (!students.get(i).getStudentName().equals("ADD")) {
                                // Also recomputes databasePath before the update below uses it.
                                List<Report> demoStudentList = loadStudentsFromDb();
                                ContentValues values = new ContentValues();
                                try {
                                    values.put("school_id", numRoot.getJSONObject(i).getString("school_id"));
                                    values.put("uemail", numRoot.getJSONObject(i).getString("uemail"));
                                    values.put("upwd", numRoot.getJSONObject(i).getString("upwd"));
                                    values.put("utype", numRoot.getJSONObject(i).getString("utype"));
                                    values.put("mute", numRoot.getJSONObject(i).getString("mute"));
                                    values.put("ulogin", numRoot.getJSONObject(i).getString("ulogin"));
                                    values.put("school_name", numRoot.getJSONObject(i).getString("school_name"));
                                    values.put("student_name", numRoot.getJSONObject(i).getString("student_name"));
                                    values.put("student_id", numRoot.getJSONObject(i).getString("student_id"));
                                    values.put("class_id", numRoot.getJSONObject(i).getString("class_id"));
                                    values.put("class_type", numRoot.getJSONObject(i).getString("class_type"));
                                    values.put("gcm_id", numRoot.getJSONObject(i).getString("gcm_id"));
                                    database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
                                    String match = "id=" + parentId;
                                    int test = database.update(parentTable, values, match, null);
                                    database.close();
                                    loadStudentsFromDb();
                                    startActivity(new Intent(GridActivity.this, GridActivity.class));
                                    finish();

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                // The "ADD" row opens ParentLogin with "home"="true" to add
                                // another account.
                                accountPanel.setVisibility(View.GONE);
                                startActivity(new Intent(GridActivity.this, ParentLogin.class).putExtra("home", "true"));
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                accountPanel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        accountPanel.setVisibility(View.GONE);
                    }
                });

            }

        });
        // Pairs each field title with its icon resource id, stored as strings under "imgnames" and
        // "images".
        List<Map<String, String>> options = new ArrayList<>();
        for (int i = 0; i < menuIcons.length; i++) {
            Map<String, String> optionsMap = new HashMap<>();
            optionsMap.put("imgnames", menuTitles[i]);
            optionsMap.put("images", Integer.toString(menuIcons[i]));
            options.add(optionsMap);
        }


        NetworkChecker chk1 = new NetworkChecker(GridActivity.this);
        boolean isConnected1 = chk1.isConnected();
        // Online, the school's module list is requested. Offline, a dialog offers Wi-Fi settings,
        // or finishAffinity closes every activity in this task.
        if (isConnected1) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("school_id", schoolId);
                Log.e("jsonObject", jsonObject.toString());
                loadMenuModules(jsonObject, getResources().getString(R.string.Link) + "get-school-menu.php");
            } catch (Exception ex) {
                Log.e("Exception", ex.toString());
            }
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(GridActivity.this);
            dialog.setMessage("Do You want to Check?");
            dialog.setTitle("No Internet Connection");
            dialog.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                        }
                    });
            dialog.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finishAffinity();
                        }
                    });
            dialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Applies the left-slide animation pair whenever this screen pauses.
        overridePendingTransition(R.anim.anim_slide_in_left,
                R.anim.anim_slide_out_left);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Code 0 is the homework request, and code 11 is onCreate's storage request. Code 16, the
        // follow-up read request, has no case and is ignored.
        switch (requestCode) {

            case 0:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    startActivity(new Intent(GridActivity.this, HomeWorkTabsActivity.class));
                break;
            case 11: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Records 1 for granted, or 2 below for denied, under "write_sdcard" in the
                    // permissions preferences. Denial leaves school details, the update prompt and
                    // banners unloaded.
                    getSharedPreferences("Pridevio_ParentPerms", MODE_PRIVATE).edit().putInt("write_sdcard", 1).commit();
                    onStoragePermissionGranted(0);

                    // Asks for read access separately with code 16, unless the system says a
                    // rationale should be shown first.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 16);
                    }
                } else {
                    getSharedPreferences("Pridevio_ParentPerms", MODE_PRIVATE).edit().putInt("write_sdcard", 2).commit();
                    Toast.makeText(this, "You have denied the permission required to use gallery", Toast.LENGTH_LONG).show();

                }
            }
            break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the right-slide animation pair on each resume.
        overridePendingTransition(R.anim.anim_slide_in_right,
                R.anim.anim_slide_out_right);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Timer thread so it no longer posts page changes for a destroyed activity.
        if (bannerTimer != null) bannerTimer.cancel();
    }

    ImageView profileImage;
    ViewPager bannerPager;

    /**
     * Posts school_id to the schoolDetails endpoint. The reply is accepted only when the key named
     * by R.string.resp equals "1". It may then show an update dialog, after which it fills
     * bannerUrls and starts the banner rotation.
     */
    public void loadSchoolDetails() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("school_id", schoolId);
            String url = getString(R.string.Link) + ParentEndpoints.schoolDetails;
            Log.e("url", url);
            Log.e("sending", jsonObject.toString());
            JsonPostTask jsonPostTask = new JsonPostTask(GridActivity.this, jsonObject, url, new ResponseListener() {
                @Override
                public void onResponse(String jsonResponse) {
                    try {
                        if (jsonResponse != null && !TextUtils.isEmpty(jsonResponse)) {
                            try {
                                Log.e("school_details", jsonResponse);
                                JSONObject jsonObject = new JSONObject(jsonResponse);
                                if (jsonObject.getString(getString(R.string.resp)).equals("1")) {
                                    JSONObject schoolObject = jsonObject.getJSONObject("schoolDetails");
                                    // Update logic: with app_update_status "Yes", the installed
                                    // versionCode, as a string, is compared with app_version. Any
                                    // mismatch shows the dialog; example: versionCode 12 and
                                    // app_version "13" show it, "12" does not. Force "Yes" gives a
                                    // non-cancelable dialog with no dismiss button, and force "No"
                                    // keeps the ignore button, which dismisses it.
                                    if (jsonObject.getJSONObject("schoolDetails").has("app_update_status")) {
                                        String app_update_status = jsonObject.getJSONObject("schoolDetails").getString("app_update_status");
                                        // If app_update_status is present but
                                        // app_force_update_status is not, this throws. The outer
                                        // catch then skips the banner setup below as well.
                                        String force_update = jsonObject.getJSONObject("schoolDetails").getString("app_force_update_status");
                                        if (app_update_status.equals("Yes")) {
                                            if (force_update.equals("Yes")) {
                                                if (jsonObject.getJSONObject("schoolDetails").has("app_version")) {
                                                    PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                                    int versionNumber = pinfo.versionCode;
                                                    if (!("" + versionNumber).equals(jsonObject.getJSONObject("schoolDetails").getString("app_version"))) {
                                                        //---hiding default tittle of dialog---------------
                                                        final Dialog dialog = new Dialog(GridActivity.this);
                                                        Window window = dialog.getWindow();
                                                        dialog.setCancelable(false);
                                                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                        dialog.getWindow().setGravity(Gravity.CENTER);
                                                        dialog.setContentView(R.layout.ocnfrm_pop);
                                                        //---Initialization of each element in pop card-------------
                                                        Button ocp_btn = (Button) dialog.findViewById(R.id.ocp_button);
                                                        Button ignore = (Button) dialog.findViewById(R.id.ignore);
                                                        ignore.setVisibility(View.GONE);
                                                        ocp_btn.setText("Download");
                                                        TextView tittle = (TextView) dialog.findViewById(R.id.ocp_tv1);
                                                        TextView message = (TextView) dialog.findViewById(R.id.ocp_tv2);
                                                        TextView date = (TextView) dialog.findViewById(R.id.ocp_tv3);
                                                        //--- Allocation of values to each element in pop card---------
                                                        message.setText("You have an app Update please download the latest version from Playstore");
                                                        // opens the store page of this app
                                                        ocp_btn.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                final String appPackageName = getPackageName();
                                                                try {
                                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                                                } catch (android.content.ActivityNotFoundException anfe) {
                                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                                                }
                                                            }
                                                        });
                                                        dialog.show();
                                                    }
                                                }
                                            } else if (force_update.equals("No")) {
                                                if (jsonObject.getJSONObject("schoolDetails").has("app_version")) {
                                                    PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                                    int versionNumber = pinfo.versionCode;
                                                    if (!("" + versionNumber).equals((jsonObject.getJSONObject("schoolDetails").getString("app_version")))) {
                                                        //---hiding default tittle of dialog---------------
                                                        final Dialog dialog = new Dialog(GridActivity.this);
                                                        Window window = dialog.getWindow();
                                                        dialog.setCancelable(false);
                                                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                        dialog.getWindow().setGravity(Gravity.CENTER);
                                                        dialog.setContentView(R.layout.ocnfrm_pop);
                                                        //---Initialization of each element in pop card-------------
                                                        Button ocp_btn = (Button) dialog.findViewById(R.id.ocp_button);
                                                        Button ignore = (Button) dialog.findViewById(R.id.ignore);
                                                        ocp_btn.setText("Download");
                                                        TextView tittle = (TextView) dialog.findViewById(R.id.ocp_tv1);
                                                        TextView message = (TextView) dialog.findViewById(R.id.ocp_tv2);
                                                        TextView date = (TextView) dialog.findViewById(R.id.ocp_tv3);
                                                        //--- Allocation of values to each element in pop card---------
                                                        message.setText("You have an app Update please download the latest version from Playstore");
                                                        //-----------this will close the dialog --------
                                                        ignore.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                        ocp_btn.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                final String appPackageName = getPackageName();
                                                                try {
                                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                                                } catch (android.content.ActivityNotFoundException anfe) {
                                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                                                }
                                                            }
                                                        });
                                                        dialog.show();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // banner_images is a comma-separated list of names, each
                                    // prefixed with the top-level image_url. Example: image_url
                                    // "U" and "a.jpg,b.jpg" give ["Ua.jpg","Ub.jpg"]. Otherwise
                                    // the "images" array is used as is.
                                    if (!(schoolObject.isNull("banner_images"))) {
                                        for (int i = 0; i < (schoolObject.getString("banner_images")).split(",").length; i++) {
                                            bannerUrls.add(jsonObject.getString("image_url") + ((schoolObject.getString("banner_images")).split(",")[i]));
                                        }
                                    } else {
                                        JSONArray imagesArray = jsonObject.getJSONArray("images");
                                        if (imagesArray.length() == 0) {
                                            // An empty images array still adds one fixed entry, so
                                            // the pager has one page.
                                            bannerUrls.add("asdfgg");
                                        } else {
                                            try {
                                                for (int i = 0; i < imagesArray.length(); i++) {
                                                    bannerUrls.add(imagesArray.get(i).toString());
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }

                                    bannerAdapter = new ImagePagerAdapter(GridActivity.this, bannerUrls);
                                    bannerPager.setAdapter(bannerAdapter);

                                    // The Timer runs its tasks on its own thread. Each tick
                                    // therefore posts runnableDrawer to this Handler, bound to the
                                    // thread that created it here, and the pager is changed there.
                                    final Handler handler = new Handler();
                                    final Runnable runnableDrawer = new Runnable() {
                                        @Override
                                        public void run() {
                                            // Wraps before showing, then advances. Example: with 3
                                            // pages, ticks show 0, 1, 2, 0, 1, and so on, the
                                            // first at 600 ms and then every 4000 ms.
                                            if (bannerIndex == bannerAdapter.getCount()) {
                                                bannerIndex = 0;
                                            }
                                            bannerPager.setCurrentItem(bannerIndex++, true);
                                        }
                                    };
                                    bannerTimer = new Timer();
                                    bannerTimer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            handler.post(runnableDrawer);
                                        }
                                    }, 600, 4000);

                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            Toast.makeText(GridActivity.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            jsonPostTask.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Next banner page to show, shared by runnableDrawer across ticks. It never exceeds the
     * adapter's count, because of the wrap check.
     */
    int bannerIndex = 0;

    /**
     * Same order and length as menuIds, menuTitles and menuColors; index i is the icon for module
     * menuIds[i].
     */
    Integer[] menuIcons = {
            R.drawable.ic_homework,
            R.drawable.ic_inotification,
            R.drawable.ic_showcase,
            R.drawable.ic_timetable,
            R.drawable.ic_exam_timetable,
            R.drawable.ic_suser,
            R.drawable.ic_icalendar,
            R.drawable.ic_attendance,
            R.drawable.ic_ssettings,
            R.drawable.ic_school_bus,
            R.drawable.rupee,
            R.drawable.ic_preport,
            R.drawable.menu,
            R.drawable.circular_icon,
            R.drawable.support_icon,
            R.drawable.parent_online};

    /**
     * Builds the full 16-tile grid from the field arrays and routes taps by position. Here
     * Homework opens Parent_Homework without a permission check and Time Table opens Timetable,
     * unlike the filtered grid's HomeWorkTabsActivity and TimetableUpdatedActivity.
     */
    public void setupMenuGrid() {
        MenuAdapter menuAdapter = new MenuAdapter(GridActivity.this, menuTitles, R.layout.gridview_layout, menuIcons, menuColors);
        menuGrid.setAdapter(menuAdapter);
        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (position == 0) {
                    Intent i1 = new Intent(GridActivity.this, Parent_Homework.class);
                    startActivity(i1);
                }
                if (position == 1) {
                    Intent i1 = new Intent(GridActivity.this, NotifTabsActivity.class);
                    startActivity(i1);
                }
                if (position == 2) {
                    Intent i1 = new Intent(GridActivity.this, ShowCase_updated.class);
                    startActivity(i1);
                }
                if (position == 3) {
                    Intent i1 = new Intent(GridActivity.this, Timetable.class);
                    startActivity(i1);
                }
                if (position == 4) {
                    Intent i1 = new Intent(GridActivity.this, Examtimetable.class);
                    startActivity(i1);
                }
                if (position == 5) {
                    Intent i1 = new Intent(GridActivity.this, Myprofile.class);
                    startActivity(i1);
                }
                if (position == 6) {
                    Intent i1 = new Intent(GridActivity.this, Callendar_updated.class);
                    startActivity(i1);
                }
                if (position == 7) {
                    Intent i1 = new Intent(GridActivity.this, Attendance.class);
                    startActivity(i1);
                }
                if (position == 8) {
                    Intent i1 = new Intent(GridActivity.this, Parent_Settings.class);
                    startActivity(i1);
                }
                // Position 9 is Transport, which needs connectivity for openTransport's request.
                if (position == 9) {
                    NetworkChecker chk = new NetworkChecker(GridActivity.this);
                    boolean isConnected = chk.isConnected();
                    if (isConnected) {
                        openTransport(schoolId, studentId);

                    } else {
                        Toast.makeText(GridActivity.this, "Please Turnon Internet", Toast.LENGTH_LONG).show();
                    }
                }
                if (position == 10) {
                    Intent i1 = new Intent(GridActivity.this, Fees_Act.class);
                    startActivity(i1);
                }
                if (position == 11) {

                    Intent i1 = new Intent(GridActivity.this, ProgressnewActivity.class);
                    startActivity(i1);
                }
                if (position == 12) startActivity(new Intent(GridActivity.this, Menu.class));
                if (position == 13) startActivity(new Intent(GridActivity.this, CircularsActivity.class));
                if (position == 14) startActivity(new Intent(GridActivity.this, ParentSupportActivity.class));
                if (position == 15) startActivity(new Intent(GridActivity.this, OnlineActivity.class));
            }
        });
    }

    /**
     * Shows one tile per title. icons and colors must be at least as long as titles, because
     * getView indexes all three by position. getView always inflates R.layout.gridview_layout.
     */
    private class MenuAdapter extends BaseAdapter {
        Context context;
        String[] titles;
        Integer[] icons;
        String[] colors;

        public MenuAdapter(Context context, String[] titles, int resource, Integer[] icons, String[] colors) {
            this.context = context;
            this.titles = titles;
            this.colors = colors;
            this.icons = icons;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself; routing reads titles and ids from the enclosing arrays,
            // not from items.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A new view is inflated only when the grid has none to recycle. Its holder is cached
            // in the tag so later binds skip findViewById.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.gridview_layout, viewGroup, false);
                viewHolder.icon = (ImageView) view.findViewById(R.id.images);
                viewHolder.title = (TextView) view.findViewById(R.id.imgnames);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.icon.setImageResource(icons[position]);
            viewHolder.title.setText(titles[position]);
            // Color.parseColor needs a form such as "#RRGGBB" and throws IllegalArgumentException
            // for anything it cannot parse.
            viewHolder.title.setTextColor(Color.parseColor(colors[position]));
            return view;
        }
    }

    /**
     * Caches the two child views of one grid tile so MenuAdapter.getView can rebind recycled views
     * directly.
     */
    static class ViewHolder {
        TextView title;
        ImageView icon;
    }
}
