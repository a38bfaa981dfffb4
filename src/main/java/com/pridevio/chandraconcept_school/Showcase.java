/*
 * Opens the parent home page in a WebView using the stored login. onCreate reads the school id,
 * class type, email and password from the first row of the local SchoolParent table. When the
 * class type is non-empty, it builds a URL-encoded form body and POSTs it to
 * android-parent-home.php. JavaScript is enabled and JsBridge is exposed to the page as Android,
 * which lets page script queue a download through DownloadManager or show a toast. A load error
 * replaces the page with a short text message.
 */
package com.pridevio.chandraconcept_school;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class Showcase extends AppCompatActivity{

    SQLiteDatabase database;
    String databasePath;
    private static String dataDirectory ="";
    private static String databaseName="SchoolParent";
    WebView webView;
    String schoolId="";
    String classType="";
    String userEmail="";
    String userPassword="";
    String pageUrl="";
    String pageForm="";

    @Override
    public void onBackPressed(){
        finish();
        startActivity(new Intent(Showcase.this, GridActivity.class));
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar ab=getSupportActionBar();

        ab.setBackgroundDrawable(new ColorDrawable(androidx.core.content.ContextCompat.getColor(this, R.color.ab_bg)));
        String title="Showcase";
        ab.setTitle(title);
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        ab.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ab.setHomeButtonEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        ab.setDisplayHomeAsUpEnabled(true);
        try{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                dataDirectory = this.getApplicationInfo().dataDir + "/databases/";
            }
            else {
                dataDirectory=getFilesDir().getParentFile().getPath()+"/databases/";
            }
            databasePath=dataDirectory + databaseName;
            database=SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            Cursor cursor=database.rawQuery("select school_name,school_id,class_id,class_type,student_id,uemail,upwd from SchoolParent",null);
            cursor.moveToFirst();
            String school_namee=cursor.getString(cursor.getColumnIndex("school_name"));
            schoolId=cursor.getString(cursor.getColumnIndex("school_id"));
            String classId=cursor.getString(cursor.getColumnIndex("class_id"));
            classType=cursor.getString(cursor.getColumnIndex("class_type"));
            userEmail=cursor.getString(cursor.getColumnIndex("uemail"));
            userPassword=cursor.getString(cursor.getColumnIndex("upwd"));
            cursor.close();
            database.close();
        }catch(Exception e){
            e.printStackTrace();
        }

        // With an empty class type, for instance when the database read failed, no URL is set and
        // the WebView stays blank.
        if(classType.length()>0){
            pageUrl=getString(R.string.Link)+"android-parent-home.php";
            pageForm="school_id="+Uri.encode(schoolId)+"&reg_id="+Uri.encode(userEmail)+"&password="+Uri.encode(userPassword);
        }
        setContentView(R.layout.web);
        webView=(WebView)findViewById(R.id.parent_webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        // Page script can call only the bridge methods annotated with JavascriptInterface, under
        // the name Android.
        webView.addJavascriptInterface(new JsBridge(this), "Android");

        webView.setWebViewClient(new WebViewClient() {

            public void onLoadResource(WebView view, String url) {
            }

            public void onPageFinished(WebView view, String url) {
            }
            // Replaces the failed page with a plain text message.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                webView.loadData( "Please check Your internet & restart app." , "text/html", "UTF-8");
            }
        });
        if(pageUrl.length()>0) {
            // postUrl expects an x-www-form-urlencoded body, which is why the values were encoded
            // above.
            webView.postUrl(pageUrl, pageForm.getBytes());
        }

    }
    /**
     * Keeps the activity passed in from onCreate, to reach system services and show toasts.
     */
    class JsBridge {
        Context context;

        JsBridge(Context c) {
            this.context = c;
        }

        /**
         * The saved file name is everything after the last slash, so a URL ending in
         * /uploads/photo.jpg is saved as photo.jpg in the public Downloads folder. A URL with no
         * slash keeps its whole text as the name.
         */
        @JavascriptInterface
        public void downloadImage(String url) {

            DownloadManager mgr = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri downloadUri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(downloadUri);

            String ext=url.substring(url.lastIndexOf(".") + 1);
            String file_name=url.substring(url.lastIndexOf('/')+1,url.length());

            request.setDescription("Downloading ...");
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,file_name);
            // The system notification stays visible while downloading and after the download
            // completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // enqueue hands the request to the system, which downloads in the background, so this
            // method returns at once.
            mgr.enqueue(request);
        }

        @JavascriptInterface
        public void showToast(String msg) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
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
