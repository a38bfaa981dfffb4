/*
 * Shows a fee prompt under a styled FEES action bar. Its single button opens Fees_Act and closes
 * this screen, so going back from the fee form does not return here.
 */
package com.pridevio.chandraconcept_school;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

// Opened by GridActivity when the student's details say payment_status = due
public class FeeCheckModule extends AppCompatActivity {

    Button payButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        ab.setTitle("FEES");
        ab.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        ab.setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.fee_check_module);

        payButton = (Button) findViewById(R.id.pay_fees);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FeeCheckModule.this, Fees_Act.class));
                // Finishing here takes this prompt off the back stack, so the user cannot come
                // back to it after starting payment.
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The case has no break, so control runs to the end of the switch. The superclass is still
        // called and its result is returned for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
