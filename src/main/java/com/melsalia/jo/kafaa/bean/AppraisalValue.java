/*
 * Serializable holder for seven JSONItem parts of an appraisal, from question groups and
 * competencies to financial targets and a final result. Each accessor pair reads or replaces one
 * reference; nothing is combined or computed.
 */
package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, one is computed from the class shape, so any member change
 * breaks reading instances serialized earlier.
 */
public class AppraisalValue implements Serializable {
    private JSONItem AbilitiesQuestions;

    private JSONItem MBO;

    private JSONItem FunctionalQuestions;

    private JSONItem Competencies;

    private JSONItem FinancialTargets;

    private JSONItem ExternalAppraisal;

    /**
     * Stored as given: nothing here derives it from the six other parts, so callers must set it
     * alongside them.
     */
    private JSONItem FinalResult;

    public JSONItem getAbilitiesQuestions ()
    {
        return AbilitiesQuestions;
    }

    public void setAbilitiesQuestions (JSONItem AbilitiesQuestions)
    {
        this.AbilitiesQuestions = AbilitiesQuestions;
    }

    public JSONItem getMBO ()
    {
        return MBO;
    }

    public void setMBO (JSONItem MBO)
    {
        this.MBO = MBO;
    }

    public JSONItem getFunctionalQuestions ()
    {
        return FunctionalQuestions;
    }

    public void setFunctionalQuestions (JSONItem FunctionalQuestions)
    {
        this.FunctionalQuestions = FunctionalQuestions;
    }

    public JSONItem getCompetencies ()
    {
        return Competencies;
    }

    public void setCompetencies (JSONItem Competencies)
    {
        this.Competencies = Competencies;
    }

    public JSONItem getFinancialTargets ()
    {
        return FinancialTargets;
    }

    public void setFinancialTargets (JSONItem FinancialTargets)
    {
        this.FinancialTargets = FinancialTargets;
    }

    public JSONItem getExternalAppraisal ()
    {
        return ExternalAppraisal;
    }

    public void setExternalAppraisal (JSONItem ExternalAppraisal)
    {
        this.ExternalAppraisal = ExternalAppraisal;
    }

    public JSONItem getFinalResult ()
    {
        return FinalResult;
    }

    public void setFinalResult (JSONItem FinalResult)
    {
        this.FinalResult = FinalResult;
    }
}
