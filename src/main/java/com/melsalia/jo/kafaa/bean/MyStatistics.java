/*
 * Serializable holder of four String values with plain getters and setters; all start null and
 * nothing is checked or converted.
 */
package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;

public class MyStatistics implements Serializable {
    private String PositionDesc;
    private String PositionSerial;
    private String CareerSerial;
	/**
	 * sort is kept as a String, so comparing it as a String orders by text, not by number: "10"
	 * comes before "9".
	 */
	private String sort;

	public String getPositionDesc() {
		return PositionDesc;
	}

	public void setPositionDesc(String positionDesc) {
		PositionDesc = positionDesc;
	}

	public String getPositionSerial() {
		return PositionSerial;
	}

	public void setPositionSerial(String positionSerial) {
		PositionSerial = positionSerial;
	}

	public String getCareerSerial() {
		return CareerSerial;
	}

	public void setCareerSerial(String careerSerial) {
		CareerSerial = careerSerial;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}
}
