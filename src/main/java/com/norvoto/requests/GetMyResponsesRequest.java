/*
 * Carries four int identifiers as a Gson-mapped request body, with each field written under the
 * JSON key in its SerializedName annotation. Being primitive ints, fields never left unset
 * serialize as 0 rather than being dropped.
 */
package com.norvoto.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetMyResponsesRequest {

    @SerializedName("userSurveyUniqueId")
    @Expose
    private int userSurveyUniqueId;
    @SerializedName("userId")
    @Expose
    private int userId;
    @SerializedName("companyId")
    @Expose
    private int companyId;
    @SerializedName("inspectionEventId")
    @Expose
    private int inspectionEventId;

    /**
     * Takes userSurveyUniqueId last although it is declared first, and all four parameters are
     * int, so a swapped pair still compiles. The same key is a String in GetQuestionByIdRequest
     * and SaveAnswerRequest, but here it goes out as a JSON number.
     */
    public GetMyResponsesRequest(int userId, int companyId, int inspectionEventId, int userSurveyUniqueId) {
        this.userId = userId;
        this.companyId = companyId;
        this.inspectionEventId = inspectionEventId;
        this.userSurveyUniqueId = userSurveyUniqueId;
    }

    public int getUserSurveyUniqueId() {
        return userSurveyUniqueId;
    }

    public void setUserSurveyUniqueId(int userSurveyUniqueId) {
        this.userSurveyUniqueId = userSurveyUniqueId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public int getInspectionEventId() {
        return inspectionEventId;
    }

    public void setInspectionEventId(int inspectionEventId) {
        this.inspectionEventId = inspectionEventId;
    }
}
