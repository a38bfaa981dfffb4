/*
 * Shows a parent's showcase screen. It styles the action bar, builds a posts URL from the Link
 * string resource, inflates header and footer views, and reads the school and student ids from the
 * first row of the local SchoolParent SQLite table. The ids go into static fields, so every
 * instance of the class shares them and they outlive this activity. Back, from either the hardware
 * key or the action bar's home arrow, closes this screen and opens GridActivity.
 */
package com.pridevio.chandraconcept_school;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class Parent_Showcase extends AppCompatActivity{

    View footerView;
    Button footer_button;
    /**
     * Static, so the path last computed by any instance stays visible to later ones; onCreate sets
     * it from the app data directory plus databaseName.
     */
    static String databasePath;
    SQLiteDatabase database;
    /**
     * Filled in onCreate and always ends in a slash, so databaseName can be appended directly.
     */
    private static String dataDirectory ="";
    private static String databaseName="SchoolParent";
    View headerView;
    static String schoolId="";
    static String studentId;
    /**
     * Full URL of get-posts.php: the Link string resource with that script name appended.
     */
    String allImages;

    public Parent_Showcase() {
    }

    @Override
    public void onBackPressed(){
        // Finishing first takes this screen off the back stack, so going back from GridActivity
        // does not return here.
        finish();
        startActivity(new Intent(Parent_Showcase.this, GridActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // resources are only reachable once the activity is attached
        allImages=getString(R.string.Link)+"get-posts.php";
        setContentView(R.layout.fb_share);
        ListView lv=(ListView)findViewById(R.id.tl_adminshowcasemainlist);
        LayoutInflater inflater1=getLayoutInflater();
        // Inflated with a null parent, so the root's layout parameters only take effect once it is
        // attached to a container.
        headerView=inflater1.inflate(R.layout.tl_header, null);
        TouchImageView img=(TouchImageView)headerView.findViewById(R.id.tl_imageView1);
        ImageView user_icon = (ImageView)headerView.findViewById(R.id.tl_imageView2);
        TextView logo_heading = (TextView)headerView.findViewById(R.id.tl_textView1);
        ArrayList<Cursor> cursorList=new ArrayList<Cursor>();
       ArrayList<String> adminNames=new ArrayList<>();
        ArrayList<String> link=new ArrayList<>();
        ArrayList<String> description=new ArrayList<>();
        ArrayList<String> category=new ArrayList<>();

       ArrayList<String> viewCounts=new ArrayList<>();
        LayoutInflater inflater2=getLayoutInflater();
        footerView=inflater2.inflate(R.layout.tl_footer, null);
        footer_button=(Button)footerView.findViewById(R.id.f_button1);
        footer_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ArrayList<String> arr2=new ArrayList<>();
        ArrayList<String> yt_title=new ArrayList<>();
        ArrayList<String> cate_title=new ArrayList<>();
        ArrayList<String> cate_content=new ArrayList<>();
        ArrayList<String> Heading=new ArrayList<>();
        ArrayList<String> Video_id=new ArrayList<>();
        ArrayList<String> likes=new ArrayList<>();
        ArrayList<String> user_who=new ArrayList<>();

        ActionBar ab=getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#27547e")));
        String title="SHOWCASE";
        ab.setTitle(title);
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        ab.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ab.setHomeButtonEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.back_arrow);
        ab.setDisplayHomeAsUpEnabled(true);
        try{
            // From API 17 the data directory comes from ApplicationInfo. Older versions use the
            // parent of the files directory, which is the same app data folder.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                dataDirectory = this.getApplicationInfo().dataDir + "/databases/";
            }
            else {
                dataDirectory=getFilesDir().getParentFile().getPath()+"/databases/";
            }
            databasePath=dataDirectory + databaseName;
            // openOrCreateDatabase creates an empty file when none exists. In that case the query
            // below fails because the table is missing, and the catch block prints the error.
            database=SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            Cursor cursor=database.rawQuery("select school_name,school_id,student_id,class_id from SchoolParent",null);
            // Only the first row is read. If the table is empty, moveToFirst returns false and
            // getString throws, which also lands in the catch and leaves schoolId and studentId
            // unchanged.
            cursor.moveToFirst();
            schoolId=cursor.getString(cursor.getColumnIndex("school_id"));
            studentId=cursor.getString(cursor.getColumnIndex("student_id"));
            Log.v("Student id ",studentId);
            Toast.makeText(getApplicationContext(),"Student id is:"+studentId,Toast.LENGTH_LONG).show();
            cursor.close();
            database.close();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            // The home arrow goes through onBackPressed so it behaves like the back key; super
            // still runs afterwards and its result is returned.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
