/*
 * Carries six strings as a plain serializable bean, filled through setters and read back through
 * getters with no checks or defaults, so every field stays null until its setter runs. Because it
 * is Serializable, the whole object can be written out and passed on as one value.
 */
package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;

/**
 * The server address and the signed-in employee's credentials, handed to the upload helpers.
 */
public class UserData implements Serializable {
    /**
     * Stored as given; nothing here checks its form.
     */
    private String url;
    private String companyCode;
    private String branchCode;
    private String sharedKey;
    private String employeeCode;
    /**
     * Kept like the other fields, so it goes wherever the object is serialized.
     */
    private String password;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public String getSharedKey() {
        return sharedKey;
    }

    public void setSharedKey(String sharedKey) {
        this.sharedKey = sharedKey;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
