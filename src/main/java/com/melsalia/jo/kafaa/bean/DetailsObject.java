/*
 * Package-private serializable bean holding payment method, bank and bank branch as JSONItem
 * references plus an int sort that starts at 0, usable only by classes in this package.
 */
package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;

class DetailsObject implements Serializable {
    /**
     * Set explicitly to 0, the same as Java's default. Nothing in this class reads it, and being
     * package-private, it can also be assigned directly from within the package.
     */
    int sort = 0;
    private JSONItem PaymentMethod;

    public JSONItem getPaymentMethod() {
        return PaymentMethod;
    }

    public void setPaymentMethod(JSONItem paymentMethod) {
        PaymentMethod = paymentMethod;
    }

    public JSONItem getBank() {
        return Bank;
    }

    public void setBank(JSONItem bank) {
        Bank = bank;
    }

    public JSONItem getBankBranch() {
        return BankBranch;
    }

    public void setBankBranch(JSONItem bankBranch) {
        BankBranch = bankBranch;
    }

    private JSONItem Bank;
    private JSONItem BankBranch;

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

}
