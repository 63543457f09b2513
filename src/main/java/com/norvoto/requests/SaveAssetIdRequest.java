/*
 * Carries four int identifiers, an asset id and a scheduled date as a Gson-mapped body, with every
 * JSON key in snake_case. The ints always serialize and default to 0. The two Strings, asset_id
 * and scheduled_date, are left out when null under default Gson settings.
 */
package com.norvoto.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaveAssetIdRequest {
    @SerializedName("user_taking_inspect_id")
    @Expose
    private int userTakingInspectId;

    @SerializedName("user_id")
    @Expose
    private int userId;
    @SerializedName("company_id")
    @Expose
    private int companyId;
    @SerializedName("inspection_event_id")
    @Expose
    private int inspectionEventId;
    @SerializedName("asset_id")
    @Expose
    private String assetId;

    /**
     * No date format is checked, so the string is sent exactly as passed.
     */
    @SerializedName("scheduled_date")
    @Expose
    private String scheduledDate;

    /**
     * userTakingInspectId is the last parameter though it is declared first. userId, companyId and
     * inspectionEventId are consecutive ints, so a swapped pair among them compiles silently.
     */
    public SaveAssetIdRequest(int userId, int companyId, int inspectionEventId, String assetId,
                              String scheduledDate, int userTakingInspectId) {
        this.userId = userId;
        this.companyId = companyId;
        this.inspectionEventId = inspectionEventId;
        this.assetId = assetId;
        this.scheduledDate = scheduledDate;
        this.userTakingInspectId = userTakingInspectId;
    }

    public int getUserTakingInspectId() {
        return userTakingInspectId;
    }

    public void setUserTakingInspectId(int userTakingInspectId) {
        this.userTakingInspectId = userTakingInspectId;
    }

    public String getScheduledDate() {
        return scheduledDate;
    }

    public void setScheduledDate(String scheduledDate) {
        this.scheduledDate = scheduledDate;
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

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }
}
