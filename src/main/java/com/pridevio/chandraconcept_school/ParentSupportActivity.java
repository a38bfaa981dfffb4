/*
 * Lets a parent raise a support issue for the first student saved under "user_data" in the "Users"
 * preferences. onCreate sets up the views and the spinner adapter before requesting categories,
 * because the category callback fills the shared categories list and notifies that adapter. Each
 * fetched category name is cached with its id in the "CategoryId" preferences; the spinner
 * listener looks the selected name up there, and the submit button posts that id with the student,
 * school and description. A successful submit opens GridActivity and clears the cache; when
 * offline, a dialog offers Wi-Fi settings or closes the task.
 */
package com.pridevio.chandraconcept_school;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.pridevio.chandraconcept_school.endpoints.ParentEndpoints;
import com.pridevio.chandraconcept_school.listeners.ResponseListener;
import com.pridevio.chandraconcept_school.tasks.JsonPostTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentSupportActivity extends AppCompatActivity {

    /**
     * Backing list of categoryAdapter; after each category load, index 0 holds the placeholder
     * label.
     */
    List<String> categories = new ArrayList<String>();
    TextInputEditText descriptionInput;
    ArrayAdapter<String> categoryAdapter;
    Button submitButton;
    /**
     * selectedCategoryId is set by CategorySelectionListener from the CategoryId cache and is
     * empty when the selected name is not cached.
     */
    String schoolId, studentId, selectedCategoryId;
    String issueText, description;
    private Spinner categorySpinner;

    /**
     * Posts the school id to the issue category endpoint; the answer replaces the categories list,
     * writes each name-to-id pair into CategoryId preferences, then refreshes the spinner.
     */
    private void loadCategories(String schoolId) {
        try {
            JSONObject object = new JSONObject();
            object.put("school_id", schoolId);
            String url = getString(R.string.Link) + ParentEndpoints.issueCategories;
            new JsonPostTask(ParentSupportActivity.this, object, url,
                    new ResponseListener() {
                        @Override
                        public void onResponse(String response) {
                            // Clearing first makes a repeated load replace the list rather than
                            // extend it; the placeholder goes back in at index 0.
                            categories.clear();
                            categories.add("Select Type of Issue");
                            try {
                                JSONObject object = new JSONObject(response);
                                JSONArray categoryDetails = object.getJSONArray("category_details");
                                for (int i = 0; i < categoryDetails.length(); i++) {
                                    String categoryId = categoryDetails.getJSONObject(i).getString("id");
                                    String categoryName = categoryDetails.getJSONObject(i).getString("category_name");
                                    // The name is the key, so two categories with the same name
                                    // keep only the later id, e.g. ids 3 then 7 under one name
                                    // leave 7.
                                    SharedPreferences.Editor categoryIdEditor = getApplicationContext().getSharedPreferences("CategoryId", MODE_PRIVATE).edit();
                                    categoryIdEditor.putString(categoryName, categoryId);
                                    categoryIdEditor.commit();
                                    categories.add(categoryName);
                                }
                                // Skipped when parsing throws, so the spinner is refreshed only
                                // after the whole answer parsed.
                                categoryAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the form views and the submit handler; must run before onCreate uses categorySpinner
     * for the adapter.
     */
    private void initViews() {
        categorySpinner = (Spinner) findViewById(R.id.spinner);
        descriptionInput = (TextInputEditText) findViewById(R.id.inputtxt);
        submitButton = (Button) findViewById(R.id.issuebtn);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or whitespace-only description stops here with an error on the field
                // and no request.
                issueText = descriptionInput.getText().toString().trim();
                if (issueText.isEmpty()) {
                    descriptionInput.setError("Description Cannot be Empty");
                    return;
                } else {
                    description = issueText;
                }
                try {
                    JSONObject supportObject = new JSONObject();
                    if ((categorySpinner.getSelectedItem().toString().trim()) == "Select Type of Issue") {
                        Toast.makeText(ParentSupportActivity.this, "Please Select type of issue", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // The id comes from the spinner listener's cache lookup, not from the list
                        // position.
                        supportObject.put("id", selectedCategoryId);
                    }
                    supportObject.put("student_id", studentId);
                    supportObject.put("school_id", schoolId);
                    supportObject.put("description", description);
                    String url = getString(R.string.Link) + ParentEndpoints.raiseSupportTicket;
                    new JsonPostTask(ParentSupportActivity.this, supportObject, url,
                            new ResponseListener() {
                                @Override
                                public void onResponse(String response) {
                                    // A null body shows a retry message; a non-success status
                                    // shows nothing and leaves the form as it is.
                                    if (response == null) {
                                        Toast.makeText(ParentSupportActivity.this, "Please Try Again", Toast.LENGTH_SHORT).show();
                                    } else {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            String status = jsonObject.getString("status");
                                            if (status.equals("success")) {
                                                Toast.makeText(ParentSupportActivity.this, "Issue Raised Sucessfully", Toast.LENGTH_SHORT).show();
                                                Intent intent = new Intent(getApplicationContext(), GridActivity.class);
                                                startActivity(intent);
                                                // The CategoryId cache is cleared only after a
                                                // successful submit; the next category load writes
                                                // it again.
                                                SharedPreferences categorySharedPref = getSharedPreferences("CategoryId", MODE_PRIVATE);
                                                categorySharedPref.edit().clear().commit();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }).execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only the first student in the user_data array is used, so its school and student id go into
     * every request from this screen. Missing or unparsable data is caught here and no categories
     * are requested.
     */
    private void loadStudentData() {
        SharedPreferences user_preferences = getSharedPreferences("Users", MODE_PRIVATE);
        String user_details = user_preferences.getString("user_data", "");
        try {
            JSONObject jsonObject = new JSONArray(user_details).getJSONObject(0);
            schoolId = jsonObject.getString("school_id");
            studentId = jsonObject.getString("student_id");
            loadCategories(schoolId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Opens GridActivity without finishing this screen.
        startActivity(new Intent(this, GridActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_support);
        // initViews must run first: categorySpinner is assigned there and used for the adapter
        // just below.
        initViews();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("Parent Support");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The adapter wraps the categories list itself, so loadCategories only has to change the
        // list and call notifyDataSetChanged.
        categoryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(categoryAdapter);
        NetworkChecker connectionChecker = new NetworkChecker(this);
        // Checked once; when offline no categories are requested and the spinner stays empty.
        boolean isOnline = connectionChecker.isConnected();
        if (isOnline) {
            loadStudentData();
        } else {
            AlertDialog.Builder ad = new AlertDialog.Builder(this);
            ad.setMessage("Do You want to Check?");
            ad.setTitle("No Internet Connection");
            ad.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
            });
            ad.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // finishAffinity closes this activity and those below it in the same task.
                    finishAffinity();
                }
            });
            ad.show();
        }
        // Registered last; the selection callback for the placeholder yields an empty id, because
        // the placeholder is never put in the cache.
        categorySpinner.setOnItemSelectedListener(new CategorySelectionListener());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow behaves like back and opens GridActivity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps the selected label back to its id through the CategoryId cache written by
     * loadCategories.
     */
    public class CategorySelectionListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            String selectedCategory = parent.getItemAtPosition(pos).toString();
            SharedPreferences categorySharedPref = getApplicationContext().getSharedPreferences("CategoryId", MODE_PRIVATE);
            // Names missing from the cache, such as the placeholder, give an empty id.
            selectedCategoryId = categorySharedPref.getString(selectedCategory, "");
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
}
