/*
 * Reads the school and class ids from the first row of the local SchoolParent table. When the
 * device is online and both ids are non-empty, it posts them as JSON to the uploads endpoint. On a
 * "success" reply it shows the first post's title and loads that post's image into a zoomable
 * PhotoView with Glide. Back and the home arrow both finish this screen and open GridActivity. The
 * fields it uses are declared after onCreate but are assigned before fetchMenu reads them.
 */
package com.pridevio.chandraconcept_school;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import uk.co.senab.photoview.PhotoView;

import com.pridevio.chandraconcept_school.endpoints.ParentEndpoints;
import com.pridevio.chandraconcept_school.listeners.ResponseListener;
import com.pridevio.chandraconcept_school.tasks.JsonPostTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Menu extends AppCompatActivity {
    NetworkChecker connectionChecker;
    SQLiteDatabase database;
    Boolean isConnected = false;
    TextView titleView;
    PhotoView photoView;

    @Override
    public void onBackPressed() {
        // Finishes this screen before opening GridActivity, so pressing back does not return here.
        finish();
        startActivity(new Intent(this, GridActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu);
        photoView = (PhotoView) findViewById(R.id.ttimg);
        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(Menu.this, R.color.ab_bg)));
        ab.setTitle("MENU");
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        ab.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ab.setHomeButtonEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        ab.setDisplayHomeAsUpEnabled(true);
        titleView = (TextView) findViewById(R.id.title);
        try {
            // The same data-directory rule applies: application info on API 17 and later, the
            // parent of the files directory before that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databasePath = getApplicationInfo().dataDir + "/databases/";
            } else {
                databasePath = getFilesDir().getParentFile().getPath() + "/databases/";
            }
            databaseFile = databasePath + databaseName;

            // If the file or table is missing, or no row exists, the exception is caught and both
            // ids stay empty. fetchMenu is then skipped.
            database = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
            Cursor resultSet = database.rawQuery("select school_name,school_id,class_id from SchoolParent", null);
            resultSet.moveToFirst();
            String school_name = resultSet.getString(resultSet.getColumnIndex("school_name"));
            schoolId = resultSet.getString(resultSet.getColumnIndex("school_id"));
            classId = resultSet.getString(resultSet.getColumnIndex("class_id"));
            resultSet.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        connectionChecker = new NetworkChecker(getApplicationContext());
        // Connectivity is checked only once, when the screen is created.
        isConnected = connectionChecker.isConnected();
        if (isConnected) {
            // Both ids must be present; otherwise nothing is requested and no message is shown.
            if (classId.length() > 0 && schoolId.length() > 0) {
                fetchMenu();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Static, so every instance shares it; onCreate rebuilds it before opening the database.
     */
    private static String databasePath = "";
    private static String databaseName = "SchoolParent";
    String databaseFile = "";
    String schoolId = "";
    String classId = "";

    /**
     * Sends {"school_id": ..., "class_id": ...} through JsonPostTask. The reply arrives in the
     * listener below, which parses it, checks the status and fills the title and image.
     */
    public void fetchMenu() {
        try {

            final JSONObject sender = new JSONObject();
            sender.put("school_id", schoolId);
            sender.put("class_id", classId);
            String url = getString(R.string.Link) + ParentEndpoints.uploads;
            Log.e("url", url);
            Log.e("sending", sender.toString());
            JsonPostTask task = new JsonPostTask(Menu.this, sender, url, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        // A null or empty reply shows a retry message instead of parsing.
                        if (response != null && !TextUtils.isEmpty(response)) {
                            Log.e("response", response);
                            JSONObject result;

                            try {
                                result = new JSONObject(response);

                                // The status field name comes from the "resp" string resource.
                                // Only the value "success" leads to the title and image being
                                // shown; any other value does nothing.
                                if (result.getString(getString(R.string.resp)).equals("success")) {
                                    String baseimgurl = result.getString("images_path") + "/";

                                    JSONArray postArray = result.getJSONArray("posts");
                                    // The image URL is images_path, a slash, then the first post's
                                    // "uploads" value; for example "…/img" and "menu.jpg" give
                                    // "…/img/menu.jpg". An empty posts array throws here, and the
                                    // JSONException is caught below with nothing shown.
                                    baseimgurl = baseimgurl + postArray.getJSONObject(0).getString("uploads");
                                    Log.e("TimeTable", baseimgurl);
                                    try {
                                        titleView.setText(result.getJSONArray("posts").getJSONObject(0).getString("title"));
                                        // Uses the application context, so the request follows the
                                        // application's lifecycle rather than this activity's.
                                        BitmapTypeRequest<String> glide = Glide.with(Menu.this.getApplicationContext()).load(baseimgurl).asBitmap();
                                        // The background drawable stays in the PhotoView until the
                                        // bitmap arrives.
                                        glide.placeholder(R.drawable.background);
                                        glide.into(new BitmapImageViewTarget(photoView) {
                                            @Override
                                            protected void setResource(Bitmap resource) {
                                                super.setResource(resource);
                                            }
                                        });
                                    } catch (Exception e) {
                                        Log.e("imgincatchis: ", e.toString());
                                    }
                                }
                            } catch (JSONException e) {
                            }
                        } else {
                            Toast.makeText(Menu.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        }
                        return;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        return;
                    }
                }
            });
            // Starts the request; everything after it happens in the response listener.
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow reuses onBackPressed, so it also reopens GridActivity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
