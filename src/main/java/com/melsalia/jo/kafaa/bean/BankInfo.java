/*
 * Serializable record of a bank-detail entry. The new bank and branch are BankJSONItem references;
 * the account number, IBAN number, notes, transaction date and workflow labels are JSONItem
 * references; workflowStatus and numberOfRecords are ints. Accessors only read and overwrite
 * fields, with no check that the branch belongs to the bank or that an IBAN is well formed.
 */
package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, Java derives one from the class shape, so any member change
 * breaks reading instances serialized earlier.
 */
public class BankInfo implements Serializable {
    private BankJSONItem NewBank;

    private JSONItem NewAccountNumber;

    private JSONItem NewIBANNumber;

    /**
     * Typed BankJSONItem like NewBank, not JSONItem, so its setter accepts only that type.
     */
    private BankJSONItem NewBankBranch;

    private JSONItem notes;

    private JSONItem workFlowType;

    private JSONItem workflowStatusDescription;

    private JSONItem transactionDate;

    /**
     * Defaults to 0 until set, as does numberOfRecords.
     */
    private int workflowStatus;

    private int numberOfRecords;

    public BankJSONItem getNewBankBranch() {
        return NewBankBranch;
    }

    public void setNewBankBranch(BankJSONItem newBankBranch) {
        NewBankBranch = newBankBranch;
    }

    public BankJSONItem getNewBank ()
    {
        return NewBank;
    }

    public void setNewBank (BankJSONItem NewBank)
    {
        this.NewBank = NewBank;
    }

    public JSONItem getNewAccountNumber()
    {
        return NewAccountNumber;
    }

    public void setNewAccountNumber (JSONItem NewAccountNumber)
    {
        this.NewAccountNumber = NewAccountNumber;
    }



    public JSONItem getNewIBANNumber() {
        return NewIBANNumber;
    }

    public void setNewIBANNumber(JSONItem newIBANNumber) {
        NewIBANNumber = newIBANNumber;
    }

    public JSONItem getNotes() {
        return notes;
    }

    public void setNotes(JSONItem notes) {
        this.notes = notes;
    }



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
