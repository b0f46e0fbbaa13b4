/*
 * Serializable record of a trip and its resumption: employee name, destination, serial, trip type
 * and type code, and start, end and resumption dates, all as strings. Accessors only read and
 * overwrite fields.
 */
package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so any member change breaks reading instances serialized
 * earlier.
 */
public class BusinessTripResumption implements Serializable {
    private String Destination;

    /**
     * Dates stay text; nothing checks that StartDate precedes EndDate or that the resumption date
     * follows it.
     */
    private String EndDate;

    private String TripType;

    private String Serial;

    private String EmployeeName;

    private String ReumptionDate;

    private String StartDate;

    /**
     * Kept apart from TripType; nothing here keeps the code and its label consistent.
     */
    private String TripTypeCode;

    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getSerial() {
        return Serial;
    }

    public void setSerial(String serial) {
        Serial = serial;
    }

    public String getTripType() {
        return TripType;
    }

    public void setTripType(String tripType) {
        TripType = tripType;
    }

    public String getTripTypeCode() {
        return TripTypeCode;
    }

    public void setTripTypeCode(String tripTypeCode) {
        TripTypeCode = tripTypeCode;
    }

    public String getDestination() {
        return Destination;
    }

    public void setDestination(String destination) {
        Destination = destination;
    }

    public String getReumptionDate() {
        return ReumptionDate;
    }

    public void setReumptionDate(String reumptionDate) {
        ReumptionDate = reumptionDate;
    }
}
