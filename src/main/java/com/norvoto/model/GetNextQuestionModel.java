/*
 * Gson-mapped description of one question, holding its ids, order, text, mandatory and follow-up
 * flags, select and question type, and a list of GetNextQuestionOptionModel choices under
 * "options". Every field is a wrapper type, so any key missing from the JSON leaves its field null
 * rather than 0 or false. Callers that unbox getters such as getIsMandatory or getSelectType need
 * a null check first.
 */
package com.norvoto.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetNextQuestionModel {

    @SerializedName("inspection_question_id")
    @Expose
    private Integer inspectionQuestionId;

    @SerializedName("question_order_id")
    @Expose
    private Integer questionOrderId;

    @SerializedName("text")
    @Expose
    private String text;

    @SerializedName("is_mandatory")
    @Expose
    private Boolean isMandatory;

    /**
     * Stays null, not false, when the response omits is_follow_up.
     */
    @SerializedName("is_follow_up")
    @Expose
    private Boolean isFollowUp;

    @SerializedName("select_type")
    @Expose
    private Integer selectType;

    @SerializedName("question_type_id")
    @Expose
    private Integer questionTypeId;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("options")
    @Expose
    private List<GetNextQuestionOptionModel> options = null;

    public Integer getInspectionQuestionId() {
        return inspectionQuestionId;
    }

    public void setInspectionQuestionId(Integer inspectionQuestionId) {
        this.inspectionQuestionId = inspectionQuestionId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Integer getQuestionTypeId() {
        return questionTypeId;
    }

    public void setQuestionTypeId(Integer questionTypeId) {
        this.questionTypeId = questionTypeId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getQuestionOrderId() {
        return questionOrderId;
    }

    public void setQuestionOrderId(Integer questionOrderId) {
        this.questionOrderId = questionOrderId;
    }

    public Boolean getIsMandatory() { return isMandatory; }

    public void setIsMandatory(Boolean isMandatory) {
        this.isMandatory = isMandatory;
    }

    public Boolean getIsFollowUp() { return isFollowUp; }

    public void setIsFollowUp(Boolean isFollowUp) {
        this.isFollowUp = isFollowUp;
    }

    public Integer getSelectType() {
        return selectType;
    }

    public void setSelectType(Integer selectType) {
        this.selectType = selectType;
    }

    public List<GetNextQuestionOptionModel> getOptions() {
        return options;
    }

    public void setOptions(List<GetNextQuestionOptionModel> options) {
        this.options = options;
    }
}
