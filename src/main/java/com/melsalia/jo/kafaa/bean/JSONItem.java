package com.melsalia.jo.kafaa.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of a server list or field: key is the entry's code or JSON key, text its label and
 * value its content. Gson fills it from objects such as {"text":..,"value":..,"sort":..}.
 */
public class JSONItem implements Serializable {
    private String key;
    private String text;
    private String value;
    /**
     * Gson accepts either "code" or "Code" for this field. If both appear in one object, the one
     * read last wins.
     */
    @SerializedName(value = "code", alternate = {"Code"})
    private String code;
    /**
     * Stays 0 when the JSON has no sort field.
     */
    private int sort;

    public JSONItem() {
    }

    /**
     * Builds a key/value pair by hand. text and code stay null and sort stays 0.
     */
    public JSONItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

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

    public String getCode() {
        return code;
    }

    public int getSort() {
        return sort;
    }
}
