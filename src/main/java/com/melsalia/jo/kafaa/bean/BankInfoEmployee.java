package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The allowances entry of a team member's financial data: a label and one line per allowance.
 */
public class BankInfoEmployee implements Serializable {
    private String text;
    /**
     * No setters, so these stay null unless filled reflectively. Amounts are kept as received text
     * and must be parsed before any arithmetic.
     */
    private ArrayList<Allowance> value;

    public String getText() {
        return text;
    }

    public ArrayList<Allowance> getValue() {
        return value;
    }

    public static class Allowance implements Serializable {
        private String descrption;
        private String amount;

        public String getDescrption() {
            return descrption;
        }

        public String getAmount() {
            return amount;
        }
    }
}
