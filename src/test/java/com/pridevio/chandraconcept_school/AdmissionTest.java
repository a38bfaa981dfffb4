/*
 * Robolectric tests that walk the admission path as a parent would: the apply button on the
 * sign-in screen, a look-up by the father's mobile number, then either the list of earlier
 * enquiries or a blank form, and finally the payment screen. Each step acts through AppDriver:
 * click settles the main looper and the counted background tasks, and follow opens the activity
 * the app last started. Screens are read back with texts, which lists visible texts in view order
 * and shows hints for empty fields, so expectations mix entered values and hints.
 */
package com.pridevio.chandraconcept_school;

import static com.pridevio.chandraconcept_school.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.chandraconcept_school.activities.AdmissionFormActivity;
import com.pridevio.chandraconcept_school.activities.New_AdmissionActivity;
import com.pridevio.chandraconcept_school.activities.Payment_Activity;
import com.pridevio.chandraconcept_school.activities.StudentsActivity;
import com.pridevio.chandraconcept_school.server.SchoolServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdmissionTest {

    /**
     * Runs before every test: SchoolServer is started and reset to its seed data, and AsyncTasks
     * are routed through the counted pool that settle waits on.
     */
    @Before
    public void setUp() {
        AppDriver.setUp();
    }

    /** "Apply Now" on the sign-in screen, then the father's mobile number. */
    static Activity apply(String mobile) {
        // apply returns the look-up screen itself, and callers call follow afterwards, because a
        // number can open the enquiry list, the form, or nothing at all.
        Activity login = open(ParentLogin.class);
        click(login, R.id.apply_now);
        Activity lookUp = follow();
        assertEquals(New_AdmissionActivity.class, lookUp.getClass());
        type(lookUp, R.id.father_mobile, mobile);
        click(lookUp, R.id.check_enquiries);
        return lookUp;
    }

    /**
     * Reads the EditText's own text; unlike texts, this does not fall back to the hint when the
     * field is empty.
     */
    static String field(Activity form, int id) {
        return ((EditText) form.findViewById(id)).getText().toString();
    }

    @Test
    public void anEarlierEnquiryOpensFilledAndIsSavedAndPaidUnpaid() {
        // This number has a seeded enquiry, so the look-up opens the list of enquiries rather than
        // a form.
        apply("9876500001");
        Activity enquiries = follow();
        assertEquals(StudentsActivity.class, enquiries.getClass());
        RecyclerView list = enquiries.findViewById(R.id.recycler_student);
        assertEquals(Arrays.asList("Ishaan Kumar", "Class 1"), texts(list.getChildAt(0)));
        list.getChildAt(0).performClick();
        Activity form = follow();
        assertEquals(AdmissionFormActivity.class, form.getClass());
        // Every field is filled from the enquiry, so no hints appear here; SUBMIT closes the list
        // as the button's label.
        assertEquals(Arrays.asList("Ishaan Kumar", "15/06/2016", "Class 1", "B+", "Rajesh Kumar", "9876500001", "Sunita Kumar",
                "9876500002", "12 Lake View Road, Hyderabad", "SUBMIT"), texts(form));
        // Changing one field before submitting checks that an edited earlier enquiry still goes on
        // to payment.
        type(form, R.id.blood_group, "O+");
        click(form, R.id.submit_application);
        Activity payment = follow();
        assertEquals(Payment_Activity.class, payment.getClass());
        assertEquals("Enquiry Number : ENQ1001", texts(payment).get(0));
        // Checks that neither string turns up in what FeesTest.logged inspects once the payment
        // screen is open.
        assertFalse(FeesTest.logged("Test@123") || FeesTest.logged("KEY123456789ABCDE"));
        click(payment, R.id.pay);
        // The intent handed back by FeesTest.pay carries the fee in its amt extra.
        assertEquals("500", FeesTest.pay(payment).getStringExtra("amt"));
        // The third text on the payment screen reports the outcome of the failed transaction.
        assertTrue(texts(payment).get(2).startsWith("Payment Status : Transaction Failed!"));
    }

    @Test
    public void aNewNumberOpensAnEmptyFormAndACompleteOneIsSaved() {
        // A number with no enquiry skips the list and opens the form directly.
        apply("9123456780");
        Activity form = follow();
        assertEquals(AdmissionFormActivity.class, form.getClass());
        // Empty fields show as their hints, except the father's mobile, which is pre-filled with
        // the number that was looked up.
        assertEquals(Arrays.asList("Student Name", "Date of Birth", "Class Opted For", "Blood Group", "Father Name", "9123456780",
                "Mother Name", "Mother Mobile", "Address", "SUBMIT"), texts(form));
        type(form, R.id.student_name, "Kavya Rao");
        type(form, R.id.class_opted, "Class 2");
        type(form, R.id.father_name, "Suresh Rao");
        form.findViewById(R.id.student_dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 2 is March, and the field reads 07/03 in
        // dd/MM/yyyy order.
        picker.updateDate(2015, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's callback writes the field through the main looper, so settle must
        // run before the field is read.
        settle();
        assertEquals("07/03/2015", field(form, R.id.student_dob));
        click(form, R.id.submit_application);
        Activity payment = follow();
        // The new enquiry is expected to take the number after the seeded ENQ1001.
        assertEquals("Enquiry Number : ENQ1002", texts(payment).get(0));
        type(form, R.id.class_opted, "");                // back on the form, a required field cleared
        click(form, R.id.submit_application);
        assertEquals("Cannot be Empty", ((EditText) form.findViewById(R.id.class_opted)).getError());
        // A null next intent proves that the validation error stopped the submit before any screen
        // opened.
        assertNull(nextStarted());

        // Looking up the same number again now finds the saved enquiry, which shows that the
        // submit was stored.
        apply("9123456780");
        Activity enquiries = follow();
        assertEquals(Arrays.asList("Kavya Rao", "Class 2"), texts(enquiries));
        ((RecyclerView) enquiries.findViewById(R.id.recycler_student)).getChildAt(0).performClick();
        // The picked birth date comes back in the same dd/MM/yyyy form it was saved in.
        assertEquals("07/03/2015", field(follow(), R.id.student_dob));
    }

    @Test
    public void anEmptyRequiredFieldOrNumberIsRefused() {
        // An empty number puts the error on the mobile field and starts nothing.
        Activity lookUp = apply("");
        assertEquals("Cannot be Empty", ((EditText) lookUp.findViewById(R.id.father_mobile)).getError());
        assertNull(nextStarted());
        apply("9123456780");
        Activity form = follow();
        // Only the name fields are filled, so class and date of birth are both empty and both are
        // flagged in one submit.
        type(form, R.id.student_name, "Kavya Rao");
        type(form, R.id.father_name, "Suresh Rao");
        click(form, R.id.submit_application);
        assertEquals("Cannot be Empty", ((EditText) form.findViewById(R.id.class_opted)).getError());
        assertEquals("Cannot be Empty", ((EditText) form.findViewById(R.id.student_dob)).getError());
        // A filled required field carries no error, so errors are set per field rather than on all
        // fields at once.
        assertNull(((EditText) form.findViewById(R.id.student_name)).getError());
        assertNull(nextStarted());
    }

    @Test
    public void withoutANetworkOrWithAnEmptyAnswerTheLookUpSaysSo() {
        // With empty answers from SchoolServer, the look-up reports a retry instead of opening a
        // screen.
        SchoolServer.emptyAnswers = true;
        apply("9876500001");
        assertEquals("Please Retry", ShadowToast.getTextOfLatestToast());
        // offline clears the active network, so the app's connectivity check fails before any
        // request is sent.
        offline();
        apply("9876500001");
        assertEquals("Your not connected to internet", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }
}
