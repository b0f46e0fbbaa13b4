/*
 * Groups permission flags as int fields: four sit on the outer object and two nested objects hold
 * the rest, one for approval flags and one for entry flags, each with its own getters and setters.
 * Every int starts at 0 and the two nested references start null, so getApproval and getEntry
 * return null until their setters run. Nothing limits the int values.
 */
package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;

public class PermissionAdmin implements Serializable {
    private int HRAuthority;
    private int FinanceAuthority;
    /**
     * ApprovalPermission and EntryPermission are inner, non-static classes, so they can only be
     * created from an existing PermissionAdmin, for example outer.new ApprovalPermission(), and
     * each instance keeps a hidden reference to that outer object.
     */
    private ApprovalPermission Approval;
    private EntryPermission Entry;
    /**
     * Roster and AttendanceHistory sit on the outer object beside the two authority flags, not in
     * either nested group, and like them default to 0.
     */
    private int Roster;
    private int AttendanceHistory;

    public int getHRAuthority() {
        return HRAuthority;
    }

    public void setHRAuthority(int hRAuthority) {
        HRAuthority = hRAuthority;
    }

    public int getFinanceAuthority() {
        return FinanceAuthority;
    }

    public void setFinanceAuthority(int financeAuthority) {
        FinanceAuthority = financeAuthority;
    }

    public ApprovalPermission getApproval() {
        return Approval;
    }

    public void setApproval(ApprovalPermission approval) {
        Approval = approval;
    }

    public EntryPermission getEntry() {
        return Entry;
    }

    public void setEntry(EntryPermission entry) {
        Entry = entry;
    }

    /**
     * Because this is an inner class, serializing an ApprovalPermission also serializes the
     * PermissionAdmin that created it, through its hidden reference to the outer object.
     */
    public class ApprovalPermission implements Serializable{
        private int Leave;
        private int Vacation;
        private int OverTime;
        private int TimeSheet;

        public int getLeave() {
            return Leave;
        }

        public void setLeave(int leave) {
            Leave = leave;
        }

        public int getVacation() {
            return Vacation;
        }

        public void setVacation(int vacation) {
            Vacation = vacation;
        }

        public int getOverTime() {
            return OverTime;
        }

        public void setOverTime(int overTime) {
            OverTime = overTime;
        }

        public int getTimeSheet() {
            return TimeSheet;
        }

        public void setTimeSheet(int timeSheet) {
            TimeSheet = timeSheet;
        }
    }

    public int getRoster() {
        return Roster;
    }

    public void setRoster(int roster) {
        Roster = roster;
    }

    public int getAttendanceHistory() {
        return AttendanceHistory;
    }

    public void setAttendanceHistory(int attendanceHistory) {
        AttendanceHistory = attendanceHistory;
    }

    /**
     * EntryPermission reuses the OverTime, Leave, Vacation and TimeSheet names from
     * ApprovalPermission but keeps separate fields, so setting one class's Leave leaves the
     * other's untouched; like ApprovalPermission, it is tied to the PermissionAdmin that created
     * it.
     */
    public class EntryPermission implements Serializable{
    private int ChangeLocation;
    private int ChangeProject;
    private int ChangeDirectManager;
    private int OverTime;
    private int Leave;
    private int Vacation;
    private int TimeSheet;

        public int getChangeLocation() {
            return ChangeLocation;
        }

        public void setChangeLocation(int changeLocation) {
            ChangeLocation = changeLocation;
        }

        public int getChangeProject() {
            return ChangeProject;
        }

        public void setChangeProject(int changeProject) {
            ChangeProject = changeProject;
        }

        public int getChangeDirectManager() {
            return ChangeDirectManager;
        }

        public void setChangeDirectManager(int changeDirectManager) {
            ChangeDirectManager = changeDirectManager;
        }

        public int getOverTime() {
            return OverTime;
        }

        public void setOverTime(int overTime) {
            OverTime = overTime;
        }

        public int getLeave() {
            return Leave;
        }

        public void setLeave(int leave) {
            Leave = leave;
        }

        public int getVacation() {
            return Vacation;
        }

        public void setVacation(int vacation) {
            Vacation = vacation;
        }

        public int getTimeSheet() {
            return TimeSheet;
        }

        public void setTimeSheet(int timeSheet) {
            TimeSheet = timeSheet;
        }
    }
}
