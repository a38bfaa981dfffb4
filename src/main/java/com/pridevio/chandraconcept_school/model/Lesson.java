/*
 * Carries seven string values, fee-related by their names, through plain getters and setters that
 * store and return each one as given, with no defaults or checks.
 */
package com.pridevio.chandraconcept_school.model;

public class Lesson {
    private String feeDtsId;
    private String feeTitle;
    private String termDate;
    /**
     * gatewayStatus and paymentStatus are independent strings, and nothing here keeps them
     * consistent with each other.
     */
    private String gatewayStatus;
    /**
     * totalFee, like balance, is text, so summing or comparing amounts needs parsing first;
     * compared as strings, "100" sorts before "20".
     */
    private String totalFee;
    private String paymentStatus;
    private String balance;

    public String getFeeDtsId() {
        return feeDtsId;
    }

    public void setFeeDtsId(String feeDtsId) {
        this.feeDtsId = feeDtsId;
    }

    public String getFeeTitle() {
        return feeTitle;
    }

    public void setFeeTitle(String feeTitle) {
        this.feeTitle = feeTitle;
    }

    public String getTermDate() {
        return termDate;
    }

    public void setTermDate(String termDate) {
        this.termDate = termDate;
    }

    public String getGatewayStatus() {
        return gatewayStatus;
    }

    public void setGatewayStatus(String gatewayStatus) {
        this.gatewayStatus = gatewayStatus;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
