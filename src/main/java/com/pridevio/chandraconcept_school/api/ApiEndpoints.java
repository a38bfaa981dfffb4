/*
 * Holds one endpoint file name, the student-details script.
 */
package com.pridevio.chandraconcept_school.api;

public class ApiEndpoints {
    public static final String studentDetails = "get-student-details.php";
}
