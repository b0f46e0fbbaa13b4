/*
 * Holds one time-sheet entry in a workflow: employee name and code, date, project, activity, job
 * card, worked and required hours, and default leave and overtime values. All of these are
 * JSONItem, plus an int status and an int record count. Accessors only store and return, so no
 * hours are compared, totalled or validated here.
 */
package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;

public class UpdateTimeSheetApproval implements Serializable {
    private JSONItem workFlowType;

    public JSONItem getWorkFlowType() {
        return workFlowType;
    }

    public void setWorkFlowType(JSONItem workFlowType) {
        this.workFlowType = workFlowType;
    }

    private JSONItem workflowStatusDescription;

    public JSONItem getWorkflowStatusDescription() {
        return workflowStatusDescription;
    }

    public void setWorkflowStatusDescription(JSONItem workflowStatusDescription) {
        this.workflowStatusDescription = workflowStatusDescription;
    }
    private JSONItem EmployeeName;

    public JSONItem getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(JSONItem employeeName) {
        EmployeeName = employeeName;
    }

    private JSONItem EmployeeCode;


    public JSONItem getEmployeeCode() {
        return EmployeeCode;
    }

    public void setEmployeeCode(JSONItem employeeCode) {
        EmployeeCode = employeeCode;
    }

    /**
     * Assigns without this. because the parameter transactionDate differs in case from the field
     * TransactionDate. Giving the parameter the field's exact name would make the line assign the
     * parameter to itself.
     */
    private JSONItem TransactionDate;

    public JSONItem getTransactionDate() {
        return TransactionDate;
    }

    public void setTransactionDate(JSONItem transactionDate) {
        TransactionDate = transactionDate;
    }

    private JSONItem Project;
    public JSONItem getProject() {
        return Project;
    }
    public void setProject(JSONItem project) {
        this.Project = project;
    }


    private JSONItem Activity;
    public JSONItem getActivity() {
        return Activity;
    }
    public void setActivity(JSONItem activity) {
        this.Activity = activity;
    }

    private JSONItem  JobCard;
    public JSONItem getJobCard() {
        return JobCard;
    }
    public void setJobCard(JSONItem jobCard) {
        this.JobCard = jobCard;
    }

    /**
     * WorkingHours and RequiredHours are separate objects that nothing here reads into. Any
     * shortfall or surplus between them must be computed by the caller.
     */
    private JSONItem WorkingHours;

    public JSONItem getWorkingHours() {
        return WorkingHours;
    }

    public void setWorkingHours(JSONItem workingHours) {
        WorkingHours = workingHours;
    }

    private JSONItem RequiredHours;
    public JSONItem getRequiredHours() {
        return RequiredHours;
    }
    public void setRequiredHours(JSONItem requiredHours) {
        RequiredHours = requiredHours;
    }

    /**
     * Primitive int defaulting to 0, so an object whose status was never set reads the same as one
     * set to 0.
     */
    private int workflowStatus;
    public int getWorkflowStatus() {
        return workflowStatus;
    }
    public void setWorkflowStatus(int workflowStatus) {
        this.workflowStatus = workflowStatus;
    }

    /**
     * Also 0 until set, and not derived from any other field.
     */
    private int numberOfRecords;
    public int getNumberOfRecords() {
        return numberOfRecords;
    }
    public void setNumberOfRecords(int numberOfRecords) {
        this.numberOfRecords = numberOfRecords;
    }

    /**
     * Despite the name, nothing in this class falls back to this value. It and DefaultOvertime are
     * null until their setters run.
     */
    private JSONItem DefaultLeave;
    public JSONItem getDefaultLeave() {
        return DefaultLeave;
    }

    public void setDefaultLeave(JSONItem defaultLeave) {
        DefaultLeave = defaultLeave;
    }

    private JSONItem DefaultOvertime;
    public JSONItem getDefaultOvertime() {
        return DefaultOvertime;
    }

    public void setDefaultOvertime(JSONItem defaultOvertime) {
        DefaultOvertime = defaultOvertime;
    }
}
