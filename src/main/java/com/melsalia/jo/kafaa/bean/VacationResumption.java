/*
 * Holds one vacation resumption entry: transaction id, employee name, vacation type and
 * description, and the vacation's start and end dates. All are strings that each accessor stores
 * and returns unchanged.
 */
package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;

public class VacationResumption implements Serializable {
    private String TransID;

    public String getTransID() {
        return TransID;
    }

    public void setTransID(String transID) {
        TransID = transID;
    }

    private String EmployeeName;

    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }


    private String VacationType;

    public String getVacationType() {
        return VacationType;
    }

    public void setVacationType(String vacationType) {
        this.VacationType = vacationType;
    }

    /**
     * Set separately from VacationType. Nothing here derives the description from the type, so
     * they can disagree if only one is updated.
     */
    private String VacationDesc;

    public String getVacationDesc() {
        return VacationDesc;
    }

    public void setVacationDesc(String vacationDesc) {
        this.VacationDesc = vacationDesc;
    }

    private String VacStartDate;

    public String getVacStartDate() {
        return VacStartDate;
    }

    public void setVacStartDate(String vacStartDate) {
        this.VacStartDate = vacStartDate;
    }

    private String VacEndDate;

    public String getVacEndDate() {
        return VacEndDate;
    }

    public void setVacEndDate(String vacEndDate) {
        this.VacEndDate = vacEndDate;
    }
}
