/*
 * Serializable record for one address entry. The address parts, dates, notes and workflow labels
 * are JSONItem references, while workflowStatus and numberOfRecords are plain ints. Every getter
 * returns the stored field and every setter overwrites it, with no checks, copying or derived
 * values.
 */
package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class's shape. Adding, removing or
 * retyping a member then makes instances serialized before the change fail to deserialize.
 */
public class Address implements Serializable {
    private JSONItem Country;

    private JSONItem DetailAddress;

    private JSONItem City;

    private JSONItem ZipCode;

    private JSONItem PhoneNumber;

    private JSONItem fromDate;

    private JSONItem transactionDate;

    private JSONItem notes;

    private JSONItem workFlowType;

    private JSONItem workflowStatusDescription;

    /**
     * This field is primitive, so an Address that was never given a status reads 0, which cannot
     * be told apart from a real status of 0.
     */
    private int workflowStatus;

    /**
     * Also defaults to 0; it is stored per object and nothing here counts records to keep it in
     * step.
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

    public JSONItem getFromDate() {
        return fromDate;
    }

    public void setFromDate(JSONItem fromDate) {
        this.fromDate = fromDate;
    }

    public JSONItem getCountry ()
    {
        return Country;
    }

    public void setCountry (JSONItem Country)
    {
        this.Country = Country;
    }

    public JSONItem getCity ()
    {
        return City;
    }

    public void setCity (JSONItem City)
    {
        this.City = City;
    }

    public JSONItem getZipCode ()
    {
        return ZipCode;
    }

    public void setZipCode (JSONItem ZipCode)
    {
        this.ZipCode = ZipCode;
    }


    public JSONItem getPhoneNumber ()
    {
        return PhoneNumber;
    }

    public void setPhoneNumber (JSONItem PhoneNumber)
    {
        this.PhoneNumber = PhoneNumber;
    }


    public JSONItem getDetailAddress ()
    {
        return DetailAddress;
    }

    public void setDetailAddress (JSONItem DetailAddress)
    {
        this.DetailAddress = DetailAddress;
    }

    public JSONItem getNotes() {
        return notes;
    }

    public void setNotes(JSONItem notes) {
        this.notes = notes;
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
