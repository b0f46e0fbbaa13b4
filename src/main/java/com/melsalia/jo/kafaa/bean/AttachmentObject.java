/*
 * Serializable record for one document attachment. The number, expiry date, notes, attachment,
 * type, dates and workflow labels are JSONItem references, and workflowStatus and numberOfRecords
 * are ints. The accessors only read and overwrite fields; nothing checks, copies or relates them,
 * so an expiry date earlier than fromDate is accepted.
 */
package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, Java derives one from the class shape, so any member change
 * breaks reading instances serialized earlier.
 */
public class AttachmentObject implements Serializable {
    private JSONItem DocumentNumber;

    private JSONItem ExpiryDate;

    private JSONItem Notes;

    private JSONItem Attachment;

    private JSONItem AttachmentType;

    /**
     * fromDate and transactionDate are separate fields; setting one never changes the other.
     */
    private JSONItem fromDate;

    private JSONItem transactionDate;

    private JSONItem workFlowType;

    private JSONItem workflowStatusDescription;

    /**
     * Defaults to 0 when never set, which cannot be told from a real status of 0.
     */
    private int workflowStatus;

    /**
     * A separate count stored on each object; nothing here keeps it equal to any list size.
     */
    private int numberOfRecords;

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

    public JSONItem getDocumentNumber ()
    {
        return DocumentNumber;
    }

    public void setDocumentNumber (JSONItem DocumentNumber)
    {
        this.DocumentNumber = DocumentNumber;
    }

    public JSONItem getFromDate() {
        return fromDate;
    }

    public void setFromDate(JSONItem fromDate) {
        this.fromDate = fromDate;
    }



    public JSONItem getExpiryDate ()
    {
        return ExpiryDate;
    }

    public void setExpiryDate (JSONItem ExpiryDate)
    {
        this.ExpiryDate = ExpiryDate;
    }

    public JSONItem getNotes ()
    {
        return Notes;
    }

    public void setNotes (JSONItem Notes)
    {
        this.Notes = Notes;
    }

    public JSONItem getAttachment ()
    {
        return Attachment;
    }

    public void setAttachment (JSONItem Attachment)
    {
        this.Attachment = Attachment;
    }

    public JSONItem getAttachmentType ()
    {
        return AttachmentType;
    }

    public void setAttachmentType (JSONItem AttachmentType)
    {
        this.AttachmentType = AttachmentType;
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
}
