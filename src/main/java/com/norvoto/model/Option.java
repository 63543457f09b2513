/*
 * ActiveAndroid table optionsTable holding one answer choice per row. Gson fills only $id,
 * multiple_choice_option_id and option, while the event id, question number and question id are
 * set through setters to tie the row to its question. InspectionLocalData's options list holds
 * this type but is not stored itself.
 */
package com.norvoto.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Table(name = "optionsTable")
public class Option extends Model {

    /**
     * Parsed but not a column, so it is null on rows loaded from the table.
     */
    @Expose
    @SerializedName("$id")
    private String $id;

    @Column(name = "inspectionEventId")
    private int inspectionEventId;
    /**
     * An int, so a missing multiple_choice_option_id reads 0.
     */
    @Expose
    @SerializedName("multiple_choice_option_id")
    @Column(name = "multipleChoiceOptionId")
    private int multipleChoiceOptionId;
    @Expose
    @SerializedName("option")
    @Column(name = "option")
    private String option;
    /**
     * Same column name as InspectionLocalData's question number, but not unique here, so many
     * options can share one number.
     */
    @Column(name = "inspectionQuestionNo")
    private int questionNo;

    @Column(name = "inspectionQuestionId")
    private int questionId;

    public int getQuestionNo() {
        return questionNo;
    }

    public void setQuestionNo(int questionNo) {
        this.questionNo = questionNo;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getInspectionEventId() {
        return inspectionEventId;
    }

    public void setInspectionEventId(int inspectionEventId) {
        this.inspectionEventId = inspectionEventId;
    }

    public String get$id() {
        return $id;
    }

    public void set$id(String $id) {
        this.$id = $id;
    }

    public int getMultipleChoiceOptionId() {
        return multipleChoiceOptionId;
    }

    public void setMultipleChoiceOptionId(int multipleChoiceOptionId) {
        this.multipleChoiceOptionId = multipleChoiceOptionId;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }
}
