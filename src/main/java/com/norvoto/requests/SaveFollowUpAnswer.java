/*
 * Describes a follow-up answer carried nested inside SaveAnswerRequest under its
 * saveFollowUpAnswer key. It repeats the question, type, answer and id keys of the outer request
 * in camelCase, plus a snake_case is_follow_up flag.
 */
package com.norvoto.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * With no constructor declared, Java supplies a no-argument one. Instances start with every int at
 * 0 and both Strings null, and each value must be set through its setter.
 */
public class SaveFollowUpAnswer {

    @SerializedName("inspectionQueId")
    @Expose
    private int inspectionQueId;
    @SerializedName("queTypeId")
    @Expose
    private int queTypeId;
    @SerializedName("answer")
    @Expose
    private String answer;
    @SerializedName("companyId")
    @Expose
    private int companyId;
    @SerializedName("userId")
    @Expose
    private int userId;
    @SerializedName("inspectionEventId")
    @Expose
    private int inspectionEventId;

    /**
     * The flag is a String, not a boolean, so Gson writes it as a JSON string.
     */
    @SerializedName("is_follow_up")
    @Expose
    private String isFollowUp;

    public int getInspectionQueId() {
        return inspectionQueId;
    }

    public void setInspectionQueId(int inspectionQueId) {
        this.inspectionQueId = inspectionQueId;
    }

    public int getQueTypeId() {
        return queTypeId;
    }

    public void setQueTypeId(int queTypeId) {
        this.queTypeId = queTypeId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getInspectionEventId() {
        return inspectionEventId;
    }

    public void setInspectionEventId(int inspectionEventId) {
        this.inspectionEventId = inspectionEventId;
    }

    public String getIsFollowUp() {
        return isFollowUp;
    }

    public void setIsFollowUp(String isFollowUp) {
        this.isFollowUp = isFollowUp;
    }
}
