/*
 * Shows the student's vehicle from intent extras. The type line is always shown. The vehicle
 * number and transport account lines are filled only when a vehicleNumber extra is present, and
 * are otherwise removed from the layout.
 */
package com.pridevio.chandraconcept_school;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

// The student's vehicle, from what GridActivity got back from trackTrip
public class Transport extends AppCompatActivity {

    TextView vehicleTypeView, vehicleNumberView, transportAccountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        ab.setTitle("TRANSPORT");
        ab.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        ab.setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.transport);

        vehicleTypeView = (TextView) findViewById(R.id.vehicle_type);
        vehicleNumberView = (TextView) findViewById(R.id.vehicle_number);
        transportAccountView = (TextView) findViewById(R.id.transport_account_id);

        String vehicleType = getIntent().getStringExtra("vehicle_type");
        // Prefixing "" lets a missing extra be logged as "null".
        Log.e("vehicle_type", "" + vehicleType);
        // A missing vehicle_type extra displays as "Vehicle type: null".
        vehicleTypeView.setText("Vehicle type: " + vehicleType);
        // hasExtra tests only whether the key is present. A key carried with a null value still
        // shows both lines with "null" in them.
        if (getIntent().hasExtra("vehicleNumber")) {
            vehicleNumberView.setText("Vehicle number: " + getIntent().getStringExtra("vehicleNumber"));
            transportAccountView.setText("Transport account: " + getIntent().getStringExtra("transport_account_id"));
        } else {
            // GONE rather than INVISIBLE, so the two hidden rows take up no space in the layout.
            vehicleNumberView.setVisibility(View.GONE);
            transportAccountView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
