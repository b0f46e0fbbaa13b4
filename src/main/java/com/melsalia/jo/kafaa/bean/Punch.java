/*
 * Carries one shift's attendance record: int codes for the shift and the function type, plus
 * times, a card ID and an update marker, all held as text. Unlike most beans in this package it
 * does not implement Serializable, so it cannot go through Java serialization as is. Ints start at
 * 0 and Strings at null, and the setters store times unchanged without parsing them.
 */
package com.melsalia.jo.kafaa.bean;

public class Punch {
    private int ShiftCode;
    private int ShiftSerial;
    private int ShiftSubCode;
    private String ShiftStartTime;
    private String ShiftEndTime;
    /**
     * OrgEntryTime and OrgExitTime are stored apart from EntryTime and ExitTime, so both pairs can
     * be held at once and setting one pair never changes the other.
     */
    private String OrgEntryTime;
    private String OrgExitTime;
    private String FunctionDesc;
    private int FunctionType;
    private String EntryTime;
    private String ExitTime;
    private String CardID;
    /**
     * Updated is a String, not a boolean, so any value, null included, is kept as given.
     */
    private String Updated;

	public int getShiftCode() {
		return ShiftCode;
	}

	public void setShiftCode(int shiftCode) {
		ShiftCode = shiftCode;
	}

	public int getShiftSerial() {
		return ShiftSerial;
	}

	public void setShiftSerial(int shiftSerial) {
		ShiftSerial = shiftSerial;
	}

	public int getShiftSubCode() {
		return ShiftSubCode;
	}

	public void setShiftSubCode(int shiftSubCode) {
		ShiftSubCode = shiftSubCode;
	}

	public String getShiftStartTime() {
        return ShiftStartTime;
    }

    public void setShiftStartTime(String shiftStartTime) {
        ShiftStartTime = shiftStartTime;
    }

    public String getShiftEndTime() {
        return ShiftEndTime;
    }

    public void setShiftEndTime(String shiftEndTime) {
        ShiftEndTime = shiftEndTime;
    }

    public String getOrgEntryTime() {
		return OrgEntryTime;
	}

	public void setOrgEntryTime(String orgEntryTime) {
		OrgEntryTime = orgEntryTime;
	}

	public String getOrgExitTime() {
		return OrgExitTime;
	}

	public void setOrgExitTime(String orgExitTime) {
		OrgExitTime = orgExitTime;
	}

	public String getFunctionDesc() {
        return FunctionDesc;
    }

    public void setFunctionDesc(String functionDesc) {
        FunctionDesc = functionDesc;
    }

    public int getFunctionType() {
        return FunctionType;
    }

    public void setFunctionType(int functionType) {
        FunctionType = functionType;
    }

    public String getEntryTime() {
		return EntryTime;
	}

	public void setEntryTime(String entryTime) {
		EntryTime = entryTime;
	}

	public String getExitTime() {
		return ExitTime;
	}

	public void setExitTime(String exitTime) {
		ExitTime = exitTime;
	}

	public String getCardID() {
		return CardID;
	}

	public void setCardID(String cardID) {
		CardID = cardID;
	}

	public String getUpdated() {
        return Updated;
    }

    public void setUpdated(String updated) {
        Updated = updated;
    }
}
