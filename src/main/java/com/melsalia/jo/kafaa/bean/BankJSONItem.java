package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;

/**
 * A labelled value that also carries its code, such as a bank, a branch or an organisation level.
 */
public class BankJSONItem implements Serializable {
    private String text;
    /**
     * Read-only: with no setters or constructor, these fields stay null unless set reflectively.
     */
    private String value;
    private String code;

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public String getCode() {
        return code;
    }
}
