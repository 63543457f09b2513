/*
 * Gson result of saving one answer. The boxed data flag reports the outcome, message holds the
 * server's text, and questionAnswerID arrives as a string.
 */
package com.norvoto.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaveAnswerModel {

    @SerializedName("$id")
    @Expose
    private String $id;
    @SerializedName("responseCode")
    @Expose
    private int responseCode;
    @SerializedName("data")
    @Expose
    private Boolean data;

    @SerializedName("questionAnswerID")
    @Expose
    private String questionAnswerID;


    @SerializedName("message")
    @Expose
    private String message;

    public String get$id() {
        return $id;
    }

    public void set$id(String $id) {
        this.$id = $id;
    }

    /**
     * Widens the primitive field to Integer on the way out. The setter unboxes its argument, so
     * passing null throws NullPointerException instead of clearing the code.
     */
    public Integer getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(Integer responseCode) {
        this.responseCode = responseCode;
    }

    public Boolean getData() {
        return data;
    }

    public void setData(Boolean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getQuestionAnswerID() {
        return questionAnswerID;
    }

    public void setQuestionAnswerID(String questionAnswerID) {
        this.questionAnswerID = questionAnswerID;
    }
}
