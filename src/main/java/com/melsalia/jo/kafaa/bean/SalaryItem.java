package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;

/**
 * One line of a salary slip; status "0" marks a line that is not shown.
 */
public class SalaryItem implements Serializable {
    private String description;
    private String value;
    /**
     * A string, so compare it with "0" using equals. An unset status is null, which is not "0".
     */
    private String status;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
