/*
 * Gson-mapped response for fetching a single question, holding a response code, a string under
 * "$id" and one QuestionDetail under "questionDetail". QuestionDetail reads the same JSON keys as
 * InspectionLocalData, from the ids and text through the photo, document, signature and QR flags
 * to the options and follow-up questions, but it has no database mapping. When Gson is built to
 * skip fields without @Expose, only annotated fields take part, and the one unannotated field,
 * answer, stays out of both reading and writing.
 */
package com.norvoto.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetQuestionByIdModel {

    @SerializedName("$id")
    @Expose
    private String $id;
    @SerializedName("responseCode")
    @Expose
    private int responseCode;
    @SerializedName("questionDetail")
    @Expose
    private QuestionDetail questionDetail;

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

    public QuestionDetail getQuestionDetail() {
        return questionDetail;
    }

    public void setQuestionDetail(QuestionDetail questionDetail) {
        this.questionDetail = questionDetail;
    }

    /**
     * Its fields mix primitives and wrappers, and that choice decides what a missing key becomes:
     * an int reads 0 and a boolean reads false, while an Integer, Boolean, String or List stays
     * null.
     */
    public class QuestionDetail {

        @SerializedName("$id")
        @Expose
        private String $id;

        @SerializedName("inspection_question_id")
        @Expose
        private int inspectionQuestionId;

        @SerializedName("inspection_event_id")
        @Expose
        private int inspectionEventId;

        /**
         * Keeps the snake_case field name, so its accessors are getQuestion_photo_id and
         * setQuestion_photo_id; a missing key reads as 0.
         */
        @SerializedName("question_photo_id")
        @Expose
        private int question_photo_id;

        /**
         * The only Integer id here, so an absent option_type_id stays null while the int ids
         * beside it read 0.
         */
        @SerializedName("option_type_id")
        @Expose
        private Integer optionTypeId;

        /**
         * An int, so a response without follow_up_question_id gives 0, which cannot be told apart
         * from a 0 the server actually sent.
         */
        @SerializedName("follow_up_question_id")
        @Expose
        private int followUpQuestionId;

        @SerializedName("url")
        @Expose
        private String url;

        @SerializedName("userAnswerDetail")
        @Expose
        private String userAnswerDetail;

        /**
         * Reads the field declared below under is_qr_required; where the field sits in the class
         * has no effect on Gson or on these accessors.
         */
        public boolean isQrCode() {
            return isQrCode;
        }

        public void setQrCode(boolean qrCode) {
            isQrCode = qrCode;
        }

        @SerializedName("is_qr_required")
        @Expose
        private boolean isQrCode;

        public String getUserAnswerDetail() {
            return userAnswerDetail;
        }

        public void setUserAnswerDetail(String userAnswerDetail) {
            this.userAnswerDetail = userAnswerDetail;
        }

        private String answer;

        @SerializedName("signature_caption")
        @Expose
        private String signatureCaption;

        @SerializedName("vehicle_part_location_id")
        @Expose
        private int vehiclePartLocationId;

        /**
         * These three flags are primitives, so each reads false when its key is missing, while the
         * matching required-answer strings further down stay null instead.
         */
        @SerializedName("is_photo_required")
        @Expose
        private boolean isPhotoRequired;

        @SerializedName("is_document_required")
        @Expose
        private boolean isDocumentRequired;

        @SerializedName("is_signature_required")
        @Expose
        private boolean isSignatureRequired;

        /**
         * Held as the text the response sends; nothing in this class parses it.
         */
        @SerializedName("sliderRange")
        @Expose
        private String sliderRange;

        @SerializedName("text")
        @Expose
        private String text;

        @SerializedName("question_type_id")
        @Expose
        private int questionTypeId;

        @SerializedName("type")
        @Expose
        private String type;

        @SerializedName("question_order_id")
        @Expose
        private int questionOrderId;

        /**
         * A Boolean wrapper, so an absent is_mandatory stays null, and unboxing it without a check
         * throws.
         */
        @SerializedName("is_mandatory")
        @Expose
        private Boolean isMandatory;

        @SerializedName("select_type")
        @Expose
        private int selectType;

        /**
         * Null unless the response has an "options" key; each entry is an Option, the same type
         * InspectionLocalData keeps its choices in.
         */
        @SerializedName("options")
        @Expose
        private List<Option> options = null;

        /**
         * Holds FollowUpQuestionData entries from "followup_questions" and is null when the key is
         * absent, since the field has no initializer.
         */
        @SerializedName("followup_questions")
        @Expose
        private List<FollowUpQuestionData> followupQuestions;

        /**
         * The snake_case names carry into the accessors below, so callers use
         * getSignature_required_answer, getPhoto_required_answer and getDocument_required_answer.
         */
        @SerializedName("signature_required_answer")
        @Expose
        private String signature_required_answer;

        @SerializedName("photo_required_answer")
        @Expose
        private String photo_required_answer;

        @SerializedName("document_required_answer")
        @Expose
        private String document_required_answer;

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

        public String getDocument_required_answer() {
            return document_required_answer;
        }

        public void setDocument_required_answer(String document_required_answer) {
            this.document_required_answer = document_required_answer;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String get$id() {
            return $id;
        }

        public void set$id(String $id) {
            this.$id = $id;
        }

        /**
         * Declared after several accessors but mapped like any other field; null when
         * userSurveyUniqueId is absent.
         */
        @SerializedName("userSurveyUniqueId")
        @Expose
        private String userSurveyUniqueId;

        public String getUserSurveyUniqueId() {
            return userSurveyUniqueId;
        }

        public void setUserSurveyUniqueId(String userSurveyUniqueId) {
            this.userSurveyUniqueId = userSurveyUniqueId;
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

        /**
         * Both getIsMandatory and getMandatory read the same isMandatory field, and setIsMandatory
         * and setMandatory both write it, so a value set through either pair shows in both.
         */
        public Boolean getMandatory() {
            return isMandatory;
        }

        public void setMandatory(Boolean mandatory) {
            isMandatory = mandatory;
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

        /**
         * Returns the "url" string as parsed; nothing here checks or builds it.
         */
        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

}
