/*
 * Holds one certificate record in which every descriptive field is a JSONItem, while
 * workflowStatus and numberOfRecords are plain ints that start at 0. Each getter returns the exact
 * reference its setter stored, with no copying, defaulting or validation, so an unset field reads
 * back as null. Writing an instance with Java serialization succeeds only if every non-null
 * JSONItem it holds is itself serializable.
 */
package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;

public class Certificate implements Serializable {
    private JSONItem transactionDate;
    private JSONItem fromDate;
    private JSONItem ToDate;
    /**
     * CertificateType and CertificateTypeText are set separately, so nothing keeps the text in
     * step when the type changes.
     */
    private JSONItem CertificateName;
    private JSONItem CertificateType;
    private JSONItem CertificateTypeText;
    private JSONItem Notes;
    private JSONItem Attachment;
    private JSONItem PassFail;
    private JSONItem grade;
    /**
     * Stays 0 until setWorkflowStatus is called, so here 0 cannot be told apart from a status that
     * was never set.
     */
    private int workflowStatus;
    /**
     * Independent of workflowStatus: setting one does not update the other.
     */
    private JSONItem workflowStatusDescription;
    private JSONItem workFlowType;


    public JSONItem getWorkFlowType() {
        return workFlowType;
    }

    public void setWorkFlowType(JSONItem workFlowType) {
        this.workFlowType = workFlowType;
    }

    public JSONItem getWorkflowStatusDescription() {
        return workflowStatusDescription;
    }

    public void setWorkflowStatusDescription(JSONItem workflowStatusDescription) {
        this.workflowStatusDescription = workflowStatusDescription;
    }

    public JSONItem getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(JSONItem transactionDate) {
        this.transactionDate = transactionDate;
    }

    public JSONItem getFromDate() {
        return fromDate;
    }

    public void setFromDate(JSONItem fromDate) {
        this.fromDate = fromDate;
    }

    public JSONItem getToDate() {
        return ToDate;
    }

    public void setToDate(JSONItem toDate) {
        ToDate = toDate;
    }

    public JSONItem getCertificateName() {
        return CertificateName;
    }

    public void setCertificateName(JSONItem certificateName) {
        CertificateName = certificateName;
    }

    public JSONItem getCertificateType() {
        return CertificateType;
    }

    public void setCertificateType(JSONItem certificateType) {
        CertificateType = certificateType;
    }

    public JSONItem getCertificateTypeText() {
        return CertificateTypeText;
    }

    public void setCertificateTypeText(JSONItem certificateTypeText) {
        CertificateTypeText = certificateTypeText;
    }

    public JSONItem getNotes() {
        return Notes;
    }

    public void setNotes(JSONItem notes) {
        Notes = notes;
    }

    public JSONItem getAttachment() {
        return Attachment;
    }

    public void setAttachment(JSONItem attachment) {
        Attachment = attachment;
    }

    public JSONItem getPassFail() {
        return PassFail;
    }

    public void setPassFail(JSONItem passFail) {
        PassFail = passFail;
    }

    public JSONItem getGrade() {
        return grade;
    }

    public void setGrade(JSONItem grade) {
        this.grade = grade;
    }

    public int getWorkflowStatus() {
        return workflowStatus;
    }

    public void setWorkflowStatus(int workflowStatus) {
        this.workflowStatus = workflowStatus;
    }

    /**
     * Declared below the accessors. It holds only what the caller set, not a count of Certificate
     * objects, and is 0 by default.
     */
    private int numberOfRecords;


    public int getNumberOfRecords() {
        return numberOfRecords;
    }

    public void setNumberOfRecords(int numberOfRecords) {
        this.numberOfRecords = numberOfRecords;
    }
}
