/*
 * Holds one transaction record. It has a date, type, description, notes and period as JSONItem
 * values, a nested DetailsObject and a record count. Each accessor stores or returns the reference
 * unchanged.
 */
package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;

public class Transaction implements Serializable {

    private JSONItem TransactionDate;

    public JSONItem getTransactionDate() {
        return TransactionDate;
    }

    public void setTransactionDate(JSONItem transactionDate) {
        this.TransactionDate = transactionDate;
    }

    private JSONItem TransactionType;

    public JSONItem getTransactionType() {
        return TransactionType;
    }

    public void setTransactionType(JSONItem transactionType) {
        this.TransactionType = transactionType;
    }

    private JSONItem TransactionDesc;

    public JSONItem getTransactionDesc() {
        return TransactionDesc;
    }

    public void setTransactionDesc(JSONItem transactionDesc) {
        this.TransactionDesc = transactionDesc;
    }

    private JSONItem Notes;

    public JSONItem getNotes() {
        return Notes;
    }

    public void setNotes(JSONItem notes) {
        this.Notes = notes;
    }

    private JSONItem Period;

    public JSONItem getPeriod() {
        return Period;
    }

    public void setPeriod(JSONItem period) {
        this.Period = period;
    }

    /**
     * Null until setDetails runs. getDetails returns the same DetailsObject instance, so changes
     * made through it affect this transaction.
     */
    private DetailsObject Details;

    public DetailsObject getDetails() {
        return Details;
    }

    public void setDetails(DetailsObject details) {
        this.Details = details;
    }

    /**
     * Kept as a String here, while other classes in this package hold numberOfRecords as int.
     * Comparing or adding counts needs a parse first, and an unset value is null rather than 0.
     */
    private String numberOfRecords;
    public String getNumberOfRecords() {
        return numberOfRecords;
    }
    public void setNumberOfRecords(String numberOfRecords) {
        this.numberOfRecords = numberOfRecords;
    }
}
