/*
 * Renders one fee entry per Lesson: the amount paid (total fee minus balance), the balance, the
 * total, a PAID or UNPAID status and the due date. Visibility of the buttons and the terms link
 * depends on the gateway flag, the payment status and whether the balance reaches 10000. Pay Now
 * sends the full balance to the registered PaymentCallback. Pay Part opens a dialog, checks the
 * entered amount against the same 10000 minimum and then calls the callback. The terms link reads
 * the school name from the app's local SchoolParent database and shows it in a terms dialog.
 * setCallback must be called before any pay button is tapped.
 */
package com.pridevio.chandraconcept_school.adapters;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.pridevio.chandraconcept_school.R;
import com.pridevio.chandraconcept_school.model.Lesson;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FeeListAdapter extends BaseAdapter {

    Context context;
    /**
     * Receives every payment request; set through setCallback, and each pay path dereferences it
     * without a null check.
     */
    PaymentCallback callback;
    ArrayList<Lesson> feeList;
    /**
     * Filled from the local database when the terms link is tapped; it stays "" if that read
     * fails, and the terms text then starts without a name.
     */
    String schoolName="";

    static {
        // Runs once at class load and enables AppCompat vector drawables from resources
        // process-wide.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public FeeListAdapter(Context context, ArrayList<Lesson> feeList) {
        this.context = context;
        this.feeList = feeList;
    }

    public interface PaymentCallback {
        /**
         * Receives the row position, the amount to pay, the fee title (passed twice by both
         * callers, as feeTitle and feeName), the term date string and the fee detail id.
         */
        void onPay(int position, String amount, String feeTitle, String feeName, String termDate, String feeDtsId);
    }

    public void setCallback(PaymentCallback callback) {
        this.callback = callback;
    }
    @Override
    public int getCount() {
        return feeList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Lesson.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FeeViewHolder viewHolder;
        // Only a new row is inflated and looked up; recycled rows take their FeeViewHolder from
        // the view tag.
        if(convertView==null){
            viewHolder = new FeeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fee_list_item_row,parent,false);
            viewHolder.term = (TextView)convertView.findViewById(R.id.term);
            viewHolder.amount = (TextView)convertView.findViewById(R.id.amount);
            viewHolder.dueDate = (TextView)convertView.findViewById(R.id.due_date);
            viewHolder.pendingFee = (TextView)convertView.findViewById(R.id.pendingFee);
            viewHolder.status = (TextView)convertView.findViewById(R.id.status);
            viewHolder.totalAmount = (TextView)convertView.findViewById(R.id.total_amount);
            viewHolder.termsLink =(TextView)convertView.findViewById(R.id.tandc);
            viewHolder.payNowButton = (Button)convertView.findViewById(R.id.paynow);
            viewHolder.payPartButton = (Button)convertView.findViewById(R.id.paypart);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (FeeViewHolder)convertView.getTag();
        }

        viewHolder.term.setText(feeList.get(position).getFeeTitle());


        // The fee strings must parse as integers, or parseInt throws and the row fails to bind;
        // with total "25000" and balance "15000" the paid label reads "₹ 10000".
        viewHolder.amount.setText("₹ "+(Integer.parseInt(feeList.get(position).getTotalFee())-Integer.parseInt(feeList.get(position).getBalance())));
        viewHolder.pendingFee.setText("₹ "+feeList.get(position).getBalance());
        // A balance of 10000 or more shows the part-payment button; this mirrors the 10000 minimum
        // enforced in PayConfirmListener.
        if (Integer.parseInt(feeList.get(position).getBalance()) >= 10000) {
            viewHolder.payPartButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.payPartButton.setVisibility(View.GONE);
            viewHolder.payNowButton.setText("PAY NOW");
        }
        viewHolder.totalAmount.setText("₹ "+feeList.get(position).getTotalFee());

        // A gateway flag of "No" hides Pay Now and the terms link whatever the status; a payment
        // status of "2" means unpaid, and any other value is shown as PAID.
        if(feeList.get(position).getGatewayStatus().equals("No")){
            if(feeList.get(position).getPaymentStatus().equals("2")){
                viewHolder.status.setText("UNPAID");
                viewHolder.payNowButton.setVisibility(View.GONE);
                viewHolder.termsLink.setVisibility(View.GONE);
                // Pay Part is not touched here, so it keeps the visibility set from the balance
                // check above.
                viewHolder.dueDate.setVisibility(View.VISIBLE);
            }
            else{
                viewHolder.status.setText("PAID");
                viewHolder.payNowButton.setVisibility(View.GONE);
                viewHolder.termsLink.setVisibility(View.GONE);
                viewHolder.dueDate.setVisibility(View.GONE);
                viewHolder.payPartButton.setVisibility(View.GONE);
            }
        }
        else{
            if(feeList.get(position).getPaymentStatus().equals("2")){
                viewHolder.status.setText("UNPAID");
                viewHolder.payNowButton.setVisibility(View.VISIBLE);
                viewHolder.termsLink.setVisibility(View.VISIBLE);
                viewHolder.dueDate.setVisibility(View.VISIBLE);
            }
            else{
                viewHolder.status.setText("PAID");
                viewHolder.payNowButton.setVisibility(View.GONE);
                viewHolder.payPartButton.setVisibility(View.GONE);
                viewHolder.termsLink.setVisibility(View.GONE);
                viewHolder.dueDate.setVisibility(View.GONE);
            }
        }
        // Term dates arrive as yyyy-MM-dd and are shown as dd-MM-yyyy in the default locale.
        DateFormat format=new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date date = format.parse(feeList.get(position).getTermDate());
            Log.e("timeee",date+"   ");
            long t1=date.getTime();
            DateFormat format2=new SimpleDateFormat("dd-MM-yyyy",Locale.getDefault());
             String x=format2.format(date);
            viewHolder.dueDate.setText("Due Date : " + x);
            // An unpaid term whose date is earlier than now turns the due date red; the status
            // text checked here was set by the branches above.
            if(date.getTime()<Calendar.getInstance().getTimeInMillis()&&!viewHolder.status.getText().toString().equals("PAID")){
                viewHolder.dueDate.setTextColor(Color.RED);
            }
            if(viewHolder.status.getText().toString().trim().equals("PAID")) {
                viewHolder.status.setTextColor(Color.parseColor("#0c903e"));
            }
            else {
                viewHolder.status.setTextColor(Color.RED);
            }
        }
        catch(ParseException ex){
            ex.printStackTrace();
        }

        viewHolder.termsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // API 17 and later take the data directory from ApplicationInfo; older
                    // versions derive it from the parent of the files directory. Both then append
                    // "/databases/".
                    DATABASE_DIR = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? context.getApplicationInfo().dataDir + "/databases/" : context.getFilesDir().getParentFile().getPath() + "/databases/";
                    databasePath = DATABASE_DIR + DATABASE_NAME;
                    database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
                    // The table shares its name with the database file, and only the first row is
                    // read.
                    String selectQuery = "select school_name,school_id,student_id,gcm_id from "+DATABASE_NAME;
                    Cursor parentCursor = database.rawQuery(selectQuery, null);
                    parentCursor.moveToFirst();
                    schoolName=parentCursor.getString(parentCursor.getColumnIndex("school_name"));
                    schoolId=parentCursor.getString(parentCursor.getColumnIndex("school_id"));
                    studentId=parentCursor.getString(parentCursor.getColumnIndex("student_id"));
                    parentCursor.close();
                    database.close();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.activity_terms__condicctions);
                Button accept = (Button) dialog.findViewById(R.id.accept);
                TextView descc = (TextView) dialog.findViewById(R.id.descc);
                // The school name is joined straight onto "will not store", with no space between
                // them.
                descc.setText("1." + schoolName + "will not store any of your Bank credentials / Card details, the system will redirect you to concerned Bank pages only to complete your transaction.\n\n" +
                        "2. There is No refund(s) / No Cancellations / No charge backs are allowed for the transactions done through this channel.\n\n" +
                        "3. In case of any dispute regarding the payments, you are requested to contact school administrator.\n\n" +
                        "4. Transaction fees charged would be borne by cardholder for any payment.\n\n" +
                        "5.Transaction fees charged would not be refunded/ reversed for any refund or reversal and chargeback of any transaction.\n");
                accept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                Window window = dialog.getWindow();
                // Fills the whole screen with a white background.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                window.setGravity(Gravity.CENTER);
                window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                dialog.show();

            }
        });
        // The listener holds the adapter and this row's position for the part-payment dialog.
        viewHolder.payPartButton.setOnClickListener(new PayClickListener(this,position));

        viewHolder.payNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A balance of exactly "0" shows a toast instead of paying; any other balance
                    // is sent in full as the amount.
                    if(!feeList.get(position).getBalance().equals("0")) {
                        callback.onPay(position, feeList.get(position).getBalance(), feeList.get(position).getFeeTitle(), feeList.get(position).getFeeTitle(), feeList.get(position).getTermDate(), feeList.get(position).getFeeDtsId());
                    }
                    else{
                        Toast.makeText(context, "You don't have any  dues", Toast.LENGTH_SHORT).show();
                    }
                }
                catch(Exception ex){
                    Log.e("Exception",ex.toString());
                }
            }
        });

        return convertView;
    }

    /**
     * Holds one fee row's views so recycled rows avoid repeated lookups.
     */
    static class FeeViewHolder {
        TextView term;
        TextView amount;
        TextView totalAmount;
        TextView pendingFee;
        TextView status,termsLink;
        TextView dueDate;
        Button payNowButton, payPartButton;
    }
    /**
     * Static, so it holds the adapter explicitly; opens the part-payment dialog for the row
     * position captured at bind time.
     */
    private static class PayClickListener implements View.OnClickListener {

        final FeeListAdapter adapter;
        final int position;


        PayClickListener(FeeListAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }


        @Override
        public void onClick(View v) {
            final Dialog dialog = new Dialog(adapter.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.payment_pop);

            Button subNow = (Button) dialog.findViewById(R.id.subNow);
            final EditText amount_edit = (EditText) dialog.findViewById(R.id.amount_et);
            LinearLayout root = (LinearLayout) dialog.findViewById(R.id.root);
            // Sizes the window only after setContentView; the dialog spans the full width, sizes
            // to its content and has a transparent background so the layout's own background
            // shows.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();

            subNow.setOnClickListener(new PayConfirmListener(this, amount_edit));
        }

        /**
         * Validates the typed amount and, if it passes, forwards it to the adapter's callback for
         * the stored row.
         */
        private static class PayConfirmListener implements View.OnClickListener {

            final EditText amountInput;
            final PayClickListener payClickListener;

            PayConfirmListener(PayClickListener payClickListener, EditText amountInput) {
                this.payClickListener = payClickListener;
                this.amountInput = amountInput;
            }

            @Override
            public void onClick(View v) {
                // An empty field shows an error on the input; an amount below 10000, such as 9999,
                // shows a toast; 10000 or more is passed on as typed.
                if (!amountInput.getText().toString().isEmpty()) {
                    if (Integer.parseInt(amountInput.getText().toString()) >= 10000) {
                        payClickListener.adapter.callback.onPay(
                                payClickListener.position,
                                amountInput.getText().toString(),
                                payClickListener.adapter.feeList.get(payClickListener.position).getFeeTitle(),
                                payClickListener.adapter.feeList.get(payClickListener.position).getFeeTitle(),
                                payClickListener.adapter.feeList.get(payClickListener.position).getTermDate(),
                                payClickListener.adapter.feeList.get(payClickListener.position).getFeeDtsId()
                        );
                    } else {
                        Toast.makeText(payClickListener.adapter.context, "Cannot be lessthan 10,000 INR", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    amountInput.setError("Cannot be Empty");
                }

            }
        }
    }
    String databasePath;
    SQLiteDatabase database;
    /**
     * Used both as the database file name and as the table name in the terms query.
     */
    private static String DATABASE_NAME = "SchoolParent";
    /**
     * Static, so it is shared by all instances; it is recomputed on each terms tap before use.
     */
    private static String DATABASE_DIR = "";
    /**
     * Read from the database with schoolName on each terms tap.
     */
    String schoolId,studentId;
}
