/*
 * Holds one endpoint file name, the class-timetable script.
 */
package com.pridevio.chandraconcept_school.config;

public class ApiConfig {
    public static final String classTimetable = "get-class-timetable.php";
}
