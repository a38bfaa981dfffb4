/*
 * Robolectric tests for the fees, fee history, payment gateway and progress report screens, each
 * reached from a dashboard tile through AppDriver. A payment is completed in pay: the screen's
 * started intent must target PayActivity, that activity is opened, and its result code and intent
 * are handed back to the calling screen before the test settles. PayActivity.paidForTests decides
 * whether the gateway answers paid, and tearDown clears it. List rows are read through adapter
 * views, so rows that are not laid out can be checked too. toasts reopens screens one at a time
 * and keeps the toast each one shows.
 */
package com.pridevio.chandraconcept_school;

import static com.pridevio.chandraconcept_school.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.atom.mobilepaymentsdk.PayActivity;
import com.pridevio.chandraconcept_school.activities.Collections;
import com.pridevio.chandraconcept_school.activities.ProgressnewActivity;
import com.pridevio.chandraconcept_school.server.SchoolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeesTest {

    @Before
    public void setUp() {
        AppDriver.setUp();
    }

    @After
    public void tearDown() {
        // paidForTests is static and outlives a test, so it is cleared after every test to keep a
        // paid answer from reaching the next one.
        PayActivity.paidForTests = false;
    }

    /** Follows the gateway stand-in the screen opened and hands its answer back, as Android does. */
    static Intent pay(Activity caller) {
        Intent request = nextStarted();
        // Fails the test if the screen started anything other than the gateway.
        assertEquals(PayActivity.class.getName(), request.getComponent().getClassName());
        Activity gateway = open(request);
        // receiveResult delivers the gateway's answer to the caller's activity-result handling,
        // and settle lets the work that answer triggers finish.
        shadowOf(caller).receiveResult(request, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
        settle();
        // The request is returned so callers can check the amount and merchant extras it carried.
        return request;
    }

    /** The n-th row of a list as the parent sees it when scrolled to it. */
    static View row(Activity screen, int id, int n) {
        ListView list = screen.findViewById(id);
        // A fresh view is built for position n even if it is off screen; tests that need a
        // laid-out row use getChildAt instead.
        return list.getAdapter().getView(n, null, list);
    }

    /** Whether the app wrote the text to the device log. */
    static boolean logged(String text) {
        // Concatenating with an empty string turns a null message into "null" instead of throwing.
        return ShadowLog.getLogs().stream().anyMatch(item -> ("" + item.msg).contains(text));
    }

    static void year(Activity screen, int position) {
        ((Spinner) screen.findViewById(R.id.academic_year)).setSelection(position);
        // settle lets the selected year's data load before the test reads the screen.
        settle();
    }


    @Test
    public void theFeesTileShowsTheYearsTerms() {
        Activity fees = tile("FEES");
        assertEquals(Fees_Act.class, fees.getClass());
        assertEquals("2020-2021", texts(fees).get(0));
        // The current year opens first; term 1 is fully paid, so its balance is zero.
        assertEquals(Arrays.asList("Tuition Fee/ Term 1", "₹ 12000", "₹ 12000", "₹ 0", "PAID"), texts(row(fees, R.id.fees_list, 0)));
        View term2 = row(fees, R.id.fees_list, 2);
        assertEquals(Arrays.asList("Tuition Fee/ Term 2", "₹ 12000", "₹ 0", "₹ 12000", "Due Date : " + day(20, "dd-MM-yyyy"), "UNPAID",
                "Terms & Conditions", "PAY FULL", "PAY PART"), texts(term2));
        // A due date 20 days ahead is not overdue, so it is not red.
        assertNotEquals(Color.RED, ((TextView) term2.findViewById(R.id.due_date)).getCurrentTextColor());
        // The gateway's password and key must never appear in the device log.
        assertFalse(logged("Test@123") || logged("KEY123456789ABCDE"));     // the gateway's password and keys
        year(fees, 0);
        // Position 0 is the previous year, which lists one annual fee that is fully paid.
        assertEquals(Arrays.asList("2019-2020", "₹ 0.0", "Tuition Fee/ Annual", "₹ 11000", "₹ 11000", "₹ 0", "PAID", "VIEW FEE"), texts(fees));
    }

    @Test
    public void payingGoesThroughTheGatewayWhichAnswersUnpaid() {
        Activity fees = tile("FEES");
        row(fees, R.id.fees_list, 2).findViewById(R.id.tandc).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        // The terms link opens a dialog with the refund text, and accepting it dismisses the
        // dialog.
        assertTrue(((TextView) terms.findViewById(R.id.descc)).getText().toString().contains("No refund(s) / No Cancellations"));
        terms.findViewById(R.id.accept).performClick();
        assertFalse(terms.isShowing());

        // PAY FULL sends the whole term balance of 12000 to the gateway, along with merchant id
        // 197.
        row(fees, R.id.fees_list, 2).findViewById(R.id.paynow).performClick();
        settle();
        Intent gateway = pay(fees);
        assertEquals("12000", gateway.getStringExtra("amt"));
        assertEquals("197", gateway.getStringExtra("merchantId"));
        // After an unpaid answer nothing else is started, no success toast appears, and a reopened
        // fees screen still shows UNPAID.
        assertNull(nextStarted());
        assertNotEquals("Payment made successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(row(open(Fees_Act.class), R.id.fees_list, 2)).contains("UNPAID"));

        row(fees, R.id.fees_list, 2).findViewById(R.id.paypart).performClick();
        Dialog part = ShadowDialog.getLatestDialog();
        ((EditText) part.findViewById(R.id.amount_et)).setText("10000");
        part.findViewById(R.id.subNow).performClick();
        settle();
        // A part payment of 10000 is sent as the amount, and after an unpaid answer the reopened
        // screen still shows the full 12000 balance.
        assertEquals("10000", pay(fees).getStringExtra("amt"));
        assertTrue(texts(row(open(Fees_Act.class), R.id.fees_list, 2)).contains("₹ 12000"));
    }

    @Test
    public void aPaidAnswerMarksTheTermPaidAndAddsItsInvoice() {
        Activity fees = tile("FEES");
        PayActivity.paidForTests = true;
        row(fees, R.id.fees_list, 2).findViewById(R.id.paynow).performClick();
        settle();
        pay(fees);
        // A paid answer shows a success toast and opens the fees screen again, where term 2 now
        // reads PAID.
        assertEquals("Payment made successfully", ShadowToast.getTextOfLatestToast());
        Activity again = follow();
        assertEquals(Fees_Act.class, again.getClass());
        assertEquals("PAID", texts(row(again, R.id.fees_list, 2)).get(4));
        shadowOf(again).clickMenuItem(R.id.fee_history);
        // The payment adds a new invoice, which fee history lists first.
        assertEquals(Arrays.asList("#INV2003", "Aarav", "₹ 12000"), texts(row(follow(), R.id.feeHistory, 0)));
    }

    @Test
    public void feeHistoryListsTheInvoicesShowsOneAndOpensItsPdf() {
        Activity fees = tile("FEES");
        shadowOf(fees).clickMenuItem(R.id.fee_history);
        Activity history = follow();
        assertEquals(Collections.class, history.getClass());
        assertEquals(Arrays.asList("#INV1001", "Aarav", "₹ 15000", "#INV0901", "Aarav", "₹ 11000"), texts(history));
        ListView list = history.findViewById(R.id.feeHistory);
        // Clicking an invoice opens its details: 12000 for tuition and 3000 for books, for a total
        // of 15000.
        list.getChildAt(0).performClick();
        settle();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Fee Datails", "Tuition Fee Term 1", "₹ 12000", "Books and Uniform Term 1", "₹ 3000", "₹ 15000", "CLOSE"),
                texts(details.getWindow().getDecorView()));
        details.findViewById(R.id.close).performClick();
        assertFalse(details.isShowing());

        // The download runs in the background, so the test waits for the viewer intent. The PDF is
        // written under external storage and shared through the app's FileProvider.
        list.getChildAt(0).findViewById(R.id.download).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.pridevio.chandraconcept_school.GenericFileProvider/invoices/INV1001.pdf", view.getData().toString());
        assertEquals("application/pdf", view.getType());
        assertTrue(new File(android.os.Environment.getExternalStorageDirectory(), "Chandra Concept School/Invoices/INV1001.pdf").length() > 0);
    }

    @Test
    public void progressReportListsTheYearsReportCardsAndOpensOne() {
        Activity reports = tile("PROGRESS REPORT");
        assertEquals(ProgressnewActivity.class, reports.getClass());
        assertEquals(Arrays.asList("2019-2020", "Annual", "Progress Report"), texts(reports));
        year(reports, 1);
        // Selecting the second year changes the list to that year's report card, and tapping it
        // opens the PDF URL served by the school server.
        assertEquals(Arrays.asList("2020-2021", "Unit Test 1", "Progress Report"), texts(reports));
        ((ListView) reports.findViewById(R.id.fees_list)).getChildAt(0).findViewById(R.id.showcase_image).performClick();
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://localhost:8642/uploads/schools/SC1677/rc_aarav_ut1.pdf", open.getDataString());
    }

    @Test
    public void feesDueOpenTheFeesWithTheOverdueTermInRedAndEmptyYearsSaySo() {
        switchStudent(dashboard(), 1);                // Diya: fees due
        follow();                                   // Diya's dashboard, which opens the fees-due screen
        Activity due = follow();
        assertEquals(FeeCheckModule.class, due.getClass());
        click(due, R.id.pay_fees);
        Activity fees = follow();
        View term1 = ((ListView) fees.findViewById(R.id.fees_list)).getChildAt(0);
        // Diya's term 1 fell due 3 days ago, so the date is red and only PAY NOW is offered, with
        // no part payment.
        assertEquals(Arrays.asList("Tuition Fee/ Term 1", "₹ 8000", "₹ 0", "₹ 8000", "Due Date : " + day(-3, "dd-MM-yyyy"), "UNPAID",
                "Terms & Conditions", "PAY NOW"), texts(term1));
        assertEquals(Color.RED, ((TextView) term1.findViewById(R.id.due_date)).getCurrentTextColor());
        year(fees, 0);
        // A year with no fees shows a toast and an empty list, and the report card screen shows
        // its own toast when there are none.
        assertEquals("No Data Found!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) fees.findViewById(R.id.fees_list)).getChildCount());
        open(ProgressnewActivity.class);
        assertEquals("Report Cards Are Not Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPartPaymentBelow10000OrAboveTheBalanceIsRefused() {
        Activity fees = tile("FEES");
        row(fees, R.id.fees_list, 2).findViewById(R.id.paypart).performClick();
        Dialog part = ShadowDialog.getLatestDialog();
        EditText amount = part.findViewById(R.id.amount_et);
        // An empty amount sets an error on the field, and 500 is refused with a toast because the
        // minimum is 10000.
        part.findViewById(R.id.subNow).performClick();
        assertEquals("Cannot be Empty", amount.getError());
        amount.setText("500");
        part.findViewById(R.id.subNow).performClick();
        assertEquals("Cannot be lessthan 10,000 INR", ShadowToast.getTextOfLatestToast());
        // 20000 is more than the 12000 balance, so no gateway screen is started.
        amount.setText("20000");
        part.findViewById(R.id.subNow).performClick();
        settle();
        assertNull(nextStarted());
    }

    @Test
    public void withoutANetworkOrWithEmptyAnswersTheScreensSaySo() {
        Activity fees = tile("FEES");
        // With empty answers from the server, PAY NOW shows a retry toast and starts no gateway.
        SchoolServer.emptyAnswers = true;
        row(fees, R.id.fees_list, 2).findViewById(R.id.paynow).performClick();
        settle();
        assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        List<String> said = Arrays.asList("Please Retry", "Unable to contact server.Please Try Again", "Please Retry");
        assertEquals(said, toasts(Fees_Act.class, Collections.class, ProgressnewActivity.class));
        // With no network, each of the three screens shows the same not-connected toast.
        offline();
        List<String> offline = Arrays.asList("Your not connected to internet", "Your not connected to internet", "Your not connected to internet");
        assertEquals(offline, toasts(Fees_Act.class, Collections.class, ProgressnewActivity.class));
    }

    @SafeVarargs
    static List<String> toasts(Class<? extends Activity>... screens) {
        String[] said = new String[screens.length];
        for (int i = 0; i < screens.length; i++) {
            // The toast record is reset before each screen opens, so each entry holds only that
            // screen's toast, or null if it showed none.
            ShadowToast.reset();
            open(screens[i]);
            said[i] = ShadowToast.getTextOfLatestToast();
        }
        return Arrays.asList(said);
    }
}
