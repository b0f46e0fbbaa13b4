package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;

/**
 * One option of a poll with its value and the share of votes it got.
 */
public class QuestionItem implements Serializable {
    private String option;
    private String value;
    /**
     * Kept as text exactly as received; nothing here turns it into a number.
     */
    private String voteResult;

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getVoteResult() {
        return voteResult;
    }

    public void setVoteResult(String voteResult) {
        this.voteResult = voteResult;
    }
}
