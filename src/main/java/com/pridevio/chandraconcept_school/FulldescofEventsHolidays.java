package com.pridevio.chandraconcept_school;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class FulldescofEventsHolidays extends androidx.appcompat.app.c {

        private static String databaseDir = "";
        String eventId;
        private static String tableName = "SchoolParent";
        String schoolId = "";
        SQLiteDatabase database;
        String databasePath = "";
        NetworkChecker networkChecker;
        Boolean isConnected = Boolean.valueOf(false);

        static {
            new ArrayList<>();
        }


        @Override
        public void onBackPressed ()
        {
            Intent intent = new Intent(this,  Parent_EvAndHolActivity.class);
            startActivity(intent);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.full_desc_evholidays);
            androidx.appcompat.app.a actionBar = k();
            actionBar.a(new ColorDrawable(b.f.e.a.a(this, R.color.ab_bg)));
            actionBar.a("EVENTS");
            actionBar.e(true);
            actionBar.f(true);
            actionBar.b(new ColorDrawable(0));
            actionBar.g(true);
            actionBar.c(R.drawable.back_arrow);
            actionBar.d(true);
            Bundle extras = getIntent().getExtras();
            if (extras.getString("event_id") != null) {
                this.eventId = extras.getString("event_id");
            }
            TextView titleView = findViewById(R.id.title);
            TextView startDateView = findViewById(R.id.startdate);
            TextView startTimeView = findViewById(R.id.starttime);
            TextView endDateView = findViewById(R.id.enddate);
            TextView endTimeView = findViewById(R.id.endtime);
            TextView descView = findViewById(R.id.desc);
            try {
                if (Build.VERSION.SDK_INT >= 17) {
                    databaseDir = getApplicationInfo().dataDir + "/databases/";
                } else {
                    databaseDir = getFilesDir().getParentFile().getPath() + "/databases/";
                }
                this.databasePath = databaseDir + tableName;
                this.database = database.openOrCreateDatabase(this.databasePath, null);
                Cursor cursor = this.database.rawQuery("select school_id from SchoolParent", null);
                cursor.moveToFirst();
                this.schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
                cursor.close();
                this.database.close();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            this.networkChecker = new NetworkChecker(getApplicationContext());
            this.isConnected = Boolean.valueOf(this.networkChecker.isConnected());
            if (this.isConnected.booleanValue()) {
                if (this.schoolId.length()>0&&this.eventId.length()>0) {
                }
            } else {
                Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            if (item.getItemId() == android.R.id.home)
                onBackPressed();
            return super.onOptionsItemSelected(item);
        }
}
