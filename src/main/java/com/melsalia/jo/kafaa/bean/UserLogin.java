/*
 * Holds one user's profile values and settings. These are identity and names, reporting line,
 * department, position and office, color strings, and a group of string flags and limits for
 * salary slips and workflow. Most members only store and return. Several fields start with preset
 * values so reads before any setter still return them, and getExtraMonths substitutes "12" when
 * nothing is held. Numeric-looking settings are kept as strings, so callers must parse or compare
 * them as text.
 */
package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;

public class UserLogin implements Serializable {
    private String clientID;

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    /**
     * Starts at 1, so getLite returns 1 until setLite is given another value.
     */
    private int lite=1;
    public int getLite() {
        return lite;
    }

    public void setLite(int lite) {
        this.lite = lite;
    }

    private String empPicture;

    public String getEmpPicture() {
        return empPicture;
    }

    public void setEmpPicture(String empPicture) {
        this.empPicture = empPicture;
    }

    private String englishName;

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    private String arabicName;

    public String getArabicName() {
        return arabicName;
    }

    public void setArabicName(String arabicName) {
        this.arabicName = arabicName;
    }

    /**
     * An int defaulting to 0 here, while TimeSheetApproval keeps Sex as a String starting at "1".
     * Moving a value between the two needs String.valueOf or Integer.parseInt.
     */
    private int sex;

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    private String ReportTo;

    public String getReportTo() {
        return ReportTo;
    }

    public void setReportTo(String reportTo) {
        ReportTo = reportTo;
    }

    private String ID;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    private String department;

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    private String Position;

    public String getPosition() {
        return Position;
    }

    public void setPosition(String position) {
        Position = position;
    }

    private String office;

    public String getOffice() {
        return office;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    /**
     * An int, 0 until set; nothing here limits it to any particular range.
     */
    private int ISManager;

    public int getISManager() {
        return ISManager;
    }

    public void setISManager(int ISManager) {
        this.ISManager = ISManager;
    }

    private String ServicePeriod;

    public String getServicePeriod() {
        return ServicePeriod;
    }

    public void setServicePeriod(String servicePeriod) {
        ServicePeriod = servicePeriod;
    }

    private String Appraisal;

    public String getAppraisal() {
        return Appraisal;
    }

    public void setAppraisal(String appraisal) {
        Appraisal = appraisal;
    }

    private String BasicColor;

    public String getBasicColor() {
        return BasicColor;
    }

    public void setBasicColor(String basicColor) {
        this.BasicColor = basicColor;
    }

    private String SecondaryColor;

    public String getSecondaryColor() {
        return SecondaryColor;
    }

    public void setSecondaryColor(String secondaryColor) {
        this.SecondaryColor = secondaryColor;
    }

    private String CountryProfile;

    public String getCountryProfile() {
        return CountryProfile;
    }

    public void setCountryProfile(String countryProfile) {
        this.CountryProfile = countryProfile;
    }

    private String ShowEmpPicture;
    public String getShowEmpPicture() {
        return ShowEmpPicture;
    }

    public void setShowEmpPicture(String showEmpPicture) {
        ShowEmpPicture = showEmpPicture;
    }

    private String PositionsRelated;

    public String getPositionsRelated() {
        return PositionsRelated;
    }

    public void setPositionsRelated(String positionsRelated) {
        PositionsRelated = positionsRelated;
    }

    /**
     * ShowOnlyLastSalary, LastSalaryYear, LastSalaryMonth and AllowPrintSaveSlip all start as "0".
     * Because they are strings, checks must compare text, e.g.
     * "0".equals(getAllowPrintSaveSlip()), not ints.
     */
    private String ShowOnlyLastSalary = "0";

    public String getShowOnlyLastSalary() {
        return ShowOnlyLastSalary;
    }

    public void setShowOnlyLastSalary(String showOnlyLastSalary) {
        ShowOnlyLastSalary = showOnlyLastSalary;
    }

    private String LastSalaryYear = "0";

    public String getLastSalaryYear() {
        return LastSalaryYear;
    }

    public void setLastSalaryYear(String lastSalaryYear) {
        LastSalaryYear = lastSalaryYear;
    }

    private String LastSalaryMonth = "0";

    public String getLastSalaryMonth() {
        return LastSalaryMonth;
    }

    public void setLastSalaryMonth(String lastSalaryMonth) {
        LastSalaryMonth = lastSalaryMonth;
    }

    private String AllowPrintSaveSlip = "0";

    public String getAllowPrintSaveSlip() {
        return AllowPrintSaveSlip;
    }

    public void setAllowPrintSaveSlip(String allowPrintSaveSlip) {
        AllowPrintSaveSlip = allowPrintSaveSlip;
    }

    /**
     * Starts as "3". Callers convert it before use: Integer.parseInt("3") gives 3, and a
     * non-numeric value stored through the setter would make that parse throw
     * NumberFormatException.
     */
    private String DecimalPlaces = "3";

    public String getDecimalPlaces() {
        return DecimalPlaces;
    }

    public void setDecimalPlaces(String decimalPlaces) {
        DecimalPlaces = decimalPlaces;
    }

    /**
     * Also starts as "0" and is stored and returned as text.
     */
    private String WFRecommendation = "0";

    public String getWFRecommendation() {
        return WFRecommendation;
    }

    public void setWFRecommendation(String WFRecommendation) {
        this.WFRecommendation = WFRecommendation;
    }

    /**
     * Null until set; the getter below supplies a fallback, but the field itself keeps whatever
     * was stored.
     */
    private String ExtraMonths;

    /**
     * Checks null first so equals is never called on null. Both null and "" give "12". Any other
     * text, even " ", is returned as is: after setExtraMonths("6") the result is "6", after
     * setExtraMonths("") it is "12".
     */
    public String getExtraMonths() {
        if(ExtraMonths==null || ExtraMonths.equals(""))
           return "12";
        return ExtraMonths;
    }

    public void setExtraMonths(String extraMonths) {
        ExtraMonths = extraMonths;
    }
}
