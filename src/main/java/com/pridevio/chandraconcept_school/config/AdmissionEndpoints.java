/*
 * Admission script file names; enquiries is appended to the R.string.Link base in
 * New_AdmissionActivity.
 */
package com.pridevio.chandraconcept_school.config;

public class AdmissionEndpoints {
    public static final String studentInfo = "get-enquiry-details.php";
    public static final String enquiry = "save-enquiry.php";
    public static final String enquiries = "get-enquiries.php";
}
