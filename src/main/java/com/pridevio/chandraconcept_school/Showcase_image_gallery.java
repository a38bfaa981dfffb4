/*
 * Shows a swipeable pager of school images named in the launching intent and lets the user save
 * the image on screen. onCreate splits the comma-separated "images" extra into imageUrls and reads
 * schoolId from the first row of the local SchoolParent table. It then hands both to the pager
 * adapter and puts a download icon in the action bar. Tapping the icon calls downloadCurrentImage,
 * which asks for storage permission first when it is missing; onRequestPermissionsResult calls it
 * again once the user grants it. With permission, the image URL is built from the Image_url
 * resource, schoolId and the current page's file name. That URL goes both to the system
 * DownloadManager (downloadImage) and to PRDownloader, whose completion callback passes the saved
 * file to openFile to pick a viewer.
 */
package com.pridevio.chandraconcept_school;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.pridevio.chandraconcept_school.adapters.ImagePagerAdapter2;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Showcase_image_gallery extends AppCompatActivity  {

    /**
     * Read from the school_id column in onCreate and used as the folder segment of every image
     * URL. It stays null if that database read throws.
     */
    String schoolId;

    ViewPager viewPager;
    /**
     * File names from the "images" extra. The pager's current item is used directly as an index
     * into this array when building a download URL.
     */
    String imageUrls[];
    TextView titleView;

    String databasePath;
    SQLiteDatabase database;
    /**
     * Static fields, so databaseDir keeps whatever path the latest onCreate computed. The two are
     * joined into databasePath.
     */
    private static String databaseName = "SchoolParent";
    private static String databaseDir = "";
    /**
     * Both are set on each downloadImage call: the system download service and the most recent
     * request handed to it.
     */
    DownloadManager downloadManager;
    DownloadManager.Request downloadRequest;


    /**
     * Queues the given URL with the system download service and returns at once. The toast only
     * confirms the request was queued, not that the file arrived.
     */
    public void downloadImage(String url) {

        Log.e("delete8","del");

        // Creates Pridevio/images under the external storage root when it is absent. The request
        // below saves into the public Pictures directory instead.
        File direct = new File(Environment.getExternalStorageDirectory() + "/Pridevio/images");

        if (!direct.exists()) {
            direct.mkdirs();
        }

        downloadManager = (DownloadManager)this.getSystemService(this.DOWNLOAD_SERVICE);

        Date dt = new Date();
        // The saved file is named after the current time, so downloads started in different
        // seconds get different names.
        SimpleDateFormat format = new SimpleDateFormat("yyMMddhhmmssMs");
        String date = format.format(dt);

        Uri downloadUri = Uri.parse(url);
        downloadRequest = new DownloadManager.Request(downloadUri);
        // Allows Wi-Fi or mobile data but not roaming, and saves to
        // Pictures/Pridevio/images/<timestamp>.jpg in shared external storage.
        downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle("Demo")
                .setDescription("Something useful. No, really.")
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "Pridevio/images/" + date + ".jpg");

        // The download id that enqueue returns is not kept, so this activity cannot track or
        // cancel the download later.
        downloadManager.enqueue(downloadRequest);

        Toast.makeText(this, "downloading...", Toast.LENGTH_SHORT).show();
        Log.e("add_banner_images_size","size");
    }


    /**
     * Downloads the image on the current pager page, but only once WRITE_EXTERNAL_STORAGE is
     * granted.
     */
    public void downloadCurrentImage() {

        Log.e("delete7","del");
        // Without permission this call only asks for it. The download runs when
        // onRequestPermissionsResult sees a grant for request code 0 and calls this method again.
        if (!hasStoragePermission()) {
            requestStoragePermission();
        } else {

            // Example: with schoolId "7" and imageUrls ["a.jpg","b.jpg"] on page 1, the URL is the
            // Image_url resource followed by "7/b.jpg".
            String imgFile = getResources().getString(R.string.Image_url) + schoolId + "/" + imageUrls[viewPager.getCurrentItem()];
            Log.e("delete7",imgFile);

            downloadImage(imgFile);


            // Same URL as imgFile, rebuilt for the PRDownloader request below.
            String downloadUrl = getResources().getString(R.string.Image_url) + schoolId + "/" + imageUrls[viewPager.getCurrentItem()];

            Date dt = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyMMddhhmmssMs");
            String date = format.format(dt);

            // PRDownloader is initialized again on every call. Enabling its database lets it keep
            // download state so it can resume.
            PRDownloaderConfig.Builder builder = PRDownloaderConfig.newBuilder();
            builder.setDatabaseEnabled(true);
            PRDownloader.initialize(this, builder.build());

            // The target folder is Pridevio/AssignmentFiles with the fixed file name ".jpg", so
            // every download from this screen writes to the same path.
            final DownloadRequest request = PRDownloader.download(downloadUrl, Environment.getExternalStorageDirectory() + "/Pridevio/AssignmentFiles", ".jpg").build();
            // The start, pause, cancel and progress callbacks do nothing; only completion and
            // error are handled below.
            request.setOnStartOrResumeListener(new OnStartOrResumeListener() {
                @Override
                public void onStartOrResume() {
                }
            });
            request.setOnPauseListener(new OnPauseListener() {
                @Override
                public void onPause() {
                }
            });
            request.setOnCancelListener(new OnCancelListener() {
                public void onCancel() { }
            });
            request.setOnProgressListener(new OnProgressListener() {
                @Override
                public void onProgress(Progress progress) {
                }
            });
            request.start(new OnDownloadListener() {
                @Override
                public void onDownloadComplete() {
                    // Download finished
                    File f = new File(Environment.getExternalStorageDirectory() + "/Pridevio/AssignmentFiles",".jpg");
                    openFile(f);
                    Toast.makeText(Showcase_image_gallery.this, "File Downloaded to " + Environment.getExternalStorageDirectory() + "/Pridevio/AssignmentFiles", Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onError(Error error) {
                }
            });
        }

    }



    /**
     * Checks only WRITE_EXTERNAL_STORAGE, which both download paths in downloadCurrentImage rely
     * on.
     */
    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Uses request code 0, which is the case onRequestPermissionsResult matches to retry the
     * download. The rationale check's result is not used.
     */
    private void requestStoragePermission() {
        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                0);
    }


/**
 * Routes permission answers by request code. Code 0 resumes the image download; code 3 only logs a
 * denial.
 */
@Override
public void onRequestPermissionsResult(int requestCode,
                                       String permissions[], int[] grantResults) {
    switch (requestCode) {
        case 0: {
            // grantResults can be empty when the permission dialog is interrupted, so the length
            // is checked before index 0 is read.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadCurrentImage();
            }
            break;

        }
        // A grant for code 3 does nothing here; a denial is only logged.
        case 3: {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else {

                // permission denied
                Log.e("value", "Permission Denied, You cannot use local drive .");
            }
            break;
        }


    }
}


    /**
     * Opens a downloaded file in whatever installed app handles its type, or shows a toast if no
     * app can.
     */
    private void openFile(File file) {

        try {


            Uri path;
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                path = Uri.fromFile(file);
            }

            else {
                // Nougat and above need a content URI
                String authority = this.getPackageName() + ".GenericFileProvider";
                path = FileProvider.getUriForFile(this, authority, file);
            }


            Intent pdfOpenintent = new Intent(Intent.ACTION_VIEW);
            String mimeType=null;
            // Types are matched by substring on the whole path, and the first match wins. For
            // example, "notes.pptx" fails the .doc and .pdf tests and matches ".ppt", and
            // "AssignmentFiles/.jpg" ends at "image/jpeg".
            if (file.toString().contains(".doc") || file.toString().contains(".docx")) {
                // Word document
                mimeType="application/msword";
            } else if(file.toString().contains(".pdf")) {
                // PDF file
                mimeType="application/pdf";
            } else if(file.toString().contains(".ppt") || file.toString().contains(".pptx")) {
                // Powerpoint file
                mimeType="application/vnd.ms-powerpoint";
            } else if(file.toString().contains(".xls") || file.toString().contains(".xlsx")) {
                // Excel file
                mimeType="application/vnd.ms-excel";
            } else if(file.toString().contains(".zip") || file.toString().contains(".rar")) {
                // ZIP or RAR archive
                mimeType=file.toString().contains(".rar") ? "application/x-rar-compressed" : "application/zip";
            } else if(file.toString().contains(".rtf")) {
                // RTF file
                mimeType="application/rtf";
            } else if(file.toString().contains(".wav") || file.toString().contains(".mp3")) {
                // WAV audio file
                mimeType="audio/x-wav";
            } else if(file.toString().contains(".gif")) {
                // GIF file
                mimeType="image/gif";
            } else if(file.toString().contains(".jpg") || file.toString().contains(".jpeg") || file.toString().contains(".png")) {
                // JPG file
                mimeType="image/jpeg";
            } else if(file.toString().contains(".txt")) {
                // Text file
                mimeType="text/plain";
            } else if(file.toString().contains(".3gp") || file.toString().contains(".mpg") || file.toString().contains(".mpeg") || file.toString().contains(".mpe") || file.toString().contains(".mp4") || file.toString().contains(".avi")) {
                // Video files
                mimeType="video/*";
            } else {
                // A path matching none of the listed extensions is sent with a wildcard type, so
                // Android lets any viewer offer to open it.
                mimeType="*/*";
            }
            pdfOpenintent.setDataAndType(path, mimeType);
            // The read grant lets the receiving app open the content URI. NEW_TASK is set on the
            // viewer intent.
            pdfOpenintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(pdfOpenintent);

        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught, which is thrown when no installed app
            // accepts the intent; any other exception above still propagates.
            Toast.makeText(getApplicationContext(), "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }


    }


    /*
     *
     * Toolbar item click handling
     * */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow acts like Back. Every item, Up included, still falls through to the
        // superclass result.
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;

            default:
                break;

        }

        return super.onOptionsItemSelected(item);
    }




    /**
     * Sets up the screen in order: title views, the action bar with its custom download icon,
     * schoolId from the database, and finally the pager. The pager comes last because its adapter
     * needs both imageUrls and schoolId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showcase_image_gallery);

        ActionBar actionBar = this.getSupportActionBar();
        titleView = (TextView)findViewById(R.id.title);

        Intent i = getIntent();
        // The action bar title comes from "title_head" and the on-screen title view from "title".
        actionBar.setTitle(getIntent().getStringExtra("title_head"));
        if(i!=null)
        {
             // Expects a comma-separated list; for example "a.jpg,b.jpg" becomes a two-element
             // array in the order the pages use.
             imageUrls = i.getStringExtra("images").split(",");

        }
        titleView.setText(getIntent().getStringExtra("title"));

        Drawable actionBarBackground = new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg));


        actionBar.setBackgroundDrawable(actionBarBackground);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);

        actionBar.setDisplayHomeAsUpEnabled(true);

        // ORing with the current options adds DISPLAY_SHOW_CUSTOM without clearing the home and
        // title flags set above.
        actionBar.setDisplayOptions(actionBar.getDisplayOptions()
                | ActionBar.DISPLAY_SHOW_CUSTOM);
        // Used as the right margin of the download icon, in pixels.
        int padding = 40;


        ImageView imageViewDownload = new android.widget.ImageView(actionBar.getThemedContext());
        imageViewDownload.setScaleType(android.widget.ImageView.ScaleType.CENTER);
        ActionBar.LayoutParams layoutDownload = new ActionBar.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        layoutDownload.rightMargin = padding;
        imageViewDownload.setLayoutParams(layoutDownload);
        imageViewDownload.setImageResource(R.drawable.downloadd);
        imageViewDownload.setContentDescription("Download");


        actionBar.setCustomView(imageViewDownload);

        // Each tap starts a new download of whichever page is showing at that moment.
        imageViewDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                downloadCurrentImage();

            }
        });

        SharedPreferences sharedPReference = getSharedPreferences("Users",MODE_PRIVATE);

        try {

            // Both branches point to the app's own databases directory, the folder where
            // SplashActivity creates the SchoolParent database through openOrCreateDatabase.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databaseDir = getApplicationInfo().dataDir + "/databases/";
            } else {
                databaseDir = getFilesDir().getParentFile().getPath() + "/databases/";
            }
            databasePath = databaseDir + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            // Only the first row is read. With an empty table, getString throws, the catch below
            // prints it, and schoolId stays null.
            Cursor cursor = database.rawQuery("select mute,ulogin,school_id,student_id from SchoolParent", null);
            cursor.moveToFirst();
            String mute_status = cursor.getString(cursor.getColumnIndex("mute"));
            String login_details = cursor.getString(cursor.getColumnIndex("ulogin"));
            String studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // The adapter receives the file names and schoolId and is created only after both have
        // been loaded above.
        viewPager.setAdapter(new ImagePagerAdapter2(this , imageUrls ,schoolId));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

}
