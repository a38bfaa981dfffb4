// Stand-in for the Atom mobile payment SDK's PayActivity (not served here): a billing stand-in that always answers unpaid.
package com.atom.mobilepaymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class PayActivity extends Activity {

    /** Only a test sets this: when true the answer is a successful payment (f_code "Ok"). Nothing in the app may set it. */
    public static boolean paidForTests = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText("Payment stand-in: no payment is made here.");
        setContentView(textView);

        Intent request = getIntent();
        boolean paid = paidForTests;
        String[] keys = {"mmp_txn", "mer_txn", "amt", "prod", "date", "bank_txn", "f_code", "clientcode",
                "bank_name", "merchant_id", "udf9", "discriminator", "desc"};
        String[] values = {
                paid ? "" + System.currentTimeMillis() : "",
                request.getStringExtra("txnid"),
                request.getStringExtra("amt"),
                request.getStringExtra("prodid"),
                request.getStringExtra("date"),
                "",
                paid ? "Ok" : "F",
                request.getStringExtra("clientcode"),
                "",
                request.getStringExtra("merchantId"),
                request.getStringExtra("optionalUdf9"),
                request.getStringExtra("discriminator"),
                paid ? "Transaction Successful" : "Payment stand-in: no payment was made"};
        Intent result = new Intent();
        result.putExtra("status", paid ? "Transaction Successful!" : "Transaction Failed!");
        result.putExtra("responseKeyArray", keys);
        result.putExtra("responseValueArray", values);
        setResult(RESULT_OK, result);
        finish();
    }
}
