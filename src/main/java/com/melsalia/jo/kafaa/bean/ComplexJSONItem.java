package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;

/**
 * One key of a request row. A plain value is kept in value; an object with a label and a value
 * is kept in subJSONItem, which stays null otherwise.
 */
public class ComplexJSONItem implements Serializable {
    private String key;
    private String value;
    private SubJSONItem subJSONItem;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public SubJSONItem getSubJSONItem() {
        return subJSONItem;
    }

    public void setSubJSONItem(SubJSONItem subJSONItem) {
        this.subJSONItem = subJSONItem;
    }

    @Override
    public String toString() {
        // The nested item prints through its own toString, or as "null" when the key holds a plain
        // value.
        return "ComplexJSONItem{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                ", subJSONItem=" + subJSONItem +
                '}';
    }
}
