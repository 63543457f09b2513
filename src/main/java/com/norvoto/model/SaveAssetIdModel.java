/*
 * Gson envelope whose "data" array parses into SaveAssetIdDataModel question rows. Alongside it
 * come a response code, a message, an eventAlreadyUsed flag, a total question count and a
 * userSurveyUniqueId.
 */
package com.norvoto.model;

import com.activeandroid.annotation.Column;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SaveAssetIdModel {

    @Expose
    @SerializedName("$id")
    private String $id;

    @Expose
    @SerializedName("responseCode")
    private int responseCode;

    /**
     * Primitive, so a response without this key reads false, the same as an explicit false.
     */
    @Expose
    @SerializedName("eventAlreadyUsed")
    private boolean eventAlreadyUsed;

    @Column(name = "totalQuestion")
    @Expose
    @SerializedName("totalQuestion")
    private int totalQuestion;

    /**
     * Kept as an opaque string and null when the key is absent.
     */
    @Column(name = "userSurveyUniqueId")
    @Expose
    @SerializedName("userSurveyUniqueId")
    private String userSurveyUniqueId;

    @Expose
    @SerializedName("message")
    private String message;

    /**
     * Null until Gson sees a "data" key, so callers must check it before iterating. The rows' own
     * totalQuestion is local-only, so the count arrives here instead.
     */
    @Expose
    @SerializedName("data")
    private List<SaveAssetIdDataModel> data = null;

    public String getUserSurveyUniqueId() {
        return userSurveyUniqueId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUserSurveyUniqueId(String userSurveyUniqueId) {
        this.userSurveyUniqueId = userSurveyUniqueId;
    }

    public boolean getEventAlreadyUsed() {
        return eventAlreadyUsed;
    }

    public void setEventAlreadyUsed(boolean eventAlreadyUsed) {
        this.eventAlreadyUsed = eventAlreadyUsed;
    }

    public String get$id() {
        return $id;
    }

    public void set$id(String $id) {
        this.$id = $id;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getTotalQuestion() {
        return totalQuestion;
    }

    public void setTotalQuestion(int totalQuestion) {
        this.totalQuestion = totalQuestion;
    }

    public List<SaveAssetIdDataModel> getData() {
        return data;
    }

    public void setData(List<SaveAssetIdDataModel> data) {
        this.data = data;
    }
}
