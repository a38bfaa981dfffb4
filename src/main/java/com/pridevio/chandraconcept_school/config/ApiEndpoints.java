package com.pridevio.chandraconcept_school.config;

public class ApiEndpoints {
    public static final String baseUrl = "get-timetable-image.php";
}
