/*
 * Shows the class timetable as a zoomable image fetched from the server. onCreate reads the school
 * and class ids from the first row of the local SchoolParent SQLite table and checks connectivity.
 * Only when both ids are non-empty does it post them as JSON to the timetable endpoint. On a
 * "success" reply, Glide loads the URL from the "time_table" field into the ImageView, and pinch
 * zoom is then attached. The back key and the up arrow both close this screen and open
 * GridActivity.
 */
package com.pridevio.chandraconcept_school;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.pridevio.chandraconcept_school.config.ApiEndpoints;
import com.pridevio.chandraconcept_school.listeners.ResponseListener;
import com.pridevio.chandraconcept_school.tasks.JsonPostTask;


import com.bumptech.glide.Glide;
import uk.co.senab.photoview.PhotoViewAttacher;

import org.json.JSONException;
import org.json.JSONObject;

public class TimetableUpdatedActivity extends AppCompatActivity {
    ImageView timetableImage;
    /**
     * Set once in onCreate and never rechecked afterwards.
     */
    Boolean isConnected = false;
    NetworkChecker connectionChecker;
    SQLiteDatabase database;
    private static String databaseName = "SchoolParent";
    String databaseFile = "";
    private static String databasePath = "";
    /**
     * The empty defaults matter: if the database read fails, the length check in onCreate sees
     * empty ids and skips the request.
     */
    String schoolId = "", classId = "";


    /**
     * Builds the URL from a string-resource base plus the endpoint path and sends a body such as
     * {"school_id":"…","class_id":"…"}. A null or empty reply shows a retry toast. Any status
     * other than "success" shows "No Time Table Available". Malformed JSON is swallowed without
     * any message.
     */
    private void loadTimetable() {
        try {
            String url = getString(R.string.Timetableimage) + ApiEndpoints.timetableImage;

            JSONObject jsonMain = new JSONObject();
            jsonMain.put("school_id", schoolId);
            jsonMain.put("class_id", classId);


            Log.e("url", url);
            Log.e("sending", jsonMain.toString());

            JsonPostTask jsonPostTask = new JsonPostTask(TimetableUpdatedActivity.this, jsonMain, url, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        if (response == null || TextUtils.isEmpty(response)) {
                            Toast.makeText(TimetableUpdatedActivity.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        } else {
                            Log.e("response", response);
                            try {
                                JSONObject jresponse = new JSONObject(response);

                                // Both getString calls throw JSONException when the key is absent,
                                // and the empty catch below absorbs that, so the user sees
                                // nothing.
                                if (jresponse.getString(getString(R.string.resp)).equals("success")) {
                                    String getimage = jresponse.getString("time_table");

                                    try {
                                        Glide.with(getApplicationContext()).load(getimage).into(timetableImage);


                                        // Each successful reply attaches a new PhotoViewAttacher
                                        // to the same view.
                                        setupPhotoView(timetableImage);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(TimetableUpdatedActivity.this, "No Time Table Available", Toast.LENGTH_SHORT).show();

                                }

                            } catch (JSONException e) {
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            jsonPostTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Limits zoom to between half and twice the fitted size. Both listeners have empty bodies, so
     * taps and matrix changes have no effect.
     */
    public void setupPhotoView(ImageView photoView) {
        PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(photoView);
        photoViewAttacher.setMaximumScale(2.0f);
        photoViewAttacher.setMinimumScale(0.5f);
        photoViewAttacher.setOnMatrixChangeListener(new MatrixChangeListener());

        photoViewAttacher.setOnViewTapListener(new ViewTapListener());
    }

    private class ViewTapListener implements PhotoViewAttacher.OnViewTapListener {
        @Override
        public void onViewTap(View view, float x, float y) {

        }
    }

    private class MatrixChangeListener implements PhotoViewAttacher.OnMatrixChangedListener {

        @Override
        public void onMatrixChanged(RectF rect) {

        }
    }

    @Override
    public void onBackPressed() {
        // Finishing before starting GridActivity drops this screen from the back stack, so back
        // always lands on the grid rather than the previous screen.
        finish();
        Intent intent = new Intent(TimetableUpdatedActivity.this, GridActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timetable_updated);

        final ActionBar aB = getSupportActionBar();
        aB.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        aB.setTitle("TIME TABLE");
        aB.setDisplayShowHomeEnabled(true);
        aB.setDisplayShowTitleEnabled(true);
        timetableImage = (ImageView) findViewById(R.id.timetable_image);

        aB.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        aB.setHomeButtonEnabled(true);
        aB.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        aB.setDisplayHomeAsUpEnabled(true);

        try {


            // Both branches resolve to the app's private databases folder. API 17 and later use
            // dataDir, while older versions use the parent of the files directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databasePath = getApplicationInfo().dataDir + "/databases/";
            } else {
                databasePath = getFilesDir().getParentFile().getPath() + "/databases/";
            }

            databaseFile = databasePath + databaseName;
            // If the file does not exist, an empty database is created. The query then fails on
            // the missing table, the exception is caught, and the ids stay empty.
            database = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
            Cursor cursor = database.rawQuery("select school_name,school_id,class_id from SchoolParent", null);
            // The result of moveToFirst is not checked. With no rows, the getString calls throw,
            // the catch handles it, and no request is sent.
            cursor.moveToFirst();
            cursor.getString(cursor.getColumnIndex("school_name"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            classId = cursor.getString(cursor.getColumnIndex("class_id"));

            cursor.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


        connectionChecker = new NetworkChecker(getApplicationContext());
        isConnected = connectionChecker.isConnected();
        if (isConnected) {
            // Both ids must be present, since the server request needs both of them.
            if (classId.length() > 0 && schoolId.length() > 0) {
                loadTimetable();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Routes the toolbar up arrow through onBackPressed, so it behaves exactly like the back
        // key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
