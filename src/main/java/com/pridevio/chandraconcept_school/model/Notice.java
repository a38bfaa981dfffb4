/*
 * Carries six string values through plain getters and setters that store and return each one
 * unchanged. Nothing is defaulted, so unset fields read null.
 */
package com.pridevio.chandraconcept_school.model;

public class Notice {
    private String subject;
    private String date;
    private String teacherName;
    /**
     * startTime and endTime are kept as text with no ordering check, so an end earlier than the
     * start is stored as is.
     */
    private String startTime;
    private String endTime;
    private String link;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
