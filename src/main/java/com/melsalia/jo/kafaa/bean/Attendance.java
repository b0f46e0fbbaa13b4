/*
 * Serializable row for one day's attendance, holding twelve strings: date, weekday, entry, exit
 * and end times, work time, late, leave, overtime and early figures, and a status. All values stay
 * text, and no time is parsed, compared or summed here. WorkTime is therefore not derived from
 * EntryTime and ExitTime.
 */
package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, Java derives one from the class shape, so any member change
 * breaks reading instances serialized earlier.
 */
public class Attendance implements Serializable {
    private String EntryTime;

    private String AttendanceDate;

    private String ExitTime;

    private String EndTime;

    private String WeekDay;

    private String WorkTime;

    private String Late;

    private String Leave;

    private String OverTime;

    /**
     * EarlyOutLeave and EarlyOvertime are separate fields with separate accessors; mixing up their
     * near-identical names swaps values silently.
     */
    private String EarlyOutLeave;

    private String EarlyOvertime;

    private String Status;

    public String getWeekDay() {
        return WeekDay;
    }

    /**
     * Parameter names are lower-case, so the setters assign the capitalised fields directly
     * without this.
     */
    public void setWeekDay(String weekDay) {
        WeekDay = weekDay;
    }


    public String getAttendanceDate() {
        return AttendanceDate;
    }

    public void setAttendanceDate(String attendanceDate) {
        AttendanceDate = attendanceDate;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getWorkTime() {
        return WorkTime;
    }

    public void setWorkTime(String workTime) {
        WorkTime = workTime;
    }

    public String getEntryTime() {
        return EntryTime;
    }

    public void setEntryTime(String entryTime) {
        EntryTime = entryTime;
    }

    public String getLate() {
        return Late;
    }

    public void setLate(String late) {
        Late = late;
    }

    public String getLeave() {
        return Leave;
    }

    public void setLeave(String leave) {
        Leave = leave;
    }

    public String getEarlyOvertime() {
        return EarlyOvertime;
    }

    public void setEarlyOvertime(String earlyOvertime) {
        EarlyOvertime = earlyOvertime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getExitTime() {
        return ExitTime;
    }

    public void setExitTime(String exitTime) {
        ExitTime = exitTime;
    }

    public String getOverTime() {
        return OverTime;
    }

    public void setOverTime(String overTime) {
        OverTime = overTime;
    }

    public String getEarlyOutLeave() {
        return EarlyOutLeave;
    }

    public void setEarlyOutLeave(String earlyOutLeave) {
        EarlyOutLeave = earlyOutLeave;
    }
}
