/*
 * One inspection question, used both as a Gson target for SaveAssetIdModel's "data" array and as
 * an ActiveAndroid row in saveAssetTable. Exposed fields come from the server. Fields with only
 * @Column (answer, signature and photo Base64, document, QR string, total count) hold values set
 * on the device: they are stored in the table but not read from the response when Gson honours
 * @Expose. options and followupQuestions work the other way round: they are filled from JSON but
 * never stored, so rows reloaded from the table have them null.
 */
package com.norvoto.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Table(name = "saveAssetTable")
public class SaveAssetIdDataModel extends Model {

    /**
     * No column, so this value exists only on a freshly parsed object.
     */
    @Expose
    @SerializedName("$id")
    private String $id;

    /**
     * Boxed Boolean that is null when is_mandatory is absent. Unboxing it into a boolean in that
     * case throws NullPointerException.
     */
    @Expose
    @SerializedName("is_mandatory")
    @Column(name = "isMandatory")
    private Boolean isMandatory;

    /**
     * Not mapped from JSON, so it stays 0 until setTotalQuestion is called. The response carries a
     * count of the same name on SaveAssetIdModel.
     */
    @Column(name = "totalQuestion")
    private int totalQuestion;

    /**
     * The field name and the column name differ, so SQL queries must use inspectionQuestionAnswer.
     */
    @Column(name = "inspectionQuestionAnswer")
    private String answer;

    /**
     * Primitive, so a question whose JSON lacks question_photo_id reads 0.
     */
    @Expose
    @SerializedName("question_photo_id")
    @Column(name = "questionPhotoId")
    private int question_photo_id;

    /**
     * Neither this column nor inspectionQuestionId is declared unique. Saving the same question
     * again adds a second row rather than replacing the first.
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

    /**
     * questionTypeId and the string type arrive as separate keys and are stored side by side.
     * Nothing in this class keeps the two consistent.
     */
    @Expose
    @SerializedName("question_type_id")
    @Column(name = "questionTypeId")
    private int questionTypeId;

    @Expose
    @SerializedName("type")
    @Column(name = "type")
    private String type;

    /**
     * Server-given position of the question. As a primitive, a missing key leaves it at 0.
     */
    @Expose
    @SerializedName("question_order_id")
    @Column(name = "questionOrderId")
    private int questionOrderId;

    @Column(name = "signatureCaption")
    @Expose
    @SerializedName("signature_caption")
    private String signatureCaption;

    @Expose
    @SerializedName("follow_up_question_id")
    @Column(name = "followUpQuestionId")
    private int followUpQuestionId;

    @Expose
    @SerializedName("select_type")
    @Column(name = "selectType")
    private int selectType;

    @Expose
    @SerializedName("vehicle_part_location_id")
    @Column(name = "vehiclePartLocationId")
    private int vehiclePartLocationId;

    /**
     * Kept as the server's raw string; nothing here splits it into bounds.
     */
    @Expose
    @SerializedName("sliderRange")
    @Column(name = "sliderRange")
    private String sliderRange;

    //value is used to store signature in base64
    @Column(name = "inspectionSignatureBase64")
    private String signatureBase64;

    //value is used to store photo in base64
    @Column(name = "inspectionPhotoBase64")
    private String photoBase64;

    /**
     * The column is spelled isCOntainsFollowupQuestions. Two getter/setter pairs,
     * getIsContainsFollowUpQuestions/setIsContainsFollowUpQuestions and
     * isContainsFollowUpQuestions/setContainsFollowUpQuestions, both act on this one field.
     */
    @Column(name = "isCOntainsFollowupQuestions")
    private boolean isContainsFollowUpQuestions;

    @Column(name = "inspectionDocument")
    private String inspectionDocument;

    /**
     * The photo, document and signature flags are primitives, so an absent key reads false.
     * isMandatory, by contrast, can be null.
     */
    @Column(name = "isPhotoRequired")
    @Expose
    @SerializedName("is_photo_required")
    private boolean isPhotoRequired;

    @Column(name = "isDocumentRequired")
    @Expose
    @SerializedName("is_document_required")
    private boolean isDocumentRequired;

    @Column(name = "isSignatureRequired")
    @Expose
    @SerializedName("is_signature_required")
    private boolean isSignatureRequired;

    /**
     * The JSON key is_qr_required lands in isQrCode and is stored in column isQrRequired. This
     * field is only a flag; the string column inspectionQrCode is a separate, local-only value.
     */
    @Column(name = "isQrRequired")
    @Expose
    @SerializedName("is_qr_required")
    private boolean isQrCode;

    /**
     * Boxed so that an absent option_type_id stays null instead of 0. getOptionTypeId passes that
     * null straight through.
     */
    @Column(name = "optionTypeId")
    @Expose
    @SerializedName("option_type_id")
    private Integer optionTypeId;

    @Column(name = "inspectionQrCode")
    private String inspectionQrCode;

    @Expose
    @SerializedName("url")
    @Column(name = "url")
    private String url;

    /**
     * Stored under column userAnswerDetails while the JSON key is userAnswerDetail. Use the right
     * name on each side when querying or mapping.
     */
    @Column(name = "userAnswerDetails")
    @Expose
    @SerializedName("userAnswerDetail")
    private String userAnswerDetail;

    /**
     * Starts as null, as followupQuestions does, and Gson replaces it only when the key is
     * present. Code iterating either list must check for null first.
     */
    @Expose
    @SerializedName("options")
    private List<Option> options = null;

    @Expose
    @SerializedName("followup_questions")
    private List<FollowUpQuestionData> followupQuestions;


    public boolean getIsContainsFollowUpQuestions() {
        return isContainsFollowUpQuestions;
    }

    public void setIsContainsFollowUpQuestions(boolean isContainsFollowUpQuestions) {
        this.isContainsFollowUpQuestions = isContainsFollowUpQuestions;
    }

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

    public Boolean getMandatory() {
        return isMandatory;
    }

    public void setMandatory(Boolean mandatory) {
        isMandatory = mandatory;
    }

    public boolean isQrCode() {
        return isQrCode;
    }

    public void setQrCode(boolean qrCode) {
        isQrCode = qrCode;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getTotalQuestion() {
        return totalQuestion;
    }

    public void setTotalQuestion(int totalQuestion) {
        this.totalQuestion = totalQuestion;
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

    /**
     * Interchangeable with getMandatory, and setIsMandatory with setMandatory; both pairs read and
     * write the same field.
     */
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

    public boolean isContainsFollowUpQuestions() {
        return isContainsFollowUpQuestions;
    }

    public void setContainsFollowUpQuestions(boolean containsFollowUpQuestions) {
        isContainsFollowUpQuestions = containsFollowUpQuestions;
    }

    public String getSignatureCaption() {
        return signatureCaption;
    }

    public void setSignatureCaption(String signatureCaption) {
        this.signatureCaption = signatureCaption;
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

    public String getInspectionQrCode() {
        return inspectionQrCode;
    }

    public void setInspectionQrCode(String inspectionQrCode) {
        this.inspectionQrCode = inspectionQrCode;
    }
}
