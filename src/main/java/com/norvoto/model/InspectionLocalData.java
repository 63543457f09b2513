/*
 * ActiveAndroid table inspectionLocalDataTable that is also the Gson shape of each question in
 * GetNextQuestionDataModel's data list. Fields with both @Expose and @Column come from the server
 * and are stored. Fields with only @Expose are parsed but not stored, so they come back empty
 * after a database load. Fields with only @Column (questionNo, totalQuestion, the base64 photo and
 * signature, document, answer and QR code) carry no @Expose, so Gson skips them when it filters on
 * that annotation, and they are set through their setters. Rows are keyed on questionNo, whose
 * unique index replaces an older row holding the same number.
 */
package com.norvoto.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Table(name = "inspectionLocalDataTable")
public class InspectionLocalData extends Model {

    @Expose
    @SerializedName("$id")
    private String $id;
    /**
     * Parsed and stored; as a primitive, an absent inspection_event_id reads 0.
     */
    @Expose
    @SerializedName("inspection_event_id")
    @Column(name = "inspectionEventId")
    private int inspectionEventId;
    @Expose
    @SerializedName("inspection_question_id")
    @Column(name = "inspectionQuestionId")
    private int inspectionQuestionId;
    @Expose
    @SerializedName("text")
    @Column(name = "text")
    private String text;
    @Expose
    @SerializedName("question_type_id")
    @Column(name = "questionTypeId")
    private int questionTypeId;
    @Expose
    @SerializedName("type")
    private String type;
    /**
     * Stored under the column name inspectionQuestionOrderId rather than the field name, so table
     * queries must use that column name.
     */
    @Expose
    @SerializedName("question_order_id")
    @Column(name = "inspectionQuestionOrderId")
    private int questionOrderId;
    /**
     * A Boolean wrapper, so it stays null when is_mandatory is absent, and getIsMandatory and
     * getMandatory both return it.
     */
    @Expose
    @SerializedName("is_mandatory")
    @Column(name = "isMandatory")
    private Boolean isMandatory;
    @Expose
    @SerializedName("follow_up_question_id")
    private int followUpQuestionId;
    /**
     * The column name inspectionQuestionSelectType differs from the field name.
     */
    @Expose
    @SerializedName("select_type")
    @Column(name = "inspectionQuestionSelectType")
    private int selectType;
    /**
     * Not a column, so this list is null on a record loaded from the table; choices are stored as
     * separate Option rows, which carry inspectionQuestionNo and inspectionQuestionId columns.
     */
    @Expose
    @SerializedName("options")
    private List<Option> options = null;
    @Expose
    @SerializedName("vehicle_part_location_id")
    private int vehiclePartLocationId;
    @Expose
    @SerializedName("sliderRange")
    @Column(name = "sliderRange")
    private String sliderRange;
    @Expose
    @SerializedName("is_photo_required")
    @Column(name = "isPhotoRequired")
    private boolean isPhotoRequired;
    @Expose
    @SerializedName("is_document_required")
    @Column(name = "isDocumentRequired")
    private boolean isDocumentRequired;
    @Expose
    @SerializedName("is_signature_required")
    @Column(name = "isSignatureRequired")
    private boolean isSignatureRequired;
    /**
     * Stored under isQrRequired, matching the JSON key rather than the field name; getIsQrCode and
     * isQrCode both return it.
     */
    @Expose
    @SerializedName("is_qr_required")
    @Column(name = "isQrRequired")
    private boolean isQrCode;
    /**
     * A local-only key that is unique and indexed with REPLACE on conflict. Saving a record whose
     * questionNo, say 4, is already in the table deletes the stored row for 4 and inserts this
     * one, leaving one row per number. A record never given a number saves as 0 and replaces
     * whichever row holds 0.
     */
    @Column(index = true, unique = true, name = "inspectionQuestionNo", onUniqueConflict = Column.ConflictAction.REPLACE)
    private int questionNo;

    @Expose
    @SerializedName("question_photo_id")
    @Column(name = "questionPhotoId")
    private int question_photo_id;

    /**
     * An Integer, so a missing option_type_id stays null instead of 0.
     */
    @Expose
    @SerializedName("option_type_id")
    @Column(name = "optionTypeId")
    private Integer optionTypeId;

    @Expose
    @SerializedName("url")
    @Column(name = "url")
    private String url;

    /**
     * The column name userAnswerDetails is plural, while the JSON key and the field are singular.
     */
    @Expose
    @SerializedName("userAnswerDetail")
    @Column(name = "userAnswerDetails")
    private String userAnswerDetail;

    /**
     * Filled locally, not from JSON, and 0 until setTotalQuestion is called.
     */
    @Column(name = "totalQuestion")
    private int totalQuestion;

    @Column(name = "inspectionSignatureBase64")
    private String signatureBase64;
    @Column(name = "inspectionPhotoBase64")
    private String photoBase64;
    @Column(name = "inspectionDocument")
    private String inspectionDocument;
    @Column(name = "inspectionQuestionAnswer")
    private String answer;

    /**
     * Both parsed from signature_caption and stored, unlike the base64 signature column above.
     */
    @Column(name = "signatureCaption")
    @Expose
    @SerializedName("signature_caption")
    private String signatureCaption;

