/*
 * Carries eight string values through plain getters and setters that store and return each one
 * unchanged. No field has a default, so each reads null until it is set, and nothing parses or
 * checks the values.
 */
package com.pridevio.chandraconcept_school.model;

public class Detail {
    /**
     * date and day are separate strings and nothing derives one from the other, so a caller that
     * sets only one leaves the other null.
     */
    private String date;
    private String highlight;
    private String day;
    private String subjectName;
    private String notes;
    private String fileType;
    private String fileName;
    private String fileUrl;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHighlight() {
        return highlight;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
