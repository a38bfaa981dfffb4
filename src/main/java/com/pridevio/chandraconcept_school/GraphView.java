/*
 * Reads the first row of the local SchoolParent table and posts a form of school id, email and
 * password to a server graph page. It shows the reply in a WebView. All work happens in onCreate,
 * in this order: action bar setup, database read, choice of page by class type, WebView setup,
 * then the post. If the read fails, or the class type is empty or is not "1", "2" or "3", graphUrl
 * stays empty and nothing is loaded. The home arrow acts as the back button.
 */
package com.pridevio.chandraconcept_school;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class GraphView extends AppCompatActivity {
    /**
     * Static, so every instance shares it; each onCreate reassigns it before use.
     */
    private static String databasePath = "";
    private static String databaseName = "SchoolParent";
    WebView webView;
    String schoolId = "";
    String classType = "";
    String userEmail = "";
    String password = "";
    String graphUrl = "";
    String graphForm = "";
    SQLiteDatabase database;
    String databaseFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(GraphView.this,R.color.ab_bg)));
        ab.setTitle("GRAPH");
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        ab.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ab.setHomeButtonEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        ab.setDisplayHomeAsUpEnabled(true);
        try {
            // On API 17 and later the data directory comes from the application info. Older
            // releases take the parent of the files directory. Both end in the app's private
            // "/databases/" folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databasePath = getApplicationInfo().dataDir + "/databases/";
            } else {
                databasePath = getFilesDir().getParentFile().getPath() + "/databases/";
            }
            databaseFile = databasePath + databaseName;

            // If the file is missing it is created empty, so the query below throws for lack of a
            // table. The catch then leaves every field as an empty string.
            database = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
            Cursor resultSet = database.rawQuery("select school_name,school_id,class_id,class_type,uemail,upwd from SchoolParent", null);
            // Only the first row is read. With no rows, moveToFirst returns false and getString
            // throws, so the class type stays empty.
            resultSet.moveToFirst();
            String school_name = resultSet.getString(resultSet.getColumnIndex("school_name"));
            schoolId = resultSet.getString(resultSet.getColumnIndex("school_id"));
            String classId = resultSet.getString(resultSet.getColumnIndex("class_id"));
            classType = resultSet.getString(resultSet.getColumnIndex("class_type"));
            userEmail = resultSet.getString(resultSet.getColumnIndex("uemail"));
            password = resultSet.getString(resultSet.getColumnIndex("upwd"));
            resultSet.close();
            database.close();
        }catch(Exception e){
            e.printStackTrace();
        }
        // An empty class type means the read above failed, so no form or URL is built.
        if(classType.length()>0){
            // Uri.encode percent-encodes each value so that '&' or '=' inside it cannot split the
            // form; for example, a password "a&b" is sent as "a%26b".
            graphForm = "school_id="+Uri.encode(schoolId)+"&reg_id="+Uri.encode(userEmail)+"&password="+Uri.encode(password);
            // Class type "1", "2" and "3" each pick a different page under the base link. Any
            // other value leaves graphUrl empty and skips the post below.
            if(classType.equals("1")){
                graphUrl = getString(R.string.Link)+"get-cbse-graph.php";
            }
           else if(classType.equals("2")){
                graphUrl = getString(R.string.Link)+"get-others-graph.php";
            }
           else if(classType.equals("3")){
                graphUrl = getString(R.string.Link)+"get-state-graph.php";
            }
        }

        setContentView(R.layout.web);
        webView = (WebView) findViewById(R.id.parent_webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);

        webView.setWebViewClient(new WebViewClient() {
            ProgressDialog progressDialog;

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error replaces the page with a plain text message instead of the
                // browser's error page.
                webView.loadData("Please check Your internet & restart app.", "text/html", "UTF-8");
            }

            @Override
            public void onLoadResource(WebView view, String url) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                        try {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }


        });
        if(graphUrl.length()>0){
            // The body is the encoded form built above, so its bytes are plain ASCII whatever the
            // default charset. postUrl sends it as a form POST.
            webView.postUrl(graphUrl, graphForm.getBytes());
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow runs the same back handling; the call still falls through to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
