/*
 * Gson-mapped envelope for a next-question response, holding a response code, a string under
 * "$id", a list of InspectionLocalData questions under "data" and an "is_last_question" flag. Gson
 * reads the fields directly, so accessor names such as getIsLastQuestion do not affect the JSON
 * keys.
 */
package com.norvoto.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetNextQuestionDataModel {

    @SerializedName("$id")
    @Expose
    private String $id;

    @SerializedName("responseCode")
    @Expose
    private int responseCode;

    @SerializedName("data")
    @Expose
    private List<InspectionLocalData> data = null;

    @SerializedName("is_last_question")
    @Expose
    private boolean isLastQuestion;

    public boolean getIsLastQuestion() {
        return isLastQuestion;
    }

    public void setIsLastQuestion(boolean lastQuestion) {
        isLastQuestion = lastQuestion;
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

    public List<InspectionLocalData> getData() {
        return data;
    }

    public void setData(List<InspectionLocalData> data) {
        this.data = data;
    }
}
