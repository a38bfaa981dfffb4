/*
 * Carries six string values through plain getters and setters that store and return each one
 * unchanged. Two further methods accept a value and do nothing with it, so a caller can pass a
 * school name or student id without the object keeping either.
 */
package com.pridevio.chandraconcept_school.model;

public class Report {
    private String studentName;
    private String classOpted;
    private String enquiryId;
    private String schoolId;
    private String fatherMobile;
    /**
     * photo is a plain string like the other fields, and nothing here loads or checks it.
     */
    private String photo;

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getClassOpted() {
        return classOpted;
    }

    public void setClassOpted(String classOpted) {
        this.classOpted = classOpted;
    }

    public String getEnquiryId() {
        return enquiryId;
    }

    public void setEnquiryId(String enquiryId) {
        this.enquiryId = enquiryId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getFatherMobile() {
        return fatherMobile;
    }

    public void setFatherMobile(String fatherMobile) {
        this.fatherMobile = fatherMobile;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    // the value is not kept
    public void ignoreSchoolName(String schoolName) {
    }

    /**
     * Same as ignoreSchoolName: the argument is dropped and no field changes.
     */
    public void ignoreStudentId(String studentId) {
    }
}
