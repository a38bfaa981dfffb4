/*
 * Takes enquiry_id, enquiry_number and a gateway_details JSON string from its intent and shows the
 * enquiry number. The pay button starts the payment SDK's PayActivity with merchant credentials,
 * amount and hash keys taken from gateway_details, using the enquiry number as the transaction id.
 * When PayActivity returns under request code 1, the returned status and each key/value pair are
 * written into the status text.
 */
package com.pridevio.chandraconcept_school.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.atom.mobilepaymentsdk.PayActivity;
import com.pridevio.chandraconcept_school.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

// Shown after an admission enquiry is saved: pays the enquiry through the payment gateway
public class Payment_Activity extends AppCompatActivity {
    TextView enquiryNumberView;
    TextView paymentStatusView;
    Button payButton;
    /**
     * This stays null if the gateway_details extra fails to parse in onCreate.
     */
    JSONObject gatewayDetails;
    String enquiryId, enquiryNumber;

    /**
     * Builds the PayActivity intent from gatewayDetails and the enquiry fields, then starts it for
     * a result.
     */
    private void launchPayActivity() {
        try {
            // The transaction date is the moment of launch, formatted as day/month/year with a
            // 24-hour time.
            String date = (new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")).format(new Date());
            Intent intent = new Intent(this, PayActivity.class);
            // The login value is sent both as the merchant id and as the login id.
            intent.putExtra("merchantId", this.gatewayDetails.getString("login"));
            intent.putExtra("txnscamt", "0");
            intent.putExtra("loginid", this.gatewayDetails.getString("login"));
            intent.putExtra("password", this.gatewayDetails.getString("password"));
            intent.putExtra("prodid", this.gatewayDetails.getString("product_id"));
            intent.putExtra("txncurr", "INR");
            intent.putExtra("clientcode", "007");
            intent.putExtra("custacc", this.gatewayDetails.getString("account_number"));
            // The amount is passed through from the gateway details as given, not computed here.
            intent.putExtra("amt", this.gatewayDetails.getString("amount"));
            // The enquiry number serves as the transaction id and is also sent in optionalUdf10,
            // with the enquiry id in optionalUdf9.
            intent.putExtra("txnid", this.enquiryNumber);
            intent.putExtra("date", date);
            intent.putExtra("customerEmailID", "");
            // A fixed return address on the gateway's own host.
            intent.putExtra("ru", "https://payment.atomtech.in/mobilesdk/param");
            intent.putExtra("customerMobileNo", "");
            intent.putExtra("optionalUdf9", this.enquiryId);
            intent.putExtra("optionalUdf10", this.enquiryNumber);
            intent.putExtra("discriminator", "All");
            // The request and response hash keys both come from the gateway details.
            intent.putExtra("signature_request", this.gatewayDetails.getString("request_hash_key"));
            intent.putExtra("signature_response", this.gatewayDetails.getString("response_hash_key"));
            // Request code 1 is the value onActivityResult checks for.
            startActivityForResult(intent, 1);
        } catch (JSONException e) {
            // Any key missing from gatewayDetails stops the launch here, and nothing is shown to
            // the user.
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Data is null when PayActivity returns without a result intent, and the status text is
        // then left unchanged.
        if (requestCode == 1 && data != null) {
            Log.e("PaymentData", "" + data.getStringExtra("status"));
            String answer = "Payment Status : " + data.getStringExtra("status");
            String[] responseKeys = data.getStringArrayExtra("responseKeyArray");
            String[] responseValues = data.getStringArrayExtra("responseValueArray");
            if (responseKeys != null && responseValues != null) {
                // Pairs are matched by index, so keys ["a","b"] and values ["x","y"] with status s
                // give "Payment Status : s\na : x\nb : y".
                for (int i = 0; i < responseKeys.length; i++) {
                    answer += "\n" + responseKeys[i] + " : " + responseValues[i];
                }
            }
            paymentStatusView.setText(answer);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // This screen runs without an action bar, so it has no up navigation.
        getSupportActionBar().hide();

        enquiryNumberView = (TextView) findViewById(R.id.enquiry_number);
        paymentStatusView = (TextView) findViewById(R.id.payment_status);
        payButton = (Button) findViewById(R.id.pay);

        Intent intentData = getIntent();
        enquiryId = intentData.getStringExtra("enquiry_id");
        enquiryNumber = intentData.getStringExtra("enquiry_number");
        try {
            gatewayDetails = new JSONObject(intentData.getStringExtra("gateway_details"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A missing enquiry_number extra shows as "Enquiry Number : null".
        enquiryNumberView.setText("Enquiry Number : " + enquiryNumber);

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchPayActivity();
            }
        });
    }
}
