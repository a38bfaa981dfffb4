/*
 * Collects an admission enquiry and submits it to the server, optionally prefilled from an earlier
 * enquiry. onCreate wires the views and listeners, then reads school_id, father_mobile and
 * enquiry_id from the launching Intent. A non-empty enquiry_id triggers loadEnquiry, which fills
 * the fields from the server. The date picker keeps dobDisplay (dd/MM/yyyy) for the field and dob
 * (yyyy-MM-dd) for the server. On submit, five required fields are checked and the payload is
 * built and posted by submitEnquiry. A successful reply sends the gateway details, enquiry id and
 * enquiry number to Payment_Activity.
 */
package com.pridevio.chandraconcept_school.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.pridevio.chandraconcept_school.R;
import com.pridevio.chandraconcept_school.config.AdmissionEndpoints;
import com.pridevio.chandraconcept_school.listeners.ResponseListener;
import com.pridevio.chandraconcept_school.tasks.JsonPostTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AdmissionFormActivity extends AppCompatActivity {
    EditText nameField;
    EditText classField;
    EditText bloodGroupField;
    EditText fatherNameField;
    EditText fatherMobileField;
    EditText motherNameField;
    EditText motherMobileField;
    EditText addressField;
    EditText dobField;

    Button submitButton;
    /**
     * Validity flags for the five required fields. The submit handler recomputes all of them from
     * the field texts on each press.
     */
    Boolean nameValid, dobValid, classValid, fatherNameValid, fatherMobileValid;
    /**
     * Today's date, captured when the picker opens. It sets the picker's starting date and its
     * maximum date.
     */
    int year, month, day;
    /**
     * dob is the value sent to the server. It is set by the picker, or by loadEnquiry with the
     * server's value as received.
     */
    String dobDisplay, dob;
    String schoolId;

    /**
     * Posts enquiry_id and school_id to the student info endpoint. On status "success", it copies
     * enquiry_details into the form fields.
     */
    private void loadEnquiry(String enquiryId, String schoolId){
        JSONObject info = new JSONObject();
        try {
            info.put("enquiry_id", enquiryId);
            info.put("school_id", schoolId);

            final String postURL = getString(R.string.Link) + AdmissionEndpoints.studentInfo;

            JsonPostTask jsonPostTask = new JsonPostTask(AdmissionFormActivity.this, info, postURL, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    try{
                        JSONObject jsonResponse = new JSONObject(response);
                        String status = jsonResponse.getString("status");
                        if(status.equals("success")){
                            JSONObject enquiryDetails = jsonResponse.getJSONObject("enquiry_details");

                            String studentName = enquiryDetails.getString("ward_name");
                            // dob keeps the server's raw value, so a later submit without touching
                            // the picker sends it unchanged.
                            dob = enquiryDetails.getString("dob");
                            // The same formatter parses with yyyy-MM-dd, then applyPattern
                            // switches it to dd/MM/yyyy for display. A value that fails to parse
                            // leaves the date field as it was.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            try {
                                Date date = sdf.parse(dob);
                                sdf.applyPattern("dd/MM/yyyy");
                                String displayDate= sdf.format(date);
                                dobField.setText(displayDate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            String classOptedFor = enquiryDetails.getString("admission_opted_for");
                            String bloodGroup = enquiryDetails.getString("blood_group");
                            String fatherMobile = enquiryDetails.getString("mobile");
                            String fatherName = enquiryDetails.getString("father_name");
                            String motherName = enquiryDetails.getString("mother_name");
                            String motherMobile = enquiryDetails.getString("mother_mobile");
                            String address = enquiryDetails.getString("address");

                            nameField.setText(studentName);
                            classField.setText(classOptedFor);
                            bloodGroupField.setText(bloodGroup);
                            fatherMobileField.setText(fatherMobile);
                            fatherNameField.setText(fatherName);
                            motherNameField.setText(motherName);
                            motherMobileField.setText(motherMobile);
                            addressField.setText(address);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            jsonPostTask.execute();
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Posts the payload to the enquiry endpoint. On status "success", it opens Payment_Activity
     * with the reply's gateway_details (as a JSON string), enquiry_id and enquiry_number.
     */
    private void submitEnquiry(JSONObject enquiryDetails){

        Log.e("Enquiry_Sending", enquiryDetails.toString());

        final String postURL = getString(R.string.Link) + AdmissionEndpoints.enquiry;
        JsonPostTask jsonPostTask = new JsonPostTask(AdmissionFormActivity.this, enquiryDetails, postURL, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject enquiryPostResponse = new JSONObject(response);

                    String status = enquiryPostResponse.getString("status");
                    Log.e("with_data", status + " " + enquiryPostResponse.opt("enquiry_number"));
                    if(status.equals("success")){
                        String enquiryId = enquiryPostResponse.getString("enquiry_id");
                        String enquiryNumber = enquiryPostResponse.getString("enquiry_number");

                        JSONObject gatewayDetails = enquiryPostResponse.getJSONObject("gateway_details");

                        // Storing the returned id means a later submit from this screen includes
                        // enquiry_id in its payload.
                        AdmissionFormActivity.this.enquiryId = enquiryId;

                        Intent enquiryReceiptIntent = new Intent(AdmissionFormActivity.this, Payment_Activity.class).putExtra("gateway_details", gatewayDetails.toString()).putExtra("enquiry_id", enquiryId).putExtra("enquiry_number", enquiryNumber);
                        startActivity(enquiryReceiptIntent);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        jsonPostTask.execute();
    }

    private void findViews(){
        nameField = (EditText) findViewById(R.id.student_name);
        classField = (EditText) findViewById(R.id.class_opted);
        bloodGroupField =(EditText) findViewById(R.id.blood_group);
        fatherNameField = (EditText) findViewById(R.id.father_name);
        fatherMobileField = (EditText) findViewById(R.id.father_mob);
        motherNameField = (EditText) findViewById(R.id.mom_name);
        motherMobileField = (EditText) findViewById(R.id.mom_number);
        addressField = (EditText) findViewById(R.id.address);
        dobField = (EditText) findViewById(R.id.student_dob);

        submitButton = (Button) findViewById(R.id.submit_application);
    }
    private void setListeners(){
        dobField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        AdmissionFormActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view,
                                                  int year,int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based, so values below 9 are months 1 to 9
                                // and need a leading zero. Days below 10 are padded too. For
                                // example, day 5 of March in year Y gives monthOfYear 2, so
                                // dobDisplay is "05/03/Y" and dob is "Y-03-05".
                                if(monthOfYear<9){
                                    dobDisplay = dayOfMonth + "/0" + (monthOfYear + 1) + "/" + year;
                                    dob = year+"-0"+(monthOfYear+1)+"-"+dayOfMonth;
                                    if(dayOfMonth<10){
                                        dobDisplay = "0"+dayOfMonth + "/0" + (monthOfYear + 1) + "/" + year;
                                        dob = year+"-0"+(monthOfYear+1)+"-0"+dayOfMonth;
                                    }
                                }else{
                                    // Months 10 to 12 already have two digits; only the day may
                                    // still need padding.
                                    dobDisplay = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                                    dob = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
                                    if(dayOfMonth<10){
                                        dobDisplay = "0"+dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                                        dob = year+"-"+(monthOfYear+1)+"-0"+dayOfMonth;
                                    }
                                }
                                dobValid = true;
                                dobField.setText(dobDisplay);
                            }
                        }, year, month, day);
                // Starts from today and sets the same day and month one year back. This keeps the
                // picker from accepting any date later than a year before today.
                Calendar maxDate = Calendar.getInstance();
                maxDate.set(Calendar.DATE, day);
                maxDate.set(Calendar.MONTH, month);
                maxDate.set(Calendar.YEAR, year-1);
                datePickerDialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
                datePickerDialog.show();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All flags are reset and every required field is checked without stopping early.
                // Each empty field shows its own error in the same press.
                nameValid = dobValid = fatherNameValid = classValid = fatherMobileValid = false;
                if(!nameField.getText().toString().isEmpty()){
                    nameValid = true;
                }else {
                    nameField.setError("Cannot be Empty");
                }
                if(!dobField.getText().toString().isEmpty()){
                    dobValid = true;
                }else{
                    dobField.setError("Cannot be Empty");
                }
                if(!fatherNameField.getText().toString().isEmpty()){
                    fatherNameValid = true;
                }else {
                    fatherNameField.setError("Cannot be Empty");
                }
                if(!classField.getText().toString().isEmpty()){
                    classValid = true;
                }else {
                    classField.setError("Cannot be Empty");
                }
                if(!fatherMobileField.getText().toString().isEmpty()){
                    fatherMobileValid = true;
                }else {
                    fatherMobileField.setError("Cannot be Empty");
                }
                // Only student name, date of birth, father name, class and father mobile are
                // required. Mother name, mother mobile, blood group and address may be empty.
                if(nameValid.equals(true) && dobValid.equals(true) && fatherNameValid.equals(true) && classValid.equals(true) && fatherMobileValid.equals(true)) {
                    JSONObject enquiryDetails = new JSONObject();
                    try {
                        enquiryDetails.put("school_id", schoolId);
                        enquiryDetails.put("student_name", nameField.getText().toString());
                        enquiryDetails.put("father_name", fatherNameField.getText().toString());
                        enquiryDetails.put("mother_name", motherNameField.getText().toString());
                        enquiryDetails.put("mobile", fatherMobileField.getText().toString());
                        enquiryDetails.put("admission_opted_for", classField.getText().toString());
                        // The date sent is dob in yyyy-MM-dd form, not the dd/MM/yyyy text shown
                        // in the field.
                        enquiryDetails.put("dob", dob);
                        enquiryDetails.put("mother_mobile", motherMobileField.getText().toString());
                        enquiryDetails.put("blood_group", bloodGroupField.getText().toString());
                        enquiryDetails.put("address", addressField.getText().toString());
                        // enquiry_id is added only when non-empty, either from the launching
                        // Intent or from an earlier successful submit.
                        if(!enquiryId.equals("")){
                            enquiryDetails.put("enquiry_id", enquiryId);
                        }
                        submitEnquiry(enquiryDetails);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Set from the Intent in onCreate and replaced after a successful submit.
     */
    String enquiryId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admission_form);
        getSupportActionBar().hide();

        // findViews must run first, because setListeners attaches listeners to the fields it
        // assigns.
        findViews();
        setListeners();

        Intent intentData = getIntent();
        schoolId = intentData.getStringExtra("school_id");
        String fatherMobile = intentData.getStringExtra("father_mobile");
        enquiryId = intentData.getStringExtra("enquiry_id");

        fatherMobileField.setText(fatherMobile);
        dobValid=false;
        nameValid = false;
        classValid = false;
        fatherNameValid = false;
        fatherMobileValid = false;

        // The enquiry is fetched only when the Intent carried a non-empty enquiry_id.
        if(!enquiryId.equals("")){
            loadEnquiry(enquiryId, schoolId);
        }
    }
}
