/*
 * Holds one employee's profile as plain String fields, each with a getter and setter and no
 * validation, so any value, including null, is stored exactly as given. It implements
 * Serializable, and every field is a String, so an instance can be serialized whole. Fields start
 * null except the ones given initial values below, which callers can rely on until a setter
 * overwrites them.
 */
package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;

public class EmployeeTeam implements Serializable {
    private String EmployeeID;
    private String EmployeeName;
    private String Email;
    private String Mobile;
    private String Position;
    private String Department;
    private String Office;
    private String ReportTo;
	private String ServicePeriod;
	/**
	 * Appraisal, Image and Picture start as empty strings rather than null, so reading them before
	 * any setter runs returns "" instead of null.
	 */
	private String Appraisal ="";
	private String Image ="";
	/**
	 * Sex starts as "1" and keeps that value unless setSex is called; the setter accepts any
	 * string, null included.
	 */
	private String Sex = "1";
	private String Picture ="";

	public String getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    public String getEmail() {
	    return Email;
    }

    public void setEmail(String email) {
	    this.Email = email;
    }

    public String getMobile() {
	    return Mobile;
    }

    public void setMobile(String mobile) {
	    this.Mobile = mobile;
    }

    public String getPosition() {
	    return Position;
    }

    public void setPosition(String position) {
	    this.Position = position;
    }

    public String getDepartment() {
	    return Department;
    }

    public void setDepartment(String department) {
	    this.Department = department;
    }

    public String getOffice() {
        return Office;
    }

    public void setOffice(String office) {
	    this.Office = office;
    }

    public String getReportTo() {
	    return ReportTo;
    }

    public void setReportTo(String reportTo) {
	    this.ReportTo = reportTo;
    }

    public String getServicePeriod() {
	    return ServicePeriod;
    }

    public void setServicePeriod(String servicePeriod) {
	    this.ServicePeriod = servicePeriod;
    }

	public String getAppraisal() {
		return Appraisal;
	}

	public void setAppraisal(String appraisal) {
		Appraisal = appraisal;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getPicture() {
		return Picture;
	}

	public void setPicture(String picture) {
		Picture = picture;
	}
}
