/*
 * Carries the keys for a single-question lookup as a Gson-mapped body: three int identifiers plus
 * a String userSurveyUniqueId.
 */
package com.norvoto.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetQuestionByIdRequest {

    @SerializedName("inspectionEventId")
    @Expose
    private int inspectionEventId;
    @SerializedName("companyId")
    @Expose
    private int companyId;
    @SerializedName("questionId")
    @Expose
    private int questionId;
    /**
     * Unlike the int field with the same key in GetMyResponsesRequest, this one is a String, so it
     * serializes as a JSON string. Under default Gson settings a null value is left out of the
     * output.
     */
    @SerializedName("userSurveyUniqueId")
    @Expose
    private String userSurveyUniqueId;

    /**
     * Takes inspectionEventId first, the reverse of GetNextQuestionRequest's constructor, which
     * takes companyId first.
     */
    public GetQuestionByIdRequest(int inspectionEventId, int companyId, int questionId, String userSurveyUniqueId) {
        this.inspectionEventId = inspectionEventId;
        this.companyId = companyId;
        this.questionId = questionId;
        this.userSurveyUniqueId = userSurveyUniqueId;
    }

    public int getInspectionEventId() {
        return inspectionEventId;
    }

    public void setInspectionEventId(int inspectionEventId) {
        this.inspectionEventId = inspectionEventId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getUserSurveyUniqueId() {
        return userSurveyUniqueId;
    }

    public void setUserSurveyUniqueId(String userSurveyUniqueId) {
        this.userSurveyUniqueId = userSurveyUniqueId;
    }

}
