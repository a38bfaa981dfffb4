/*
 * Carries four string values through plain getters and setters with no defaults or checks. The
 * time fields are plain text, so an end time before the start time is accepted.
 */
package com.pridevio.chandraconcept_school.model;

public class Option {
    private String subjectName;
    private String teacherName;
    private String startTime;
    private String endTime;

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
