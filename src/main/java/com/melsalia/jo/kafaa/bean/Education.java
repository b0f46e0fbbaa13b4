/*
 * Holds one education record with the same certificate, workflow and attachment fields as
 * Certificate, plus Degree, School and Major entries, each paired with a separate Text entry.
 * Every object field is a JSONItem reference that stays null until set, while workflowStatus and
 * numberOfRecords are ints starting at 0. The accessors only store and return references, and
 * nothing ties a value to its Text partner. Java serialization of an instance works only when
 * every non-null JSONItem it holds is serializable.
 */
package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;

/**
 * Shares no supertype with Certificate despite the overlapping fields, so code that handles both
 * must treat them as separate types.
 */
public class Education  implements Serializable {
    private JSONItem transactionDate;
    private JSONItem fromDate;
    private JSONItem ToDate;
    private JSONItem CertificateName;
    private JSONItem CertificateType;
    private JSONItem CertificateTypeText;
    /**
     * notes is lower-case here while Certificate uses Notes; the accessors are named getNotes and
     * setNotes in both classes.
     */
    private JSONItem notes;
    private JSONItem Attachment;
    private JSONItem PassFail;
    private JSONItem grade;
    /**
     * Both ints default to 0, so an unset status or count looks the same as a real 0.
     */
    private int workflowStatus;
    private int numberOfRecords;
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
        return notes;
    }

    public void setNotes(JSONItem notes) {
        this.notes = notes;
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

    public int getNumberOfRecords() {
        return numberOfRecords;
    }

    public void setNumberOfRecords(int numberOfRecords) {
        this.numberOfRecords = numberOfRecords;
    }

    /**
     * Declared after its accessors; its place in the source does not affect them.
     */
    private JSONItem workflowStatusDescription;


    public JSONItem getDegree() {
        return Degree;
    }

    public void setDegree(JSONItem degree) {
        Degree = degree;
    }

    public JSONItem getDegreeText() {
        return DegreeText;
    }

    public void setDegreeText(JSONItem degreeText) {
        DegreeText = degreeText;
    }

    public JSONItem getSchool() {
        return School;
    }

    public void setSchool(JSONItem school) {
        School = school;
    }

    public JSONItem getMajor() {
        return Major;
    }

    public void setMajor(JSONItem major) {
        Major = major;
    }

    public JSONItem getMajorText() {
        return MajorText;
    }

    public void setMajorText(JSONItem majorText) {
        MajorText = majorText;
    }

    public JSONItem getSchoolText() {
        return SchoolText;
    }

    public void setSchoolText(JSONItem schoolText) {
        SchoolText = schoolText;
    }

    /**
     * Each field and its Text partner are set separately, so changing Degree leaves DegreeText
     * holding the earlier value, and the same holds for School and Major.
     */
    private JSONItem Degree;
    private JSONItem DegreeText;
    private JSONItem School;
    private JSONItem Major;
    private JSONItem MajorText;
    private JSONItem SchoolText;

}
