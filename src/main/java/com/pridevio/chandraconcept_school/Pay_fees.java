/*
 * Shows the pay-fees screen. It inflates activity_pay_fees, styles the action bar with the ab_bg
 * colour and a left-arrow up indicator, and looks up the term, amount, due date, status and total
 * amount text views, whose text comes only from the layout.
 */
package com.pridevio.chandraconcept_school;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class Pay_fees extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_fees);
        ActionBar ab = getSupportActionBar();
        // ContextCompat resolves the colour resource with the current theme on every API level.
        ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        String title = "PAY FEES";
        ab.setTitle(title);
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        ab.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ab.setHomeButtonEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        ab.setDisplayHomeAsUpEnabled(true);
        TextView term=(TextView)findViewById(R.id.term);
        TextView amount=(TextView)findViewById(R.id.amount);
        TextView due_date=(TextView)findViewById(R.id.due_date);
        TextView status=(TextView)findViewById(R.id.status);
        TextView tamount=(TextView)findViewById(R.id.tamount);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            case android.R.id.home:
                // This class does not override onBackPressed, so the home arrow just finishes this
                // activity and shows the previous screen, instead of opening GridActivity as the
                // sibling screens do.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
