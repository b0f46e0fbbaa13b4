/*
 * Serializable record of one appraisal, holding its date, survey, grading, result, notes and
 * survey id as plain strings. The accessors only read and overwrite those six fields.
 */
package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;

public class Appraisal implements Serializable {
    private String AppraisalDate;

    private String AppraisalSurvey;

    private String Grading;

    private String Notes;

    private String Result;

    /**
     * Kept as text like the date; nothing here parses or checks it, so any string, including null,
     * is accepted.
     */
    private String AppraisalSurveyID;


    public String getAppraisalDate ()
    {
        return AppraisalDate;
    }

    public void setAppraisalDate (String AppraisalDate)
    {
        this.AppraisalDate = AppraisalDate;
    }

    public String getAppraisalSurvey ()
    {
        return AppraisalSurvey;
    }

    public void setAppraisalSurvey (String AppraisalSurvey)
    {
        this.AppraisalSurvey = AppraisalSurvey;
    }

    public String getGrading ()
    {
        return Grading;
    }

    public void setGrading (String Grading)
    {
        this.Grading = Grading;
    }

    public String getResult ()
    {
        return Result;
    }

    public void setResult (String Result)
    {
        this.Result = Result;
    }

    public String getNotes() {
        return Notes;
    }

    /**
     * The lower-case parameter differs from the field Notes, so the assignment reaches the field
     * with or without this.
     */
    public void setNotes(String notes) {
        this.Notes = notes;
    }

    public String getAppraisalSurveyID() {
        return AppraisalSurveyID;
    }

    public void setAppraisalSurveyID(String appraisalSurveyID) {
        AppraisalSurveyID = appraisalSurveyID;
    }
}
