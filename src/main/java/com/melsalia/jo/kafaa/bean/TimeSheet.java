/*
 * Serializable time-sheet entry with a date, a project, an optional activity and an optional job
 * card, each with an int id and a String name, plus working hours held as text. toString builds a
 * comma-separated line from the names and the hours only; the int ids never appear in it.
 */
package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;

public class TimeSheet implements Serializable {
    private String TransactionDate = "";
    private int Project;
    private String ProjectName = "";
    /**
     * Activity and JobCard start at -1, while Project starts at 0. Every String field starts as
     * "", so toString works on a freshly created object.
     */
    private int Activity = -1;
    private String ActivityName = "";
    private int JobCard = -1;
    private String JobCardName = "";
    private String WorkingHours = "";

	public String getActivityName() {
		return ActivityName;
	}

	public void setActivityName(String activityName) {
		ActivityName = activityName;
	}

	public String getJobCardName() {
		return JobCardName;
	}

	public void setJobCardName(String jobCardName) {
		JobCardName = jobCardName;
	}

	public String getTransactionDate() {
		return TransactionDate;
	}

	public void setTransactionDate(String transactionDate) {
		this.TransactionDate = transactionDate;
	}

	public int getProject() {
        return Project;
    }

    public void setProject(int project) {
        this.Project = project;
    }

    public int getActivity() {
        return Activity;
    }

    public void setActivity(int activity) {
        this.Activity = activity;
    }

    public int getJobCard() {
        return JobCard;
    }

    public void setJobCard(int jobCard) {
        this.JobCard = jobCard;
    }

    public String getProjectName() {
        return ProjectName;
    }

    public void setProjectName(String projectName) {
        this.ProjectName = projectName;
    }

    public String getWorkingHours() {
        return WorkingHours;
    }

    public void setWorkingHours(String workingHours) {
        this.WorkingHours = workingHours;
    }

	/**
	 * Picks one of four formats depending on which of ActivityName and JobCardName are non-empty,
	 * and drops empty parts instead of printing them blank. For example, ProjectName "A",
	 * ActivityName "", JobCardName "J" and WorkingHours "8" give "A, J, 8". A null ActivityName or
	 * JobCardName makes the equals call throw NullPointerException.
	 */
	@Override
	public String toString() {
		if (!ActivityName.equals("") && !JobCardName.equals(""))
			return ProjectName + ", " + ActivityName + ", " + JobCardName + ", " + WorkingHours;
		else if (!ActivityName.equals(""))
			return ProjectName + ", " + ActivityName + ", " + WorkingHours;
		else if (!JobCardName.equals(""))
			return ProjectName + ", " + JobCardName + ", " + WorkingHours;
		else
			return ProjectName + ", " + WorkingHours;
	}
}
