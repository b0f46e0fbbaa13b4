/*
 * Holds one screen's access settings: whether it is enabled, a set of boolean field rules, several
 * integer settings and a name. PermissionManager stores instances as Gson JSON keyed by a site
 * object id and reads them back, so the class is plain state with getters and setters and no
 * logic.
 */
package com.melsalia.jo.kafaa.permissions;

import java.io.Serializable;

public class Permission implements Serializable {
	/**
	 * Gson writes and reads these fields by their declared names, so renaming one, such as
	 * DistributionScope or Date, means JSON saved earlier no longer fills it and it falls back to
	 * its default.
	 */
	private boolean isEnabled;
	/**
	 * Integer settings such as this one are stored and returned exactly as given; no range is
	 * checked here.
	 */
	private int DistributionScope;
	private int Date;
	private int DocumentNumber;
	private int ExpiryDate;
	private int Description;
	private boolean isScopeMandatory;
	private boolean isInAdvancePerDiem;
	private boolean Appflag;
	private boolean ValidExitEntry;
	private boolean isAttachment;
	/**
	 * A new instance, which getPermission returns when nothing is stored, has every boolean false,
	 * every int 0 and this name null.
	 */
	private String name;
	private boolean isTrainingExpenses;
	private boolean iscitymandatory;

	public boolean isHideAppraisalScores() {
		return HideAppraisalScores;
	}

	public void setHideAppraisalScores(boolean hideAppraisalScores) {
		HideAppraisalScores = hideAppraisalScores;
	}

	/**
	 * Declared after its accessors but serialized like every other field; false unless set.
	 */
	private boolean HideAppraisalScores;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	public void setIsEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	public boolean isAttachment() {
		return isAttachment;
	}

	public void setIsAttachment(boolean isAttachment) {
		this.isAttachment = isAttachment;
	}

	public boolean isTrainingExpenses() {
		return isTrainingExpenses;
	}

	public void setIsTrainingExpenses(boolean isTrainingExpenses) {
		this.isTrainingExpenses = isTrainingExpenses;
	}
	public void setIscitymandatory(boolean iscitym){
		this.iscitymandatory = iscitym;
	}
	public boolean iscitymandatory(){
		return iscitymandatory;
	}

	public int getDistributionScope() {
		return DistributionScope;
	}

	public void setDistributionScope(int distributionScope) {
		DistributionScope = distributionScope;
	}

	public int getDate() {
		return Date;
	}

	public void setDate(int date) {
		Date = date;
	}

	public int getDocumentNumber() {
		return DocumentNumber;
	}

	public void setDocumentNumber(int documentNumber) {
		DocumentNumber = documentNumber;
	}

	public int getExpiryDate() {
		return ExpiryDate;
	}

	public void setExpiryDate(int expiryDate) {
		ExpiryDate = expiryDate;
	}

	public int getDescription() {
		return Description;
	}

	public void setDescription(int description) {
		Description = description;
	}

	public boolean isScopeMandatory() {
		return isScopeMandatory;
	}

	public void setScopeMandatory(boolean isScopeMandatory) {
		this.isScopeMandatory = isScopeMandatory;
	}

	public boolean isInAdvancePerDiem() {
		return isInAdvancePerDiem;
	}

	public void setInAdvancePerDiem(boolean isInAdvancePerDiem) {
		this.isInAdvancePerDiem = isInAdvancePerDiem;
	}

	public boolean isAppflag() {
		return Appflag;
	}

	public void setAppflag(boolean appflag) {
		Appflag = appflag;
	}

	public boolean isValidExitEntry() {
		return ValidExitEntry;
	}

	public void setValidExitEntry(boolean validExitEntry) {
		ValidExitEntry = validExitEntry;
	}
}
