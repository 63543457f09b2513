/*
 * Builds the body for saving one answer. It holds ids for user, company, event, question and
 * question type, the answer text, and an optional nested follow-up answer. It also holds strings
 * for QR code, survey id, completion time, signature and photo. Gson writes each field under its
 * SerializedName key, so the JSON mixes camelCase keys with snake_case ones such as completed_on.
 * The constructor fills every field at once, and the setters can replace any field afterwards.
 */
package com.norvoto.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaveAnswerRequest {
    /**
     * The ids are boxed Integer rather than int, so a setter can clear them to null. Default Gson
     * output drops a null Integer, and unboxing a null from a getter into an int throws
     * NullPointerException.
     */
    @SerializedName("userId")
    @Expose
    private Integer userId;
    @SerializedName("companyId")
    @Expose
    private Integer companyId;
    @SerializedName("inspectionEventId")
    @Expose
    private Integer inspectionEventId;

    @SerializedName("inspectionQueId")
    @Expose
    private Integer inspectionQueId;

    @SerializedName("queTypeId")
    @Expose
    private Integer queTypeId;

    @SerializedName("answer")
    @Expose
    private String answer;

    /**
     * Serialized as a nested JSON object under this key, carrying its own user, company and event
     * ids. Nothing here copies values between it and this object's fields, and under default Gson
     * settings a null here omits the key entirely.
     */
    @SerializedName("saveFollowUpAnswer")
    @Expose
    private SaveFollowUpAnswer saveFollowUpAnswer;

    @SerializedName("qrCode")
    @Expose
    private String qrCode;

    @SerializedName("userSurveyUniqueId")
    @Expose
    private String userSurveyUniqueId;

    /**
     * Kept as free text with no date format checked, so whatever string the caller passes is sent
     * as is.
     */
    @SerializedName("completed_on")
    @Expose
    private String completedOn;

    /**
     * The signature and photo fields use snake_case in both the JSON key and the Java name. They
     * are plain strings with no format enforced.
     */
    @SerializedName("signature_required_answer")
    @Expose
    private String signature_required_answer;

    @SerializedName("photo_required_answer")
    @Expose
    private String photo_required_answer;

    /**
     * The int arguments are boxed into the Integer fields. Five ints followed by six Strings means
     * swapped arguments of the same type still compile.
     */
    public SaveAnswerRequest(int userId, int companyId, int inspectionEventId, int inspectionQueId,
                             int queTypeId, String answer, SaveFollowUpAnswer saveFollowUpAnswer, String qrCode, String userSurveyUniqueId
            , String completedOn,String signature_required_answer,String photo_required_answer) {
        // After construction all five Integer fields are non-null because each is boxed from a
        // primitive int; only the setters can make them null.
        this.userId = userId;
        this.companyId = companyId;
        this.inspectionEventId = inspectionEventId;
        this.inspectionQueId = inspectionQueId;
        this.queTypeId = queTypeId;
        this.answer = answer;
        this.saveFollowUpAnswer = saveFollowUpAnswer;
        this.qrCode = qrCode;
        this.userSurveyUniqueId = userSurveyUniqueId;
        this.completedOn = completedOn;
        this.signature_required_answer = signature_required_answer;
        this.photo_required_answer = photo_required_answer;
    }

    public String getCompletedOn() {
        return completedOn;
    }

    public void setCompletedOn(String completedOn) {
        this.completedOn = completedOn;
    }

    public String getUserSurveyUniqueId() {
        return userSurveyUniqueId;
    }

    public void setUserSurveyUniqueId(String userSurveyUniqueId) {
        this.userSurveyUniqueId = userSurveyUniqueId;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public Integer getInspectionQueId() {
        return inspectionQueId;
    }

    public void setInspectionQueId(Integer inspectionQueId) {
        this.inspectionQueId = inspectionQueId;
    }

    public Integer getQueTypeId() {
        return queTypeId;
    }

    public void setQueTypeId(Integer queTypeId) {
        this.queTypeId = queTypeId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public Integer getInspectionEventId() {
        return inspectionEventId;
    }

    public void setInspectionEventId(Integer inspectionEventId) {
        this.inspectionEventId = inspectionEventId;
    }

    public SaveFollowUpAnswer getSaveFollowUpAnswer() {
        return saveFollowUpAnswer;
    }

    public void setSaveFollowUpAnswer(SaveFollowUpAnswer saveFollowUpAnswer) {
        this.saveFollowUpAnswer = saveFollowUpAnswer;
    }

    public String getSignature_required_answer() {
        return signature_required_answer;
    }

    public void setSignature_required_answer(String signature_required_answer) {
        this.signature_required_answer = signature_required_answer;
    }

    public String getPhoto_required_answer() {
        return photo_required_answer;
    }

    public void setPhoto_required_answer(String photo_required_answer) {
        this.photo_required_answer = photo_required_answer;

    }
}
