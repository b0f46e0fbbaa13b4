/*
 * Holds one training workflow record. Its parts are the workflow type and status description,
 * transaction, start and end dates, country, city, course, cost, hours, lecturer, agenda details,
 * location and notes, each as a JSONItem. It also has an int status code and an int record count.
 * Every accessor only stores or returns the given reference, so a JSONItem shared with other
 * objects stays shared and no value is parsed or checked here.
 */
package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;

public class TrainingObject implements Serializable {
    private JSONItem workFlowType;

    public JSONItem getWorkFlowType() {
        return workFlowType;
    }

    public void setWorkFlowType(JSONItem workFlowType) {
        this.workFlowType = workFlowType;
    }

    /**
     * The description and the int workflowStatus are set separately, and nothing here derives one
     * from the other.
     */
    private JSONItem workflowStatusDescription;

    public JSONItem getWorkflowStatusDescription() {
        return workflowStatusDescription;
    }

    public void setWorkflowStatusDescription(JSONItem workflowStatusDescription) {
        this.workflowStatusDescription = workflowStatusDescription;
    }

    /**
     * transactionDate, fromDate and ToDate are three independent values with no ordering check. A
     * ToDate earlier than fromDate is stored as given.
     */
    private JSONItem transactionDate;
public JSONItem getTransactionDate() {
        return transactionDate;
    }
    public void setTransactionDate(JSONItem transactionDate) {
        this.transactionDate = transactionDate;
    }

    private JSONItem fromDate;

    public JSONItem getFromDate() {
        return fromDate;
    }

    public void setFromDate(JSONItem fromDate) {
        this.fromDate = fromDate;
    }

    private JSONItem ToDate;


    public JSONItem getToDate() {
        return ToDate;
    }

    /**
     * The assignment works without this. only because the parameter toDate differs in case from
     * the field ToDate, since Java is case-sensitive. Renaming the parameter to ToDate would turn
     * the line into a self-assignment. The same holds for the other setters written this way
     * below.
     */
    public void setToDate(JSONItem toDate) {
        ToDate = toDate;
    }

    private JSONItem Country;

    public JSONItem getCountry() {
        return Country;
    }

    public void setCountry(JSONItem country) {
        Country = country;
    }

    private JSONItem City;

    public JSONItem getCity() {
        return City;
    }

    public void setCity(JSONItem city) {
        City = city;
    }

    private JSONItem Coursetype;

    public JSONItem getCoursetype() {
        return Coursetype;
    }

    public void setCoursetype(JSONItem coursetype) {
        Coursetype = coursetype;
    }

    private JSONItem CourseAttened;

    public JSONItem getCourseAttened() {
        return CourseAttened;
    }

    public void setCourseAttened(JSONItem courseAttened) {
        CourseAttened = courseAttened;
    }

    /**
     * Cost stays a JSONItem and is never read as a number here, so any arithmetic on it must
     * happen after the caller extracts its content.
     */
    private JSONItem Cost;

    public JSONItem getCost() {
        return Cost;
    }

    public void setCost(JSONItem cost) {
        Cost = cost;
    }

    /**
     * TrainingHours is held the same way as Cost. Totals across several trainings have to be
     * summed by the caller.
     */
    private JSONItem TrainingHours;

    public JSONItem getTrainingHours() {
        return TrainingHours;
    }

    public void setTrainingHours(JSONItem trainingHours) {
        TrainingHours = trainingHours;
    }

    private JSONItem Lecturer;

    public JSONItem getLecturer() {
        return Lecturer;
    }

    public void setLecturer(JSONItem lecturer) {
        Lecturer = lecturer;
    }

    private JSONItem TrainingType;

    public JSONItem getTrainingType() {
        return TrainingType;
    }

    public void setTrainingType(JSONItem trainingType) {
        TrainingType = trainingType;
    }

    private JSONItem AgendaType;

    public JSONItem getAgendaType() {
        return AgendaType;
    }

    public void setAgendaType(JSONItem agendaType) {
        AgendaType = agendaType;
    }

    private JSONItem AgendaCondition;

    public JSONItem getAgendaCondition() {
        return AgendaCondition;
    }

    public void setAgendaCondition(JSONItem agendaCondition) {
        AgendaCondition = agendaCondition;
    }

    private JSONItem Location;

    public JSONItem getLocation() {
        return Location;
    }

    public void setLocation(JSONItem location) {
        Location = location;
    }

    private JSONItem notes;

    public JSONItem getNotes() {
        return notes;
    }

    public void setNotes(JSONItem notes) {
        this.notes = notes;
    }

    private int workflowStatus;
    public int getWorkflowStatus() {
        return workflowStatus;
    }
    public void setWorkflowStatus(int workflowStatus) {
        this.workflowStatus = workflowStatus;
    }

    /**
     * Primitive int, so it reads 0 until set. It is a stored value, not counted from any
     * collection in this class.
     */
    private int numberOfRecords;
    public int getNumberOfRecords() {
        return numberOfRecords;
    }
    public void setNumberOfRecords(int numberOfRecords) {
        this.numberOfRecords = numberOfRecords;
    }
}
