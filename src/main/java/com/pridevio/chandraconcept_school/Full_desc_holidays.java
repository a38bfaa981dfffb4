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

public class Full_desc_holidays extends androidx.appcompat.app.c {


    String holidayId;
    private static String tableName = "SchoolParent";
    NetworkChecker networkChecker;
    Boolean isConnected = Boolean.valueOf(false);
    private static String databaseDir = "";
    SQLiteDatabase database;
    String databasePath = "";
    String schoolId="";


    @Override
    public void onBackPressed ()
    {
        Intent intent = new Intent(this,  Parent_EvAndHolActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_desc_holidays);
        androidx.appcompat.app.a actionBar = k();
        actionBar.a(new ColorDrawable(b.f.e.a.a(this, R.color.ab_bg)));
        actionBar.a("HOLIDAYS");
        actionBar.e(true);
        actionBar.f(true);
        actionBar.b(new ColorDrawable(0));
        actionBar.g(true);
        actionBar.c(R.drawable.back_arrow);
        actionBar.d(true);
        Bundle extras = getIntent().getExtras();
        if (extras.getString("holiday_id") != null) {
            this.holidayId = extras.getString("holiday_id");
        }
        try {
            if (Build.VERSION.SDK_INT >= 17) {
                databaseDir = getApplicationInfo().dataDir + "/databases/";
            } else {
                databaseDir = getFilesDir().getParentFile().getPath() + "/databases/";
            }
            this.databasePath = databaseDir + tableName;
            this.database = SQLiteDatabase.openOrCreateDatabase(this.databasePath, null);
            Cursor cursor = this.database.rawQuery("select school_id from SchoolParent", null);
            cursor.moveToFirst();
            this.schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            cursor.close();
            this.database.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        TextView titleView = findViewById(R.id.title);
        TextView startDateView = findViewById(R.id.startdate);
        TextView Enddatetime = findViewById(R.id.enddate);
        TextView ho = findViewById(R.id.desc);
        actionBar.g(true);
        this.networkChecker = new NetworkChecker(getApplicationContext());
        this.isConnected = Boolean.valueOf(this.networkChecker.isConnected());
        if (this.isConnected.booleanValue()) {
            if (this.schoolId.length()>0&&this.holidayId.length()>0) {
            } }else {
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
