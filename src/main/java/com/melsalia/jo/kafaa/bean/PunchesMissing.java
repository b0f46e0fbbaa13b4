/*
 * Serializable record whose ten descriptive values are JSONItem objects and whose workflow status
 * and record count are plain ints. The getters and setters pass references straight through with
 * no copying, so a JSONItem handed to a setter stays shared with the caller. Java serialization of
 * an instance succeeds only if each non-null JSONItem it holds is itself serializable.
 */
package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;

public class PunchesMissing implements Serializable {
    /**
     * Every JSONItem field starts null, and its getter returns null until the matching setter is
     * called, so callers must check before reading through it.
     */
    private JSONItem workFlowType;
    private JSONItem workflowStatusDescription;
    private JSONItem transactionDate;
    private JSONItem ShiftStartTime;
    private JSONItem ShiftEndTime;
    private JSONItem EntryTimeUpdated;
    private JSONItem ExitTimeUpdated;
    private JSONItem AttendanceDate;
    private JSONItem ShiftDescription;
    private JSONItem FunctionType;
    /**
     * workflowStatus and numberOfRecords are ints, so an object whose setters were never called
     * reports 0 for both, which looks the same as an explicit 0.
     */
    private int workflowStatus;
    private int numberOfRecords;

	public JSONItem getWorkFlowType() {
		return workFlowType;
	}

	public void setWorkFlowType(JSONItem workFlowType) {
		this.workFlowType = workFlowType;
	}

	public JSONItem getWorkflowStatusDescription() {
		return workflowStatusDescription;
	}

	public void setWorkflowStatusDescription(JSONItem workflowStatusDescription) {
		this.workflowStatusDescription = workflowStatusDescription;
	}

	public JSONItem getTransactionDate() {
		return transactionDate;
	}

	public void setTransactionDate(JSONItem transactionDate) {
		this.transactionDate = transactionDate;
	}

	public JSONItem getShiftStartTime() {
        return ShiftStartTime;
    }

    public void setShiftStartTime(JSONItem shiftStartTime) {
        ShiftStartTime = shiftStartTime;
    }

    public JSONItem getShiftEndTime() {
        return ShiftEndTime;
    }

    public void setShiftEndTime(JSONItem shiftEndTime) {
        ShiftEndTime = shiftEndTime;
    }

    public JSONItem getEntryTimeUpdated() {
        return EntryTimeUpdated;
    }

    public void setEntryTimeUpdated(JSONItem entryTimeUpdated) {
        EntryTimeUpdated = entryTimeUpdated;
    }

    public JSONItem getExitTimeUpdated() {
        return ExitTimeUpdated;
    }

    public void setExitTimeUpdated(JSONItem exitTimeUpdated) {
        ExitTimeUpdated = exitTimeUpdated;
    }

    public JSONItem getAttendanceDate() {
        return AttendanceDate;
    }

    public void setAttendanceDate(JSONItem attendanceDate) {
        AttendanceDate = attendanceDate;
    }

    public JSONItem getShiftDescription() {
        return ShiftDescription;
    }

    public void setShiftDescription(JSONItem shiftDescription) {
        ShiftDescription = shiftDescription;
    }

    public JSONItem getFunctionType() {
        return FunctionType;
    }

    public void setFunctionType(JSONItem functionType) {
        FunctionType = functionType;
    }

    public int getWorkflowStatus() {
        return workflowStatus;
    }

    public void setWorkflowStatus(int workflowStatus) {
        this.workflowStatus = workflowStatus;
    }

    public int getNumberOfRecords() {
        return numberOfRecords;
    }

    public void setNumberOfRecords(int numberOfRecords) {
        this.numberOfRecords = numberOfRecords;
    }
}
