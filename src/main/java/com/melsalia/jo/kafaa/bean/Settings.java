/*
 * Holds url, compnayCode, branchCode, sharedKey, employeeCode, password and loginStates, all as
 * Strings. Setters store values as given, every field starts null, and the class is not
 * Serializable.
 */
package com.melsalia.jo.kafaa.bean;

public class Settings {
    private String url;
    private String compnayCode;
    private String branchCode;
    private String sharedKey;
    private String employeeCode;
    private String password;
    private String loginStates;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCompnayCode() {
        return compnayCode;
    }

    public void setCompnayCode(String compnayCode) {
        this.compnayCode = compnayCode;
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

    public String getLoginStates() {
        return loginStates;
    }

    public void setLoginStates(String loginStates) {
        this.loginStates = loginStates;
    }

    /**
     * Writes every field in declaration order, each after its name and wrapped in single quotes. A
     * null field prints as 'null', so an empty string ('') and an unset field can be told apart.
     * For example, setting only url to x gives Settings{url='x', compnayCode='null', ... }.
     */
    @Override
    public String toString() {
        return "Settings{" +
                "url='" + url + '\'' +
                ", compnayCode='" + compnayCode + '\'' +
                ", branchCode='" + branchCode + '\'' +
                ", sharedKey='" + sharedKey + '\'' +
                ", employeeCode='" + employeeCode + '\'' +
                ", password='" + password + '\'' +
                ", loginStates='" + loginStates + '\'' +
                '}';
    }
}
