package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;

/**
 * A chosen entry kept across state saves: the text shown and its numeric code.
 */
public class Code implements Serializable {
    private String value;
    private int key;

    /**
     * Both fields are set only here and have no setters, so a chosen entry is replaced as a whole,
     * never edited.
     */
    public Code(String value, int key) {
        this.value = value;
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public int getKey() {
        return key;
    }
}
