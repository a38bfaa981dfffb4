/*
 * Shows a single switch bound to the mute value. onCreate reads id, mute and student_id from the
 * first row of the local SchoolParent table and sets the switch on only when mute is "1". Each
 * toggle writes the new value to that row by id. It then writes the same value into every object
 * in the user_data JSON array of the Users preferences whose student_id matches. The two stores
 * are updated in that order.
 */
package com.pridevio.chandraconcept_school;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import org.json.JSONArray;

// The account's one setting: column mute of SchoolParent and of the student's entry in Users/user_data ("1", as ParentLogin stores it, = notifications on; "0" = off)
public class Parent_Settings extends AppCompatActivity {

    Switch notificationSwitch;
    SQLiteDatabase database;
    String databasePath;
    /**
     * This is static, so every instance shares it. It is rewritten in each onCreate before
     * databasePath is built.
     */
    private static String databaseDir = "";
    /**
     * The same name is used as the database file name and as the table name.
     */
    private static String parentTable = "SchoolParent";
    String parentId = "";
    String studentId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        ab.setTitle("SETTINGS");
        ab.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        ab.setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.parent_settings);
        notificationSwitch = (Switch) findViewById(R.id.mute_switch);

        // Defaults to on. If the database read fails before mute is assigned, the switch shows
        // checked, but a null mute column gives unchecked.
        String mute = "1";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                databaseDir = getApplicationInfo().dataDir + "/databases/";
            else
                databaseDir = getFilesDir().getParentFile().getPath() + "/databases/";
            databasePath = databaseDir + parentTable;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            Cursor cursor = database.rawQuery("select id,mute,student_id from " + parentTable, null);
            cursor.moveToFirst();
            parentId = cursor.getString(cursor.getColumnIndex("id"));
            mute = cursor.getString(cursor.getColumnIndex("mute"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            cursor.close();
            database.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.e("mute", "" + mute);
        // The switch is set before the listener is attached, so showing the stored value does not
        // trigger a write back.
        notificationSwitch.setChecked("1".equals(mute));
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    ContentValues values = new ContentValues();
                    values.put("mute", isChecked ? "1" : "0");
                    // The database was closed in onCreate, so each toggle reopens it from the
                    // saved path.
                    database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
                    // The where clause is built from parentId. If the first read failed and
                    // parentId is "", the clause is "id=", the update throws, and the toast and
                    // preference update below are skipped.
                    database.update(parentTable, values, "id=" + parentId, null);
                    database.close();
                    Toast.makeText(Parent_Settings.this, isChecked ? "Notifications on" : "Notifications off", Toast.LENGTH_SHORT).show();
                    SharedPreferences userPrefs = getSharedPreferences("Users", MODE_PRIVATE);
                    // If user_data is absent, parsing the "" default throws here. By then the
                    // database row is already updated and the toast has been shown.
                    JSONArray numRoot = new JSONArray(userPrefs.getString("user_data", ""));
                    for (int i = 0; i < numRoot.length(); i++) {
                        // The loop runs over the whole array, so each entry with this student_id
                        // gets the new value, not only the first.
                        if (numRoot.getJSONObject(i).getString("student_id").equals(studentId))
                            numRoot.getJSONObject(i).put("mute", isChecked ? "1" : "0");
                    }
                    // commit writes the preferences synchronously before the listener returns.
                    userPrefs.edit().putString("user_data", numRoot.toString()).commit();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // With no break, control falls through to the superclass call for every item.
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
