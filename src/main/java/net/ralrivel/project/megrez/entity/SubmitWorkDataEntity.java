/*
 * Extends CommonEntity with fields describing a work submission: an answer paper record id, a
 * current score, a resource package id, a source IP and a returnAchievement flag, each readable
 * and settable.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

public class SubmitWorkDataEntity  extends CommonEntity {
    private String answerPaperRecordId;
    /**
     * Scores are kept as text, so comparing or adding them needs parsing first.
     */
    private String currentScore;
    private String finalSorce;
    private String resourcePackageId;
    /**
     * Primitive boolean, so it reads false until set, unlike the String fields, which start as
     * null.
     */
    private boolean returnAchievement;
    private String sourceIp;

    public String getAnswerPaperRecordId() {
        return answerPaperRecordId;
    }

    public String getCurrentScore() {
        return currentScore;
    }

    public String getResourcePackageId() {
        return resourcePackageId;
    }

    public String getSourceIp() {
        return sourceIp;
    }

    public boolean isReturnAchievement() {
        return returnAchievement;
    }

    public void setAnswerPaperRecordId(String answerPaperRecordId) {
        this.answerPaperRecordId = answerPaperRecordId;
    }

    public void setCurrentScore(String currentScore) {
        this.currentScore = currentScore;
    }

    public void setResourcePackageId(String resourcePackageId) {
        this.resourcePackageId = resourcePackageId;
    }

    public void setReturnAchievement(boolean returnAchievement) {
        this.returnAchievement = returnAchievement;
    }

    public void setSourceIp(String sourceIp) {
        this.sourceIp = sourceIp;
    }
}
