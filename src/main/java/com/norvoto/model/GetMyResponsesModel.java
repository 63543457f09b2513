/*
 * Holds the reply with a user survey's stored answers, filled in by Gson: the event id, the
 * reported question count and one Data item per answered question, each with its own list of image
 * links.
 */
package com.norvoto.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson response of the stored answers of one user survey.
 */
public class GetMyResponsesModel {

    @SerializedName("$id")
    @Expose
    private String $id;
    @SerializedName("responseCode")
    @Expose
    private int responseCode;
    @SerializedName("inspection_event_id")
    @Expose
    private int inspectionEventId;
    /**
     * Reported by the server and not checked against the size of myResponses.
     */
    @SerializedName("total_questions")
    @Expose
    private int totalQuestions;
    /**
     * Null when the reply has no "data" key.
     */
    @SerializedName("data")
    @Expose
    private List<Data> myResponses = null;

    public int getInspectionEventId() {
        return inspectionEventId;
    }

    public int getTotalQuestions() {
        return totalQuestions;
    }

    public List<Data> getMyResponses() {
        return myResponses;
    }

    /**
     * One answered question. For signature and photo questions the answer is Base64; for yes/no
     * it is a true/false string.
     */
    public static class Data {
        @SerializedName("inspection_question_id")
        @Expose
        private int inspectionQuestionId;
        @SerializedName("inspection_event_id")
        @Expose
        private int inspectionEventId;
        /**
         * Same key as CompletedEventsDataModel uses, linking these answers to a completed
         * occurrence.
         */
        @SerializedName("userSurveyUniqueId")
        @Expose
        private int userSurveyUniqueId;
        @SerializedName("text")
        @Expose
        private String text;
        /**
         * questionTypeId tells how to read answer: the type decides whether it is Base64 or a
         * true/false string.
         */
        @SerializedName("question_type_id")
        @Expose
        private int questionTypeId;
        @SerializedName("answer")
        @Expose
        private String answer;
        @SerializedName("status")
        @Expose
        private String status;
        /**
         * Null when the item has no "answer_images" key, so callers check before iterating.
         */
        @SerializedName("answer_images")
        @Expose
        private List<AnswerImage> answerImages = null;

        public int getInspectionQuestionId() {
            return inspectionQuestionId;
        }

        public int getInspectionEventId() {
            return inspectionEventId;
        }

        public int getUserSurveyUniqueId() {
            return userSurveyUniqueId;
        }

        public String getText() {
            return text;
        }

        public int getQuestionTypeId() {
            return questionTypeId;
        }

        public String getAnswer() {
            return answer;
        }

        public String getStatus() {
            return status;
        }

        public List<AnswerImage> getAnswerImages() {
            return answerImages;
        }
    }

    /**
     * One image attached to an answer, given as a link rather than as Base64.
     */
    public static class AnswerImage {
        @SerializedName("url")
        @Expose
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
