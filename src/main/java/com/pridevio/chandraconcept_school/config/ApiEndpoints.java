/*
 * Holds the relative name of the server script that returns the timetable image.
 */
package com.pridevio.chandraconcept_school.config;

public class ApiEndpoints {
    public static final String timetableImage = "get-timetable-image.php";
}
