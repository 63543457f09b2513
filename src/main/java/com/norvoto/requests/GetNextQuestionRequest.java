/*
 * Carries three int values for a next-question lookup as a Gson-mapped body; each field serializes
 * under its SerializedName key, and a field never set goes out as 0.
 */
package com.norvoto.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetNextQuestionRequest {

    @SerializedName("inspectionEventId")
    @Expose
    private int inspectionEventId;
    @SerializedName("companyId")
    @Expose
    private int companyId;
    @SerializedName("lastQuestionNo")
    @Expose
    private int lastQuestionNo;

    /**
     * Parameter order starts with companyId, unlike the field order, and all three are int, so
     * callers must match positions exactly. lastQuestionNo is stored unchecked, so 0 or a negative
     * value is sent as given.
     */
    public GetNextQuestionRequest(int companyId, int inspectionEventId, int lastQuestionNo) {
        this.companyId = companyId;
        this.inspectionEventId = inspectionEventId;
        this.lastQuestionNo = lastQuestionNo;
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

    public int getLastQuestionNo() {
        return lastQuestionNo;
    }

    public void setLastQuestionNo(int lastQuestionNo) {
        this.lastQuestionNo = lastQuestionNo;
    }

}
