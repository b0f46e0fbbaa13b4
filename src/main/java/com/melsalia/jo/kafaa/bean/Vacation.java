/*
 * Holds one vacation balance record for a vacation type and year. It has previous-year, new-year,
 * net and remaining balances, notes, and a start and end date, all as plain strings. Each accessor
 * stores and returns its value unchanged, so no balance is computed and no date is parsed here.
 */
package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;

public class Vacation implements Serializable {
    private String VacationType;

    public String getVacationType() {
        return VacationType;
    }

    public void setVacationType(String vacationType) {
        this.VacationType = vacationType;
    }

    private String Year;

    public String getYear() {
        return Year;
    }

    public void setYear(String year) {
        this.Year = year;
    }

    /**
     * All balances are strings, so any sum must parse them first. Joining "5" and "10" with +
     * gives "510", not 15.
     */
    private String PrevousYearBalance;

    public String getPrevousYearBalance() {
        return PrevousYearBalance;
    }

    public void setPrevousYearBalance(String prevousYearBalance) {
        this.PrevousYearBalance = prevousYearBalance;
    }

    private String NewYearBalance;

    public String getNewYearBalance() {
        return NewYearBalance;
    }

    public void setNewYearBalance(String newYearBalance) {
        this.NewYearBalance = newYearBalance;
    }

    /**
     * NetBalanceCurrent and NetBalance are stored independently; neither is computed from the
     * other balances.
     */
    private String NetBalanceCurrent;

    public String getNetBalanceCurrent() {
        return NetBalanceCurrent;
    }

    public void setNetBalanceCurrent(String netBalanceCurrent) {
        this.NetBalanceCurrent = netBalanceCurrent;
    }

    private String NetBalance;

    public String getNetBalance() {
        return NetBalance;
    }

    public void setNetBalance(String netBalance) {
        this.NetBalance = netBalance;
    }

    private String PreviousRemainingBalance;

    public String getPreviousRemainingBalance() {
        return PreviousRemainingBalance;
    }

    public void setPreviousRemainingBalance(String previousRemainingBalance) {
        this.PreviousRemainingBalance = previousRemainingBalance;
    }

    private String Notes;

    public String getNotes() {
        return Notes;
    }

    public void setNotes(String notes) {
        this.Notes = notes;
    }

    /**
     * StartDate and Enddate are free text with no format or order check, so an end earlier than
     * the start is kept as given.
     */
    private String StartDate;

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        this.StartDate = startDate;
    }

    private String Enddate;

    public String getEnddate() {
        return Enddate;
    }

    public void setEnddate(String enddate) {
        this.Enddate = enddate;
    }
}
