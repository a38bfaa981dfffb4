/*
 * Shows a student's fee items for a chosen academic year and starts an online payment for one of
 * them. onCreate reads the student's email, name, school id and student id from the local
 * SchoolParent SQLite database, then posts to the academic-years endpoint. That reply fills the
 * year spinner, and each spinner selection posts for fee details. The fee reply fills feeItems
 * through FeeListAdapter, sums the balances and stores gatewayDetails, which a later payment
 * needs. A tap on pay reaches onPay, which registers a transaction and then starts PayActivity;
 * onActivityResult posts the gateway's result to the server, and confirmPayment reloads the screen
 * on success.
 */
package com.pridevio.chandraconcept_school;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.atom.mobilepaymentsdk.PayActivity;
import com.pridevio.chandraconcept_school.activities.Collections;
import com.pridevio.chandraconcept_school.adapters.FeeListAdapter;
import com.pridevio.chandraconcept_school.endpoints.ParentEndpoints;
import com.pridevio.chandraconcept_school.listeners.ResponseListener;
import com.pridevio.chandraconcept_school.model.Lesson;
import com.pridevio.chandraconcept_school.tasks.JsonPostTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fees_Act extends androidx.appcompat.app.AppCompatActivity implements FeeListAdapter.PaymentCallback {
    TextView totalAmountView;
    Spinner academicYearSpinner;
    ListView feesList;
    ArrayList<String> academicYearIds;
    ArrayList<String> academicYearNames;
    String feeDtsId = "";
    /**
     * Set to "Yes" or "No" on each fee reply and copied into every Lesson built from that reply.
     */
    String gatewayStatus = "";
    String studentName = "";
    String email = "";
    String studentId;
    String schoolId;
    /**
     * Server transaction id from registerPaymentTransaction; onActivityResult sends it back with
     * the gateway result.
     */
    String transactionId = "";
    /**
     * Holds the gateway object from a fee reply: login, password, product_id, account_number and
     * both hash keys. It is only assigned when the reply's gateway_details is not false, so
     * otherwise it keeps its earlier value, which may be null.
     */
    JSONObject gatewayDetails = null;
    /**
     * After a fee load this is the sum of all balances; onPay overwrites it with the single amount
     * being paid.
     */
    double totalAmount = 0;
    CountDownTimer countdownTimer;
    /**
     * Set to 2 when the confirmation request gets an empty reply.
     */
    int paymentState;
    ProgressDialog progressDialog;
    ArrayList<Lesson> feeItems;
    /**
     * feeDtsIds and feeAmounts are parallel lists. They are sent as comma-separated strings made
     * by stripping brackets and spaces from toString(), so [12, 34] becomes "12,34".
     */
    ArrayList<String> feeDtsIds = new ArrayList<>();
    ArrayList<String> feeAmounts = new ArrayList<>();
    FeeListAdapter feeAdapter;
    private static String databaseDir = "";
    /**
     * Used as the database file name under databaseDir; the query names a table with the same
     * name.
     */
    private static String tableName = "SchoolParent";
    SQLiteDatabase database;
    String databasePath;
    SharedPreferences preferences;

    /**
     * Passes the amount and date from onPay and the server's mer_txn to the payment SDK, with
     * merchant credentials taken from gatewayDetails. If any gateway key is missing, getString
     * throws JSONException, the trace is printed and PayActivity is not started.
     */
    private void launchPayActivity(String amount, String date, String merTxn) {
        try {
            Intent intent = new Intent(this, PayActivity.class);
            intent.putExtra("merchantId", this.gatewayDetails.getString("login"));
            intent.putExtra("txnscamt", "0");
            intent.putExtra("loginid", this.gatewayDetails.getString("login"));
            intent.putExtra("password", this.gatewayDetails.getString("password"));
            intent.putExtra("prodid", this.gatewayDetails.getString("product_id"));
            intent.putExtra("txncurr", "INR");
            intent.putExtra("clientcode", "007");
            intent.putExtra("custacc", this.gatewayDetails.getString("account_number"));
            intent.putExtra("amt", amount);
            intent.putExtra("txnid", merTxn);
            intent.putExtra("date", date);
            intent.putExtra("customerEmailID", "");
            intent.putExtra("ru", "https://payment.atomtech.in/mobilesdk/param");
            intent.putExtra("customerMobileNo", "");
            intent.putExtra("optionalUdf9", this.email);
            intent.putExtra("optionalUdf10", this.studentName);
            intent.putExtra("discriminator", "All");
            intent.putExtra("signature_request", this.gatewayDetails.getString("request_hash_key"));
            intent.putExtra("signature_response", this.gatewayDetails.getString("response_hash_key"));
            // Request code 1 is the value onActivityResult checks before it reads the gateway's
            // result.
            startActivityForResult(intent, 1);
            return;
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            return;
        }
    }

    /**
     * Posts the school id. On a "success" status it fills the spinner and attaches the listener
     * that loads fees; any other status is shown as a toast.
     */
    private void loadAcademicYears(JSONObject request, String url) {
        (new JsonPostTask(this, request, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.e("fee_details", "" + response);
                if (response != null && !response.equals("")) {
                    try {
                        JSONObject json = new JSONObject(response);
                        String status = json.getString("status");
                        if (status.equals("success")) {
                            JSONArray yearArray = json.getJSONArray("academicYears");
                            // Both lists are cleared before they are refilled, so a repeated reply
                            // does not add the years twice.
                            Fees_Act.this.academicYearIds.clear();
                            Fees_Act.this.academicYearNames.clear();
                            // The year list is fixed; the entries in the response are only read.
                            Fees_Act.this.academicYearNames.add("2019-2020");
                            Fees_Act.this.academicYearNames.add("2020-2021");
                            // Ids line up with names by index, so spinner position 0 maps to "6"
                            // and position 1 maps to "7".
                            Fees_Act.this.academicYearIds.add("6");
                            Fees_Act.this.academicYearIds.add("7");
                            // The loop only walks the array. Once the index reaches its length,
                            // the spinner is set up and the method returns, so an empty array sets
                            // up the spinner at once.
                            for (int i = 0;; i++) {
                                if (i >= yearArray.length()) {
                                    Fees_Act.this.academicYearSpinner.setAdapter(new ArrayAdapter(Fees_Act.this, android.R.layout.simple_dropdown_item_1line, Fees_Act.this.academicYearNames));
                                    // Position 1 selects "2020-2021", id "7". Android reports the
                                    // initial selection to the listener after layout, so fees for
                                    // that year load without a user tap.
                                    Fees_Act.this.academicYearSpinner.setSelection(1);
                                    Fees_Act.this.academicYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                            // Connectivity is checked on every selection, so
                                            // changing the year while offline only shows a toast.
                                            if ((new NetworkChecker(Fees_Act.this)).isConnected()) {
                                                try {
                                                    JSONObject feeRequest = new JSONObject();
                                                    feeRequest.put("school_id", Fees_Act.this.schoolId);
                                                    feeRequest.put("student_id", Fees_Act.this.studentId);
                                                    feeRequest.put("academic_year", Fees_Act.this.academicYearIds.get(position));
                                                    Log.e("Exception", feeRequest.toString());
                                                    Fees_Act.this.loadFeeDetails(feeRequest, Fees_Act.this.getResources().getString(R.string.Link) + "get-fee-details.php");
                                                    return;
                                                } catch (Exception exception) {
                                                    exception.printStackTrace();
                                                    return;
                                                }
                                            }
                                            Toast.makeText(Fees_Act.this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {}
                                    });
                                    return;
                                }
                                // Each entry must be a JSON object. A non-object throws, the catch
                                // below prints it, and the spinner is never set up.
                                yearArray.getJSONObject(i);
                            }
                        }
                        // Reached only for a status other than "success", because the success path
                        // returns inside the loop.
                        Toast.makeText(Fees_Act.this, "" + status, Toast.LENGTH_SHORT).show();
                        return;
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        return;
                    }
                }
                // A null or empty reply asks the user to retry.
                Toast.makeText(Fees_Act.this, "Please Retry", Toast.LENGTH_SHORT).show();
            }
        })).execute();
    }

    /**
     * Posts school, student and year ids, then rebuilds the fee list and the total from the reply.
     * A non-"success" status returns without changing the screen.
     */
    private void loadFeeDetails(JSONObject request, String url) {
        (new JsonPostTask(this, request, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null && !response.equals("")) {
                    try {
                        JSONObject json = new JSONObject(response);
                        Log.e("getFeeDetails", "" + json.opt("feeDetails"));
                        if (json.getString("status").equals("success")) {
                            // The total is reset before summing, so switching years does not add
                            // the new balances to the old ones.
                            Fees_Act.this.totalAmount = 0.0D;
                            JSONArray feeArray = json.getJSONArray("feeDetails");
                            // gateway_details is either JSON false or an object. equals(false)
                            // autoboxes to Boolean.FALSE, which the parsed false matches. If the
                            // key is missing, get throws and the catch below skips the whole
                            // update.
                            if (json.get("gateway_details").equals(false)) {
                                Fees_Act.this.gatewayStatus = "No";
                            } else {
                                Fees_Act.this.gatewayStatus = "Yes";
                                Fees_Act.this.gatewayDetails = json.getJSONObject("gateway_details");
                                Log.e("details", "byeee");
                            }
                            // feeDtsIds and feeAmounts are emptied here but are filled again only
                            // in onPay.
                            Fees_Act.this.feeItems.clear();
                            Fees_Act.this.feeDtsIds.clear();
                            Fees_Act.this.feeAmounts.clear();
                            // With no fee rows, the current adapter is notified after feeItems was
                            // cleared, and the total shows "₹ 0.0" because totalAmount was reset
                            // above.
                            if (feeArray.length() == 0) {
                                if (Fees_Act.this.feeAdapter != null) {
                                    Fees_Act.this.feeAdapter.notifyDataSetChanged();
                                }
                                Fees_Act.this.totalAmountView.setText("₹ " + Fees_Act.this.totalAmount);
                                Toast.makeText(Fees_Act.this, "No Data Found!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            for (int i = 0;; i++) {
                                if (i >= feeArray.length()) {
                                    // A new adapter is built on each load, and its callback is set
                                    // to this activity so a row's pay action reaches onPay.
                                    Fees_Act.this.feeAdapter = new FeeListAdapter(Fees_Act.this, Fees_Act.this.feeItems);
                                    Fees_Act.this.feeAdapter.setCallback(Fees_Act.this);
                                    Fees_Act.this.feesList.setAdapter(Fees_Act.this.feeAdapter);
                                    Fees_Act.this.totalAmountView.setText("₹ " + Fees_Act.this.totalAmount);
                                    Log.e("details ", "" + Fees_Act.this.feeDtsIds.toString().replace("[", "").replace("]", "").replace(" ", "") + " \n " + Fees_Act.this.feeAmounts.toString().replace("[", "").replace("]", "").replace(" ", ""));
                                    return;
                                }
                                JSONObject feeJson = feeArray.getJSONObject(i);
                                Lesson lesson = new Lesson();
                                lesson.setFeeDtsId(feeJson.getString("fee_dts_id"));
                                lesson.setFeeTitle(feeJson.getString("fee_head") + "/ " + feeJson.getString("term_name"));
                                lesson.setTermDate(feeJson.getString("term_date"));
                                lesson.setGatewayStatus(Fees_Act.this.gatewayStatus);
                                lesson.setTotalFee(feeJson.getString("total_fee"));
                                // A balance of 0 marks the item "1"; any other balance, such as
                                // 1500, marks it "2".
                                lesson.setPaymentStatus((feeJson.getInt("balance") == 0) ? "1" : "2");
                                lesson.setBalance(feeJson.getString("balance"));
                                // For example, balances 1500 and 500 give totalAmount 2000.0,
                                // shown as "₹ 2000.0".
                                Fees_Act.this.totalAmount += feeJson.getDouble("balance");
                                Fees_Act.this.feeItems.add(lesson);
                            }
                        }
                        return;
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        return;
                    }
                }
                Toast.makeText(Fees_Act.this, "Please Retry", Toast.LENGTH_SHORT).show();
            }
        })).execute();
    }

    /**
     * Posts the gateway result. Status 1 restarts this activity through its own intent with no
     * animation, so the fee list reloads, and saves the reply and the request in preferences.
     * Other statuses do nothing.
     */
    public void confirmPayment(JSONObject data, String url) {
        (new JsonPostTask(this, data, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null && !response.equals("")) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.getInt("status") == 1) {
                            Intent intent = Fees_Act.this.getIntent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            Fees_Act.this.startActivity(intent);
                            Fees_Act.this.finish();
                            Toast.makeText(Fees_Act.this, "Payment made successfully", Toast.LENGTH_SHORT).show();
                            // The reply goes under response_data and the posted request under
                            // json_data in the preferences file opened in onCreate.
                            SharedPreferences.Editor editor = Fees_Act.this.preferences.edit();
                            editor.putString("response_data", json.toString());
                            editor.putString("json_data", data.toString());
                            editor.apply();
                        }
                        return;
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        return;
                    }
                }
                // An empty reply sets paymentState to 2 and shows a dialog the user cannot cancel.
                // The timer dismisses it after 180000 ms, which is three minutes, and logs each
                // 1000 ms tick.
                Fees_Act.this.paymentState = 2;
                Fees_Act.this.progressDialog = new ProgressDialog(Fees_Act.this);
                Fees_Act.this.progressDialog.setTitle("Please Wait!");
                Fees_Act.this.progressDialog.setCancelable(false);
                Fees_Act.this.progressDialog.show();
                Fees_Act.this.countdownTimer = (new CountDownTimer(180000L, 1000L) {
                    @Override
                    public void onFinish() {
                        Fees_Act.this.progressDialog.dismiss();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        Log.e("timer", "" + millisUntilFinished);
                    }
                }).start();
            }
        })).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result of the PayActivity launch with request code 1 is handled, and only when
        // result data came back.
        if (requestCode == 1 && data != null) {
            Log.e("PaytmData", data.getStringExtra("status"));
            // The two arrays are parallel: key i pairs with value i. Both must be present or
            // nothing is posted.
            String[] responseKeys = data.getStringArrayExtra("responseKeyArray");
            String[] responseValues = data.getStringArrayExtra("responseValueArray");
            if (responseKeys != null && responseValues != null) {
                JSONObject json = new JSONObject();
                String fCode = "";
                for (int i = 0; i < responseKeys.length; i++) {
                    if (responseKeys[i].equals("f_code"))
                        fCode = responseValues[i];
                    try {
                        // Each put has its own try, so one failing pair does not drop the
                        // remaining pairs.
                        json.put(responseKeys[i], responseValues[i]);
                        Log.e("dtaaar", responseKeys[i] + " resValue : " + responseValues[i] + fCode);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                // Adds the server transaction id from registerPaymentTransaction and the single id
                // and amount stored by onPay, then posts to the payment-response endpoint.
                try {
                    json.put("school_id", this.schoolId);
                    json.put("student_id", this.studentId);
                    json.put("transaction_id", this.transactionId);
                    json.put("fee_dts_id", this.feeDtsIds.toString().replace("[", "").replace("]", "").replace(" ", ""));
                    json.put("amounts", this.feeAmounts.toString().replace("[", "").replace("]", "").replace(" ", ""));
                    confirmPayment(json, getResources().getString(R.string.Link) + ParentEndpoints.paymentResponse);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees_);
        this.academicYearSpinner = (Spinner)findViewById(R.id.academic_year);
        this.totalAmountView = (TextView)findViewById(R.id.total_amount);
        Button button = (Button)findViewById(R.id.paynow);
        this.preferences = getSharedPreferences("atom_data", MODE_PRIVATE);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("VIEW FEE");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);
        this.academicYearIds = new ArrayList();
        this.academicYearNames = new ArrayList();
        try {
            // Both branches give the app's data directory followed by /databases/. The older path
            // is derived from the parent of the files directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databaseDir = getApplicationInfo().dataDir + "/databases/";
            } else {
                databaseDir = getFilesDir().getParentFile().getPath() + "/databases/";
            }
            this.databasePath = databaseDir + tableName;
            // openOrCreateDatabase is static, so calling it through the field does not dereference
            // the still-null field.
            this.database = this.database.openOrCreateDatabase(this.databasePath, null);
            Cursor cursor = this.database.rawQuery("select uemail,student_name,mute,ulogin,school_id,student_id from SchoolParent", null);
            // Only the first row is read. An empty table makes getString throw; the catch leaves
            // the ids null and the requests go on without them.
            cursor.moveToFirst();
            this.email = cursor.getString(cursor.getColumnIndex("uemail"));
            this.studentName = cursor.getString(cursor.getColumnIndex("student_name"));
            cursor.getString(cursor.getColumnIndex("mute"));
            cursor.getString(cursor.getColumnIndex("ulogin"));
            this.studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            this.schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            cursor.close();
            this.database.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Only the years are requested here; fee details follow from the spinner's listener.
        if ((new NetworkChecker(this)).isConnected()) {
            try {
                JSONObject request = new JSONObject();
                request.put("school_id", this.schoolId);
                Log.e("Exception", "" + getResources().getString(R.string.Link) + "get-academic-years.php  " + request.toString());
                loadAcademicYears(request, getResources().getString(R.string.Link) + "get-academic-years.php");
            } catch (Exception exception) {
                Log.e("Exception", exception.toString());
            }
        } else {
            Toast.makeText(this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
        }
        // loadFeeDetails clears this list before filling it, so it must exist by the time the
        // spinner fires.
        this.feeItems = new ArrayList<>();
        this.feesList = (ListView)findViewById(R.id.fees_list);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fee_history, menu);
        return true;
    }

    /**
     * Home goes back; the fee_history item opens Collections. Both cases then fall through to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.fee_history) {
            startActivity(new Intent(this, Collections.class));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * amount and date are passed through unchanged to launchPayActivity. Only a reply with status
     * 1 stores transactionId and starts payment; any other status does nothing.
     */
    public void registerPaymentTransaction(JSONObject request, String url, String amount, String date) {
        (new JsonPostTask(this, request, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null && !response.equals("")) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.getInt("status") == 1) {
                            Fees_Act.this.transactionId = json.getString("transaction_id");
                            String merTxn = json.getString("mer_txn");
                            Fees_Act.this.launchPayActivity(amount, date, merTxn);
                        }
                        return;
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        return;
                    }
                }
                Toast.makeText(Fees_Act.this, "Please try again", Toast.LENGTH_SHORT).show();
            }
        })).execute();
    }

    @Override
    public void onPay(int position, String amount, String feeTitle, String feeName, String termDate, String selectedFeeDtsId) {
        // Both lists are cleared first, so each payment carries exactly one fee id and one amount,
        // and the joined strings contain no comma.
        this.feeDtsIds.clear();
        this.feeAmounts.clear();
        this.feeDtsId = selectedFeeDtsId;
        this.feeDtsIds.add(selectedFeeDtsId);
        this.feeAmounts.add(amount);
        // For "1500" the total becomes 1500.0, so "amt" is sent as "1500.0" while PayActivity
        // receives the raw "1500".
        this.totalAmount = Integer.parseInt(amount);
        if ((new NetworkChecker(this)).isConnected()) {
            try {
                Date date = new Date();
                // One Date feeds both formats: a 14-digit compact stamp used in mer_txn, and a
                // display form sent as "date" and passed on to PayActivity.
                String timestamp = (new SimpleDateFormat("yyyyMMddHHmmss")).format(date);
                String txnDate = (new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")).format(date);
                JSONObject request = new JSONObject();
                request.put("date", txnDate);
                request.put("surcharge", "NO");
                request.put("CardNumber", "");
                // gatewayDetails must already hold an object from a fee reply. Otherwise this line
                // throws, the catch prints it, and no request is sent.
                request.put("prod", this.gatewayDetails.getString("product_id"));
                request.put("clientcode", "001");
                request.put("mmp_txn", "");
                request.put("signature", "");
                request.put("udf5", "");
                request.put("amt", "" + this.totalAmount);
                request.put("udf6", "");
                request.put("udf3", "");
                request.put("merchant_id", this.gatewayDetails.getString("login"));
                request.put("udf4", "");
                request.put("udf1", "");
                request.put("udf2", "");
                request.put("auth_code", "");
                request.put("discriminator", "All");
                // The local mer_txn is the email plus the compact stamp. PayActivity later
                // receives the mer_txn that the server returns.
                request.put("mer_txn", "" + this.email + timestamp);
                request.put("bank_txn", "");
                request.put("udf9", "");
                request.put("ipg_txn_id", "");
                request.put("bank_name", "");
                request.put("desc", "");
                request.put("f_code", "");
                request.put("school_id", this.schoolId);
                request.put("student_id", this.studentId);
                request.put("fee_dts_id", this.feeDtsIds.toString().replace("[", "").replace("]", "").replace(" ", ""));
                request.put("amounts", this.feeAmounts.toString().replace("[", "").replace("]", "").replace(" ", ""));
                Log.e("json_data", getResources().getString(R.string.Link) + ParentEndpoints.paymentRequest + "\n " + request.toString());
                registerPaymentTransaction(request, getResources().getString(R.string.Link) + ParentEndpoints.paymentRequest, amount, txnDate);
                return;
            } catch (Exception exception) {
                exception.printStackTrace();
                return;
            }
        }
        // Reached only when there is no connection, because both paths inside the try return.
        Toast.makeText(this, "Please check your internet connectivity !", Toast.LENGTH_SHORT).show();
    }
}
