/*
 * Holds a follow-up question parsed from JSON and, as an ActiveAndroid Model, can be saved with
 * its answer to its table. Gson fills the id, text, type and answer; the question number and event
 * id have no JSON key, so the caller sets them after parsing and before saving, or they are stored
 * as 0.
 */
package com.norvoto.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A follow-up question of an inspection question, parsed from "followup_questions" and kept in
 * "followUpLocalDataTable" with its answer. The question number is not unique: the first
 * question's follow-ups are all stored with number 0.
 */
@Table(name = "followUpLocalDataTable")
public class FollowUpQuestionData extends Model {

    @Expose
    @SerializedName("$id")
    private String $id;

    /**
     * No JSON mapping; only setQuestionNo fills it.
     */
    @Column(name = "inspectionQuestionNo")
    private int questionNo;

    /**
     * Like questionNo, it is set by the caller and not parsed.
     */
    @Column(name = "inspectionEventId")
    private int inspectionEventId;

    @Column(name = "followUpQuestionId")
    @Expose
    @SerializedName("follow_up_question_id")
    private int followUpQuestionId;

    @Column(name = "text")
    @Expose
    @SerializedName("text")
    private String questionText;

    @Column(name = "questionTypeId")
    @Expose
    @SerializedName("question_type_id")
    private int questionType;

    /**
     * Both parsed and stored, so an answer from the server and one set locally through setAnswer
     * share the same column.
     */
    @Column(name = "inspectionQuestionAnswer")
    @Expose
    @SerializedName("answer")
    private String answer;

    public void setQuestionNo(int questionNo) {
        this.questionNo = questionNo;
    }

    public void setInspectionEventId(int inspectionEventId) {
        this.inspectionEventId = inspectionEventId;
    }

    /**
     * Overrides the parsed id; the new value is stored when the object is saved.
     */
    public void setFollowUpQuestionId(int followUpQuestionId) {
        this.followUpQuestionId = followUpQuestionId;
    }

    public int getQuestionType() {
        return questionType;
    }

    public String getQuestionText() {
        return questionText;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
