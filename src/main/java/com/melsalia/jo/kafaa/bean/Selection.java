/*
 * Serializable record with six JSONItem fields and three int fields: sort, workflowStatus and
 * numberOfRecords. Setters store the given reference without copying it; the ints start at 0 and
 * the JSONItem fields at null.
 */
package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;

public class Selection implements Serializable {
	/**
	 * ApplicantName, Position and InterViewTemplate sit beside the same three workflow fields that
	 * PunchesMissing holds: type, status description and transaction date. The two classes share
	 * no common parent, so code handling both must read each separately.
	 */
	private JSONItem ApplicantName;
	private JSONItem Position;
	private JSONItem InterViewTemplate;
    private JSONItem workFlowType;
    private JSONItem workflowStatusDescription;
    private JSONItem transactionDate;
    /**
     * sort is an int here, so ordering by it is numeric, unlike the String sort in MyStatistics,
     * where "10" comes before "9" as text.
     */
    private int sort;
    private int workflowStatus;
    private int numberOfRecords;

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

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

	public JSONItem getPosition() {
		return Position;
	}

	public void setPosition(JSONItem position) {
		Position = position;
	}

	public JSONItem getInterViewTemplate() {
		return InterViewTemplate;
	}

	public void setInterViewTemplate(JSONItem interViewTemplate) {
		InterViewTemplate = interViewTemplate;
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

	public JSONItem getApplicantName() {
		return ApplicantName;
	}

	public void setApplicantName(JSONItem applicantName) {
		ApplicantName = applicantName;
	}
}
