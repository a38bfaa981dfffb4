/*
 * Fetches a student's showcase posts from get-showcase.php and lists them. onCreate reads the
 * school, student and class ids from the first row of the local SchoolParent table and, when
 * online, loadShowcase posts them as a JSON body. In a success reply, posts with category "2"
 * (image sets) and "3" (videos) become Contact items with a thumbnail URL and title, and any other
 * category is dropped. The items and a parallel imageNames list are handed to ShowcaseAdapter2 for
 * the ListView.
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
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.pridevio.chandraconcept_school.adapters.ShowcaseAdapter2;
import com.pridevio.chandraconcept_school.model.Contact;
import com.pridevio.chandraconcept_school.listeners.ResponseListener;
import com.pridevio.chandraconcept_school.tasks.JsonPostTask;

public class ShowCase_updated extends AppCompatActivity{


        ListView showcaseList;

        SQLiteDatabase database;
        String databasePath;
        String schoolId;
        String studentId;
        String classId;
        private static String dataDirectory ="";
        private static String databaseName="SchoolParent";
        /**
         * Created in onCreate before the request is sent, because the reply callback clears and
         * refills it.
         */
        ArrayList<Contact> showcaseItems;
        /**
         * Kept in step with showcaseItems: each accepted post appends exactly one entry here. That
         * entry is the raw comma-separated images value for an image post and the thumbnail URL
         * for a video.
         */
        ArrayList<String> imageNames=new ArrayList<>();

        /**
         * Posts params to url and handles the reply in the listener. It relies on showcaseList and
         * showcaseItems being set first, which onCreate does before calling it.
         */
        private void loadShowcase(JSONObject params,String url) {
            Log.e("url",url);
            new JsonPostTask(ShowCase_updated.this, params, url, new ResponseListener() {
                @Override
                public void onResponse(String s) {
                    if ((s!=null) && (!s.equals(""))) {
                        try {
                            JSONObject responseJson=new JSONObject(s);
                            String status=responseJson.getString("status");
                            // A reply whose status is not success is ignored without any message.
                            if(status.equals("success")){
                                JSONArray posts=responseJson.getJSONArray("posts");
                                // An empty posts array shows a toast and sets no new adapter.
                                if(posts.length()==0){
                                    Toast.makeText(ShowCase_updated.this, "No Event Images Available" , Toast.LENGTH_SHORT).show();
                                }else{
                                    showcaseItems.clear();
                                    for(int i=0;i<posts.length();i++){
                                        JSONObject record=posts.getJSONObject(i);
                                        if(record.getString("category").equals("2")) {
                                            Contact contact = new Contact();
                                            // Only the first file of the comma-separated images
                                            // list is used. For images "a.jpg,b.jpg" and school id
                                            // 5, the thumbnail is the Image_url resource followed
                                            // by "5/a.jpg".
                                            contact.setThumbnail(getResources().getString(R.string.Image_url)+schoolId+"/" + record.getString("images").split(",")[0]);
                                            contact.setTitle(record.getString("title"));
                                            contact.setCategory("2");
                                            contact.setVideoLink("");
                                            imageNames.add(record.getString("images"));
                                            showcaseItems.add(contact);
                                        } else if(record.getString("category").equals("3")){
                                            Contact contact = new Contact();
                                            contact.setThumbnail("http://img.youtube.com/vi/" + record.getString("video_link") + "/0.jpg");
                                            contact.setTitle(record.getString("title"));
                                            contact.setVideoLink(record.getString("video_link"));
                                            contact.setCategory("3");
                                            showcaseItems.add(contact);
                                            imageNames.add(contact.getThumbnail());
                                        }
                                    }
                                    // A new adapter is set even when no post matched category 2 or
                                    // 3, which gives an empty list.
                                    showcaseList.setAdapter(new ShowcaseAdapter2(ShowCase_updated.this, showcaseItems , imageNames));
                                }
                            }
                        } catch (Exception e) {
                            // A missing field, such as title or images, abandons the rest of the
                            // reply; the error is only logged.
                            Log.e("Exception",e.toString());
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(ShowCase_updated.this, "Please Retry" , Toast.LENGTH_SHORT).show();
                    }
                }
            }).execute();
        }

        @Override
        public void onBackPressed(){
            finish();
            startActivity(new Intent(ShowCase_updated.this, GridActivity.class));
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_show_case_updated);

            ActionBar ab=getSupportActionBar();
            ab.setBackgroundDrawable(new ColorDrawable(androidx.core.content.ContextCompat.getColor(this, R.color.ab_bg)));
            String title="SHOWCASE";
            ab.setTitle(title);
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
            ab.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ab.setHomeButtonEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
            ab.setDisplayHomeAsUpEnabled(true);

            showcaseList=(ListView)findViewById(R.id.showcase_list);
            // to add items to the listview
            showcaseItems = new ArrayList<>();

            // If the table or its first row is missing, the exception is printed and the id fields
            // stay null.
            try{
                String ulogin="";

                String mute = "";
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                    dataDirectory = this.getApplicationInfo().dataDir + "/databases/";
                }
                else {
                    dataDirectory=getFilesDir().getParentFile().getPath()+"/databases/";
                }
                databasePath=dataDirectory + databaseName;
                database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
                Cursor cursor=database.rawQuery("select mute,ulogin,school_id,student_id,class_id from SchoolParent",null);
                cursor.moveToFirst();
                mute = cursor.getString(cursor.getColumnIndex("mute"));
                ulogin = cursor.getString(cursor.getColumnIndex("ulogin"));
                studentId=cursor.getString(cursor.getColumnIndex("student_id"));
                schoolId=cursor.getString(cursor.getColumnIndex("school_id"));
                classId=cursor.getString(cursor.getColumnIndex("class_id"));
                cursor.close();
                database.close();

            }catch(Exception e){
                e.printStackTrace();
            }

            NetworkChecker obj = new NetworkChecker(ShowCase_updated.this);
            Boolean connected = obj.isConnected();
            if(connected) {
                try {
                    // JSONObject.put with a null value removes the key, so an id that could not be
                    // read is left out of the body.
                    JSONObject params = new JSONObject();
                    params.put("school_id", schoolId);
                    params.put("class_id", classId);
                    params.put("student_id", studentId);
                    String url = getResources().getString(R.string.Link) + "get-showcase.php";
                    loadShowcase(params,url);
                }catch(Exception e){
                    Log.e("Exception",e.toString());
                }
            } else {
                Toast.makeText(ShowCase_updated.this, "You are not connected to internet" , Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item){
            switch (item.getItemId()){
                case android.R.id.home:
                    onBackPressed();
                    break;
            }
            return super.onOptionsItemSelected(item);
        }


    }
