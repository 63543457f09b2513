/*
 * Serves twice: Gson fills it from each item of the completed list's "data", and, as an
 * ActiveAndroid Model, the same object can be saved as a row of its table. Only fields with
 * @Column are stored, and each column name can differ from both the JSON key and the field name.
 */
package com.norvoto.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One completed occurrence of the completed list, as parsed from the server and cached in
 * "inspectionCompletedEventsTable". The completed-on date is kept in eventCompletedOn, the column
 * the list is sorted on.
 */
@Table(name = "inspectionCompletedEventsTable")
public class CompletedEventsDataModel extends Model {

    @Expose
    @SerializedName("$id")
    private String $id;

    @Column(name = "inspectionEventId")
    @Expose
    @SerializedName("inspection_event_id")
    private int inspectionEventId;

    /**
     * Same JSON key as in GetMyResponsesModel.Data, so it can match a completed row to its stored
     * answers.
     */
    @Column(name = "userSurveyUniqueId")
    @Expose
    @SerializedName("userSurveyUniqueId")
    private int userSurveyUniqueId;

    @Column(name = "eventTitle")
    @Expose
    @SerializedName("event_title")
    private String eventTitle;

    /**
     * The field name follows the JSON key while the column is eventCompletedOn, so database
     * queries and ordering must use the column name.
     */
    @Column(name = "eventCompletedOn")
    @Expose
    @SerializedName("completed_on")
    private String completed_on;

    @Column(name = "eventStatus")
    @Expose
    @SerializedName("status")
    private String status;

    @Column(name = "address")
    @Expose
    @SerializedName("address")
    private String address;

    @Column(name = "assetId")
    @Expose
    @SerializedName("asset_id")
    private String assetId;

    public int getInspectionEventId() {
        return inspectionEventId;
    }

    public int getUserSurveyUniqueId() {
        return userSurveyUniqueId;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public String getCompleted_on() {
        return completed_on;
    }

    public String getStatus() {
        return status;
    }

    public String getAddress() {
        return address;
    }

    public String getAssetId() {
        return assetId;
    }
}
