/*
 * Holds the text and value of one nested object as a serializable bean; both stay null until set,
 * and toString prints both for logging.
 */
package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;

/**
 * The {"text":..,"value":..} object held under one key of a request row.
 */
public class SubJSONItem implements Serializable {
    private String text;
    private String value;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * ComplexJSONItem.toString embeds this output through its subJSONItem field, or prints null
     * when that field is unset.
     */
    @Override
    public String toString() {
        return "SubJSONItem{" +
                "text='" + text + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
