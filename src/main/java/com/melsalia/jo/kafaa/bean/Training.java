/*
 * Carries the values of one training request as plain strings, plus an attached BusinessTrip, a
 * list of Expense entries and an int reasonIndex. All accessors store and return values unchanged,
 * and toString builds a one-line text of the fields.
 */
package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;
import java.util.List;

public class Training implements Serializable {

    private String requestType;

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    private String Types;

    public String getTypes() {
        return Types;
    }

    public void setTypes(String types) {
        this.Types = types;
    }

    private String site;

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    private String course;

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }


    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    private String reason;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }


    private String details;

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    private BusinessTrip businessTrip;

    public BusinessTrip getBusinessTrip() {
        return businessTrip;
    }

    public void setBusinessTrip(BusinessTrip businessTrip) {
        this.businessTrip = businessTrip;
    }

    /**
     * Kept by reference and null until set. getExpenses hands back that same list, so edits
     * through it reach this object.
     */
    private List<Expense> expenses;
    public List<Expense> getExpenses() {
        return expenses;
    }

    public void setExpenses(List<Expense> expenses) {
        this.expenses = expenses;
    }

    /**
     * An int, so it reads 0 until set. It sits beside the reason text, and nothing here keeps the
     * index and the text consistent.
     */
    private int reasonIndex;

    public int getReasonIndex() {
        return reasonIndex;
    }

    public void setReasonIndex(int reasonIndex) {
        this.reasonIndex = reasonIndex;
    }

    /**
     * Each String field is wrapped in quotes, so a null prints as site='null'. businessTrip and
     * expenses go through string concatenation, which prints null as null and otherwise uses their
     * own toString. reasonIndex is left out, so two objects differing only there print the same.
     */
    @Override
    public String toString() {
        return "Training{" +
                "requestType='" + requestType + '\'' +
                ", Types='" + Types + '\'' +
                ", site='" + site + '\'' +
                ", course='" + course + '\'' +
                ", image='" + image + '\'' +
                ", reason='" + reason + '\'' +
                ", details='" + details + '\'' +
                ", businessTrip=" + businessTrip +
                ", expenses=" + expenses +
                '}';
    }
}
