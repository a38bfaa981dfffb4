/*
 * Shows the signed-in student's profile. onCreate reads the school and student ids from the first
 * row of the local SchoolParent SQLite table. If NetworkChecker reports a connection at that
 * moment, loadProfile posts those ids as JSON through JsonPostTask and fills the text views and
 * the circular avatar from the reply; the avatar bitmap arrives through Glide into the imageTarget
 * field. Gallery and camera pickers use request codes 0 and 100, which onActivityResult tells
 * apart. When permission request 11 or 12 returns, the grant state is saved to the
 * "Pridevio_ParentPerms" preferences before the gallery or camera opens. photoUri is saved under
 * "file_uri" so it survives the activity being recreated while the camera is in front.
 */
package com.pridevio.chandraconcept_school;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pridevio.chandraconcept_school.endpoints.ParentEndpoints;
import com.pridevio.chandraconcept_school.listeners.ResponseListener;
import com.pridevio.chandraconcept_school.tasks.JsonPostTask;
import com.pridevio.chandraconcept_school.views.CircularImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class Myprofile extends AppCompatActivity {

    CircularImageView profileImageView;
    ImageView backImageView,settingsImageView;
    TextView classNameView,parentEmailView,dobView,firstNameView,lastNameView,phoneView,changePasswordView;
    /**
     * Opened and closed within onCreate only; no other method uses it while it is open.
     */
    public SQLiteDatabase database;
    /**
     * Starts empty and gets the databases directory appended once in onCreate, which ends in "/".
     */
    String databasesDir = "";
    /**
     * File URI handed to the camera as its output target; the camera result carries no data, so
     * this field is the only record of where the picture went.
     */
    private Uri photoUri;
    /**
     * schoolId and studentId come first from SQLite, then loadProfile overwrites them with the
     * values the server echoes back.
     */
    String dbFilePath,schoolId,studentId;
    String databaseName = "SchoolParent";
    /**
     * Snapshot taken once in onCreate; it is not refreshed later.
     */
    boolean hasInternet;
    /**
     * Glide hands the decoded bitmap to this target, which pushes it straight into the circular
     * view.
     */
    private SimpleTarget<Bitmap> imageTarget = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            profileImageView.setImageBitmap(resource);
        }
    };

    static {
        // allow vector drawables to be loaded from resources
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen and opens GridActivity, so back always lands on the grid rather
        // than on whatever screen was underneath.
        finish();
        startActivity(new Intent(Myprofile.this,GridActivity.class));
    }
    /**
     * Builds a timestamped JPEG path in the "Pridevio_Parent_pics" folder of external storage,
     * creating the folder first if needed. It returns null if the folder cannot be created, or for
     * any type other than 1.
     */
    private static File getOutputMediaFile(int type) {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "Pridevio_Parent_pics");
        File mediaFile = null;
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // The timestamp has one-second resolution, so two calls within the same second produce the
        // same "IMG_yyyyMMdd_HHmmss.jpg" name.
        String imageTimeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + imageTimeStamp + ".jpg");
        }
        return mediaFile;
    }
    private void launchCamera() {
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // Stored before launching so that onActivityResult (request 100), or onCreate after
        // recreation, can find the captured file.
        photoUri = getOutputFileUri(1); // create a file to save the image
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri); // set the image file name
        // start the image capture Intent
        startActivityForResult(intent, 100);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the camera's file, saved in onSaveInstanceState when the app was stopped for the camera
        if (savedInstanceState != null) photoUri = savedInstanceState.getParcelable("file_uri");
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        ab.hide();
        setContentView(R.layout.profile);
        backImageView=(ImageView)findViewById(R.id.backimage);
        // This icon only finishes the activity, whereas the hardware back key also opens
        // GridActivity.
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        settingsImageView=(ImageView)findViewById(R.id.settings);
        settingsImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Myprofile.this,Parent_Settings.class));
            }
        });

        firstNameView=(TextView)findViewById(R.id.fname);
        lastNameView=(TextView)findViewById(R.id.lname);
        phoneView=(TextView)findViewById(R.id.num);
        classNameView=(TextView)findViewById(R.id.cname);
        dobView=(TextView)findViewById(R.id.date);
        parentEmailView=(TextView)findViewById(R.id.mid);
        changePasswordView=(TextView)findViewById(R.id.chgepass);
        ImageView imageView = (ImageView) findViewById(R.id.image);
        profileImageView = (CircularImageView) findViewById(R.id.circularImageView);
        NetworkChecker online=new NetworkChecker(getApplicationContext());
        // Connectivity is decided once, here; if it returns later, the profile is not fetched
        // until the activity is created again.
        hasInternet=online.isConnected();
        changePasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent intent=new Intent(Myprofile.this,Changepassword.class);
                startActivity(intent);
            }
        });

        // Both branches resolve to the app's private "<data dir>/databases/" folder; the table
        // queried below has the same name as the database file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            databasesDir += getApplicationInfo().dataDir + "/databases/";
        } else {
            databasesDir += getFilesDir().getParentFile().getPath() + "/databases/";
        }
        dbFilePath = databasesDir + databaseName;
        database = SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
        // Only the first row is read, so if several rows exist, the ids come from whichever row
        // SQLite returns first.
        Cursor c = database.rawQuery("select "+"school_id,student_id"+" from "+databaseName,null);
        c.moveToFirst();
        studentId=c.getString(c.getColumnIndex("student_id"));
        schoolId=c.getString(c.getColumnIndex("school_id"));
        c.close();
        database.close();
        // Without a connection only a toast appears, and the text views keep whatever the layout
        // defines.
        if(hasInternet){
            loadProfile();
        }
        else{
            Toast.makeText(getApplicationContext(),"No Internet",Toast.LENGTH_SHORT).show();
        }



    }

    /**
     * Request code 0 matches the gallery branch of onActivityResult; if no activity can handle the
     * pick, the exception text is shown as a long toast.
     */
    private void pickFromGallery(){
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.toString(),Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 11: {
                // An empty grantResults array, as when the request is interrupted, is treated the
                // same as a denial.
                if(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Value 1 records a grant and value 2 a denial; commit writes synchronously
                    // before the gallery opens.
                    getSharedPreferences("Pridevio_ParentPerms", MODE_PRIVATE)
                            .edit()
                            .putInt("write_sdcard", 1)
                            .commit();
                    pickFromGallery();
                }
                else {
                    getSharedPreferences("Pridevio_ParentPerms", MODE_PRIVATE)
                            .edit()
                            .putInt("write_sdcard", 2)
                            .commit();
                    Toast.makeText(this,
                            "You have denied the permission required to use gallery",
                            Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 12: {
                if(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Same bookkeeping as request 11, under the "camera" key; a grant leads
                    // straight into launchCamera.
                    getSharedPreferences("Pridevio_ParentPerms", MODE_PRIVATE)
                            .edit()
                            .putInt("camera", 1)
                            .commit();
                    launchCamera();
                }
                else {
                    getSharedPreferences("Pridevio_ParentPerms", MODE_PRIVATE)
                            .edit()
                            .putInt("camera", 2)
                            .commit();
                    Toast.makeText(this,
                            "You have denied the permission required to use gallery",
                            Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // call the super class onsave Instance state
        super.onSaveInstanceState(outState);
        // save file url in bundle
        outState.putParcelable("file_uri", photoUri);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 100 is the camera, 0 is the gallery, and any other code falls through to the
        // final toast.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                // A null photoUri means neither launchCamera nor a restored bundle supplied a
                // target, so the result is dropped silently.
                if (photoUri == null) {
                    return;
                } else {
                    String filePath = photoUri.getPath();
                    if (filePath != null) {
                        ContentResolver contentResolver = getContentResolver();
                        String mimeTypeOfFile = contentResolver.getType(photoUri);
                    }
                    else {
                        Toast.makeText(
                                getApplicationContext(),
                                "Capturing image failed", Toast.LENGTH_LONG).show();
                    }
                }

            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(
                        getApplicationContext(),
                        "User cancelled image capture", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(
                        getApplicationContext(),
                        "Sorry! Failed to capture image" + resultCode,
                        Toast.LENGTH_LONG).show();
            }
        }
        else if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    try {
                        Uri selectedImageUri = data.getData();
                        if (selectedImageUri != null) {

                            // Resolves the picked content URI to a filesystem path through the
                            // MediaStore DATA column, reading the first row of the returned
                            // cursor.
                            String[] filePath = { MediaStore.Images.Media.DATA };

                            Cursor c = getContentResolver().query( selectedImageUri, filePath, null, null, null );
                            c.moveToFirst();

                            ContentResolver contentResolver = getContentResolver();
                            String mimeTypeOfFile = contentResolver.getType(selectedImageUri);

                            int columnIndex = c.getColumnIndex( filePath[0]);
                            String picturePath = c.getString( columnIndex );
                            c.close();
                            // A null path, a path that is not an existing file, and a null URI
                            // each end in a toast; an existing file triggers no further action
                            // here.
                            if (picturePath != null) {
                                File filetobeuploaded=new File(picturePath);
                                if(filetobeuploaded.isFile()) {
                                    // nothing more to do for an existing file
                                }
                                else {
                                    Toast.makeText(
                                            getApplicationContext(),
                                            "Source File not exist ",
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                            else
                            {
                                Toast.makeText(
                                        Myprofile.this,
                                        "Sorry, Failed to upload image",
                                        Toast.LENGTH_LONG).show();

                            }
                        }
                        else
                        {
                            Toast.makeText(
                                    Myprofile.this,
                                    "Sorry, Failed to upload image",
                                    Toast.LENGTH_LONG).show();

                        }
                    }
                    catch (Exception e) {
                        // Any exception in the gallery handling, such as a failed cursor query, is
                        // only printed, and no toast appears.
                        e.printStackTrace();
                    }
                } else
                    Toast.makeText(getApplicationContext(), "Image Loading Failed",
                            Toast.LENGTH_LONG).show();
            }
            else if (resultCode == RESULT_CANCELED){
                Toast.makeText(
                        getApplicationContext(),
                        "User cancelled file upload", Toast.LENGTH_LONG)
                        .show();
            }
            else{  Toast.makeText(getApplicationContext(),
                    "Sorry! Failed to load file",
                    Toast.LENGTH_LONG).show();
            }

        }
        else{
            Toast.makeText(
                    getApplicationContext(),
                    "Unable to capture the image..Please try again",
                    Toast.LENGTH_LONG).show();
        }

    }
    public Uri getOutputFileUri(int type) {
        // Passes type straight through, so only type 1 yields a real file path.
        return Uri.fromFile(getOutputMediaFile(type));
    }
    /**
     * Posts {"school_id","student_id"} to R.string.Link plus ParentEndpoints.studentInfo. The
     * listener fills the views only when the reply field named by R.string.resp equals "success".
     * A missing key makes getString throw, and the inner catch logs it, so views set before that
     * key keep their new text while the rest stay unchanged.
     */
    public void loadProfile() {
        try{
            JSONObject requestJson=new JSONObject();
            requestJson.put("school_id",schoolId);
            requestJson.put("student_id",studentId);



                String urll=getString(R.string.Link)+ ParentEndpoints.studentInfo;
                Log.e("url", urll);
                Log.e("sending", requestJson.toString());
                JsonPostTask jsonPostTask=new JsonPostTask(Myprofile.this, requestJson, urll, new ResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            // A null or empty reply is treated as a failure to reach the server
                            // and shows a retry toast.
                            if(response!=null && !TextUtils.isEmpty(response)) {
                                Log.e("response", response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String resp = jsonObject.getString(getString(R.string.resp));
                                    if (resp.equals("success")) {
                                        // The ids are replaced with the server's copies, so they
                                        // stay in step with the displayed profile.
                                        schoolId=jsonObject.getString("school_id");
                                        studentId=jsonObject.getString("student_id");
                                        String fName=jsonObject.getString("first_name");
                                        String lName=jsonObject.getString("last_name");
                                        String DOB=jsonObject.getString("dob");
                                        String phone=jsonObject.getString("residence_phone");
                                        String className=jsonObject.getString("class_name");
                                        String parentEmail=jsonObject.getString("parent_email");
                                        classNameView.setText(className);
                                        dobView.setText(DOB);
                                        parentEmailView.setText(parentEmail);
                                        firstNameView.setText(fName);
                                        lastNameView.setText(lName);
                                        phoneView.setText(phone);
                                        String imageUrl=jsonObject.getString("image");
                                        // An empty image value shows the default "duser" drawable
                                        // directly; a non-empty one is loaded through Glide with
                                        // the same drawable as placeholder and error image.
                                        if(!imageUrl.isEmpty() && imageUrl!=null) {
                                            BitmapTypeRequest<String> request=Glide.with(Myprofile.this).load(imageUrl).asBitmap();
                                            request.placeholder(R.drawable.duser);
                                            request.error(R.drawable.duser);
                                            request.into(imageTarget);

                                        }
                                        else {
                                            profileImageView.setImageResource(R.drawable.duser);
                                        }

                                    }
                                    else{
                                        Log.e("else",resp);
                                    }
                                }
                                catch (Exception ex){
                                    ex.printStackTrace();
                                }

                            }
                            else{
                                Toast.makeText(Myprofile.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                // The request runs asynchronously, and the views are filled later, from
                // onResponse.
                jsonPostTask.execute();

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow reuses onBackPressed, so it too finishes this screen and opens
            // GridActivity before falling through to the superclass.
            case android.R.id.home:
                // app icon in action bar clicked; goto parent activity.
                this.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