    @Column(name = "inspectionQrCode")
    private String inspectionQrCode;

    public boolean isPhotoRequired() {
        return isPhotoRequired;
    }

    public void setPhotoRequired(boolean photoRequired) {
        isPhotoRequired = photoRequired;
    }

    public boolean isDocumentRequired() {
        return isDocumentRequired;
    }

    public void setDocumentRequired(boolean documentRequired) {
        isDocumentRequired = documentRequired;
    }

    public boolean isSignatureRequired() {
        return isSignatureRequired;
    }

    public void setSignatureRequired(boolean signatureRequired) {
        isSignatureRequired = signatureRequired;
    }

    public String getInspectionDocument() {
        return inspectionDocument;
    }

    public void setInspectionDocument(String inspectionDocument) {
        this.inspectionDocument = inspectionDocument;
    }


    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getQuestionNo() {
        return questionNo;
    }

    public void setQuestionNo(int questionNo) {
        this.questionNo = questionNo;
    }

    public int getTotalQuestion() {
        return totalQuestion;
    }

    public void setTotalQuestion(int totalQuestion) {
        this.totalQuestion = totalQuestion;
    }

    public boolean isQrCode() {
        return isQrCode;
    }

    public boolean getIsQrCode() {
        return isQrCode;
    }

    public void setQrCode(boolean qrCode) {
        isQrCode = qrCode;
    }

    public String get$id() {
        return $id;
    }

    public void set$id(String $id) {
        this.$id = $id;
    }

    public int getInspectionEventId() {
        return inspectionEventId;
    }

    public void setInspectionEventId(int inspectionEventId) {
        this.inspectionEventId = inspectionEventId;
    }

    public int getInspectionQuestionId() {
        return inspectionQuestionId;
    }

    public void setInspectionQuestionId(int inspectionQuestionId) {
        this.inspectionQuestionId = inspectionQuestionId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getQuestionTypeId() {
        return questionTypeId;
    }

    public void setQuestionTypeId(int questionTypeId) {
        this.questionTypeId = questionTypeId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getQuestionOrderId() {
        return questionOrderId;
    }

    public void setQuestionOrderId(int questionOrderId) {
        this.questionOrderId = questionOrderId;
    }

    public Boolean getIsMandatory() {
        return isMandatory;
    }

    public void setIsMandatory(Boolean isMandatory) {
        this.isMandatory = isMandatory;
    }

    public int getFollowUpQuestionId() {
        return followUpQuestionId;
    }

    public void setFollowUpQuestionId(int followUpQuestionId) {
        this.followUpQuestionId = followUpQuestionId;
    }

    public int getSelectType() {
        return selectType;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    public List<Option> getOptions() {
        return options;
    }

    public void setOptions(List<Option> options) {
        this.options = options;
    }

    public List<FollowUpQuestionData> getFollowupQuestions() {
        return followupQuestions;
    }

    public void setFollowupQuestions(List<FollowUpQuestionData> followupQuestions) {
        this.followupQuestions = followupQuestions;
    }

    /**
     * Parsed from followup_questions but not stored, so records loaded from the table have it
     * null.
     */
    @Expose
    @SerializedName("followup_questions")
    private List<FollowUpQuestionData> followupQuestions;

    public int getVehiclePartLocationId() {
        return vehiclePartLocationId;
    }

    public void setVehiclePartLocationId(int vehiclePartLocationId) {
        this.vehiclePartLocationId = vehiclePartLocationId;
    }

    public String getSliderRange() {
        return sliderRange;
    }

    public void setSliderRange(String sliderRange) {
        this.sliderRange = sliderRange;
    }

    public String getSignatureBase64() {
        return signatureBase64;
    }

    public void setSignatureBase64(String signatureBase64) {
        this.signatureBase64 = signatureBase64;
    }

    public String getPhotoBase64() {
        return photoBase64;
    }

    public void setPhotoBase64(String photoBase64) {
        this.photoBase64 = photoBase64;
    }

    public Boolean getMandatory() {
        return isMandatory;
    }

    public void setMandatory(Boolean mandatory) {
        isMandatory = mandatory;
    }

    public int getQuestion_photo_id() {
        return question_photo_id;
    }

    public void setQuestion_photo_id(int question_photo_id) {
        this.question_photo_id = question_photo_id;
    }

    public Integer getOptionTypeId() {
        return optionTypeId;
    }

    public void setOptionTypeId(Integer optionTypeId) {
        this.optionTypeId = optionTypeId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserAnswerDetail() {
        return userAnswerDetail;
    }

    public void setUserAnswerDetail(String userAnswerDetail) {
        this.userAnswerDetail = userAnswerDetail;
    }

    public String getSignatureCaption() {
        return signatureCaption;
    }

    public void setSignatureCaption(String signatureCaption) {
        this.signatureCaption = signatureCaption;
    }

    public String getInspectionQrCode() {
        return inspectionQrCode;
    }

    public void setInspectionQrCode(String inspectionQrCode) {
        this.inspectionQrCode = inspectionQrCode;
    }
}
