/*
 * Takes the father's mobile number, checks connectivity and POSTs the number with a fixed school
 * id to the enquiries endpoint through JsonPostTask. A success reply with at least one enquiry
 * opens StudentsActivity, which receives the enquiry array as JSON text. Any other parsed reply
 * opens AdmissionFormActivity for a fresh application with an empty enquiry id. A null or empty
 * reply only shows a retry toast.
 */
package com.pridevio.chandraconcept_school.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pridevio.chandraconcept_school.NetworkChecker;
import com.pridevio.chandraconcept_school.R;
import com.pridevio.chandraconcept_school.config.AdmissionEndpoints;
import com.pridevio.chandraconcept_school.listeners.ResponseListener;
import com.pridevio.chandraconcept_school.tasks.JsonPostTask;

import org.json.JSONException;
import org.json.JSONObject;

// "Apply now" on the login screen: looks up the school's earlier enquiries for the father's mobile number
public class New_AdmissionActivity extends AppCompatActivity {
    EditText fatherMobileField;
    Button continueButton;
    /**
     * Sent as school_id in the lookup and passed on unchanged to the admission form.
     */
    String schoolId = "SC1677";

    private void loadEnquiries(final String fatherMobile) {
        try {
            JSONObject request = new JSONObject();
            request.put("school_id", schoolId);
            request.put("father_mobile", fatherMobile);
            // The address is the R.string.Link base followed directly by the file name. The base
            // must therefore end with "/" for the path to be valid.
            String url = getString(R.string.Link) + AdmissionEndpoints.enquiries;
            Log.e("url", url);
            Log.e("sending", request.toString());
            new JsonPostTask(New_AdmissionActivity.this, request, url, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    // JsonPostTask.post returns null when the server can't be reached, so both a
                    // failed request and an empty body end here.
                    if (response == null || response.equals("")) {
                        Toast.makeText(New_AdmissionActivity.this, "Please Retry", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Log.e("enquiries", response);
                    try {
                        JSONObject json = new JSONObject(response);
                        // When the status under R.string.resp isn't "success", && stops before
                        // "enquiry" is read, so a failure reply needs no array and leads to the
                        // form. A "success" reply with no "enquiry" array throws, and the catch
                        // only prints a stack trace.
                        if (json.getString(getString(R.string.resp)).equals("success") && json.getJSONArray("enquiry").length() > 0) {
                            startActivity(new Intent(New_AdmissionActivity.this, StudentsActivity.class)
                                    .putExtra("enquiry", json.getJSONArray("enquiry").toString()));
                        } else {
                            startActivity(new Intent(New_AdmissionActivity.this, AdmissionFormActivity.class)
                                    .putExtra("school_id", schoolId)
                                    .putExtra("father_mobile", fatherMobile)
                                    .putExtra("enquiry_id", ""));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_admission);
        getSupportActionBar().hide();

        fatherMobileField = (EditText) findViewById(R.id.father_mobile);
        continueButton = (Button) findViewById(R.id.check_enquiries);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fatherMobile = fatherMobileField.getText().toString();
                // Only emptiness is checked, so any non-empty text is sent as the number.
                if (fatherMobile.isEmpty()) {
                    fatherMobileField.setError("Cannot be Empty");
                } else if (new NetworkChecker(New_AdmissionActivity.this).isConnected()) {
                    loadEnquiries(fatherMobile);
                } else {
                    Toast.makeText(New_AdmissionActivity.this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
