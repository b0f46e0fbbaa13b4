/*
 * Holds one time-sheet approval record. It has employee-level values (date, employee code, status
 * description, status code, record count, picture, sex) and a list of per-entry Details rows.
 * Values arrive already wrapped as JSONItem objects or as plain ints and strings. Every member
 * only stores and returns what it is given, with no checks or conversions. Details is an inner
 * class, so its rows are tied to an enclosing TimeSheetApproval. The list given to setDayDetails
 * is held and returned by reference.
 */
package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TimeSheetApproval implements Serializable {
    private JSONItem Date;
    public JSONItem getDate() {
        return Date;
    }
    public void setDate(JSONItem date) {
        this.Date = date;
    }


    private JSONItem employeeCode ;
    public JSONItem getEmployeeCode() {
        return employeeCode;
    }
    public void setEmployeeCode(JSONItem employeeCode) {
        this.employeeCode = employeeCode;
    }

    private JSONItem workflowStatusDescription;

    public JSONItem getWorkflowStatusDescription() {
        return workflowStatusDescription;
    }

    public void setWorkflowStatusDescription(JSONItem workflowStatusDescription) {
        this.workflowStatusDescription = workflowStatusDescription;
    }

    /**
     * Non-static inner class: each Details keeps a hidden reference to the TimeSheetApproval that
     * created it. It must be built as approval.new Details(), and serializing a Details also
     * writes that enclosing approval.
     */
    public class Details implements Serializable{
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

        private JSONItem transactionDate;
public JSONItem getTransactionDate() {
            return transactionDate;
        }
        public void setTransactionDate(JSONItem transactionDate) {
            this.transactionDate = transactionDate;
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

        private JSONItem WorkingHours;
        public JSONItem getWorkingHours() {
            return WorkingHours;
        }
        public void setWorkingHours(JSONItem workingHours) {
            this.WorkingHours = workingHours;
        }

        /**
         * Primitive int, so it reads 0 until setInternalSerial is called. An unset row cannot be
         * told apart from one whose serial really is 0.
         */
        private int InternalSerial;
        public int getInternalSerial() {
            return InternalSerial;
        }
        public void setInternalSerial(int internalSerial) {
            this.InternalSerial = internalSerial;
        }

        /**
         * Each row has its own status code, separate from the outer workflowStatus field. Nothing
         * here keeps the two in step, so updating one leaves the other as it was.
         */
        private int workflowStatus;
        public int getWorkflowStatus() {
            return workflowStatus;
        }
        public void setWorkflowStatus(int workflowStatus) {
            this.workflowStatus = workflowStatus;
        }

        private int numberOfRecords;
        public int getNumberOfRecords() {
            return numberOfRecords;
        }
        public void setNumberOfRecords(int numberOfRecords) {
            this.numberOfRecords = numberOfRecords;
        }
    }

    /**
     * A stored count, not computed from DayDetails. With three rows in the list it still reads 0
     * unless setNumberOfRecords(3) is also called, so callers must set both.
     */
    private int numberOfRecords;
    public int getNumberOfRecords() {
        return numberOfRecords;
    }
    public void setNumberOfRecords(int numberOfRecords) {
        this.numberOfRecords = numberOfRecords;
    }

    private int workflowStatus;
    public int getWorkflowStatus() {
        return workflowStatus;
    }
    public void setWorkflowStatus(int workflowStatus) {
        this.workflowStatus = workflowStatus;
    }

    /**
     * Null until setDayDetails runs, so getDayDetails().size() on a fresh object throws
     * NullPointerException. The getter returns the same list object, so rows added through it
     * change this approval.
     */
    private ArrayList<Details> DayDetails;
    public ArrayList<Details> getDayDetails() {
        return DayDetails;
    }
    public void setDayDetails(ArrayList<Details> dayDetails) {
        this.DayDetails = dayDetails;
    }

    private String empPicture;

    public String getEmpPicture() {
        return empPicture;
    }

    public void setEmpPicture(String empPicture) {
        this.empPicture = empPicture;
    }

    /**
     * Starts as the string "1", so getSex returns "1" for any instance whose setter never ran.
     * setSex(null) stores null, and later reads return null.
     */
    private String Sex = "1";

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        this.Sex = sex;
    }
}
