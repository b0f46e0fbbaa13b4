/*
 * Serializable entry pairing an employee with one transaction's date, type and description, each
 * as a JSONItem reference. Getters return the stored references and setters replace them, with no
 * checks.
 */
package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;

public class CalendarItem implements Serializable {

    private JSONItem Employee;

    private JSONItem TransactionDate;

    private JSONItem TransactionType;

    private JSONItem TransactionDesc;

    public JSONItem getEmployee() {
        return Employee;
    }

    /**
     * Setters assign the capitalised fields directly, since the lower-case parameters do not
     * shadow them.
     */
    public void setEmployee(JSONItem employee) {
        Employee = employee;
    }

    public JSONItem getTransactionDate() {
        return TransactionDate;
    }

    public void setTransactionDate(JSONItem transactionDate) {
        TransactionDate = transactionDate;
    }

    public JSONItem getTransactionType() {
        return TransactionType;
    }

    public void setTransactionType(JSONItem transactionType) {
        TransactionType = transactionType;
    }

    public JSONItem getTransactionDesc() {
        return TransactionDesc;
    }

    public void setTransactionDesc(JSONItem transactionDesc) {
        TransactionDesc = transactionDesc;
    }
}
