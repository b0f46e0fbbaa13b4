/*
 * Holds one roster row, made of a date, a weekday, a shift description and an on-call value, all
 * kept as Strings with no parsing or checks. Unlike most beans here it is not Serializable, and
 * each field is null until its setter runs.
 */
package com.melsalia.jo.kafaa.bean;

public class Roster {
    private String Date;
    private String WeekDay;
    private String ShiftDesc;
    private String OnCall;

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        this.Date = date;
    }

    public String getWeekDay() {
        return WeekDay;
    }

    public void setWeekDay(String weekDay) {
        this.WeekDay = weekDay;
    }

    public String getShiftDesc() {
        return ShiftDesc;
    }

    public void setShiftDesc(String shiftDesc) {
        this.ShiftDesc = shiftDesc;
    }

    public String getOnCall() {
        return OnCall;
    }

    public void setOnCall(String onCall) {
        this.OnCall = onCall;
    }
}
