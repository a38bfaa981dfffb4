/*
 * Carries five string values through plain getters and setters that store and return each one
 * unchanged, with no defaults or checks.
 */
package com.pridevio.chandraconcept_school.model;

public class Profile {
    private String invoiceId;
    private String studentName;
    /**
     * amount is stored as text exactly as given, so any arithmetic on it needs parsing by the
     * caller.
     */
    private String amount;
    private String pdfUrl;
    private String fileName;

    public String getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
