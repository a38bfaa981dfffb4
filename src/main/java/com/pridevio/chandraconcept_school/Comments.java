/*
 * Builds a comments screen with a text box in the list footer. onCreate reads the school and
 * student ids from the first SchoolParent row into local variables, adds the inflated footer to
 * the ListView, and wires up the submit button. Pressing submit saves the typed text in
 * commentText and shows a toast when the box is empty.
 */
package com.pridevio.chandraconcept_school;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;


public class Comments extends Activity {
    String dbPath, commentText;
    EditText commentInput;
    Button submitButton;
    SQLiteDatabase database;
    private static String databasesDir = "";
    private static String dbName = "SchoolParent";
    ListView commentList;

    /**
     * super.onBackPressed finishes this activity, and then the showcase screen is opened.
     */
    public void onBackPressed() {
        super.onBackPressed();

        Intent i = new Intent(Comments.this, Parent_Showcase.class);

        startActivity(i);

    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fbcomments_list);
        commentList = (ListView) findViewById(R.id.listcmt);
        TextView comments = (TextView) findViewById(R.id.cmnts);
        getIntent().getStringExtra("showcase");
        getIntent().getStringExtra("showcase");
        // Database errors are printed and swallowed, so the screen still builds when no row can be
        // read.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databasesDir = getApplicationContext()
                        .getApplicationInfo().dataDir + "/databases/";
            } else {
                databasesDir = getApplicationContext().getFilesDir()
                        .getParentFile().getPath()
                        + "/databases/";
            }
            dbPath = databasesDir + dbName;
            database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);

            Cursor csr = database.rawQuery(
                    "select school_id,student_id from SchoolParent", null);
            csr.moveToFirst();
            String sch_id = csr.getString(csr.getColumnIndex("school_id"));
            String student_id = csr.getString(csr.getColumnIndex("student_id"));
            csr.close();
            database.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        LayoutInflater inflator = getLayoutInflater();
        // Inflated with no parent; addFooterView gives the footer the list's layout params, and
        // the SuppressLint annotation covers this call.
        View footerview = inflator.inflate(R.layout.comments_footer, null);
        commentList.addFooterView(footerview);
        TextView textView1 = (TextView) footerview
                .findViewById(R.id.textView2);
        // The text box is inside the footer, so it is looked up from footerview, while the submit
        // button comes from the activity layout.
        commentInput = (EditText) footerview.findViewById(R.id.editText1);

        submitButton = (Button) findViewById(R.id.submitbt);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                commentText = commentInput.getText().toString();

                // An empty box gives a toast; for any other length, commentText is the only effect
                // of the click.
                if (commentInput.length() == 0) {
                    Toast.makeText(getApplicationContext(),
                            "please enter some text", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
