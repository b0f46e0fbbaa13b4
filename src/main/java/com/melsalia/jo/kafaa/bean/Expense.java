/*
 * Holds one expense line as a plain serializable bean with no checks of its own; each setter
 * stores what it is given, and toString prints all three fields for logging.
 */
package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;

/**
 * One expense line of a training request: the type shown, its code and the amount.
 */
public class Expense implements Serializable {
    private String type;
    /**
     * An int, so it reads 0 until setTypeCode is called.
     */
    private int typeCode;
    /**
     * Kept as a string, so nothing here parses it or checks that it is a number.
     */
    private String amount;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    @Override
    public String toString() {
        return "Expense{" +
                "type='" + type + '\'' +
                ", typeCode=" + typeCode +
                ", amount='" + amount + '\'' +
                '}';
    }
}
