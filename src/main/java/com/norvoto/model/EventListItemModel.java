/*
 * Serves twice: Gson fills it from each item of the home list's "data", and, as an ActiveAndroid
 * Model, it can be saved as a row of its table. Only fields with @Column are stored.
 * setNextOccuranceDate is the only setter, so the next occurrence date is the one value a caller
 * can change before saving or showing the row.
 */
package com.norvoto.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One event of the home list, as parsed from the server and cached in "eventListTable". The
 * spelling "Occurance" is kept in the JSON keys and column names, as in OverDueEventsDataModel.
 */
@Table(name = "eventListTable")
public class EventListItemModel extends Model {

    @Expose
    @SerializedName("$id")
    private String $id;

    @Column(name = "inspectionEventId")
    @Expose
    @SerializedName("inspection_event_id")
    private int inspectionEventId;

    @Column(name = "surveyId")
    @Expose
    @SerializedName("survey_id")
    private int surveyId;

    @Column(name = "eventTitle")
    @Expose
    @SerializedName("event_title")
    private String eventTitle;

    /**
     * Utility.isValidStartDate reads a start date in the server's "yyyy-MM-dd'T'HH:mm:ss" form;
     * any other form fails to parse there and gives false.
     */
    @Column(name = "eventStartDate")
    @Expose
    @SerializedName("event_start_date")
    private String eventStartDate;

    /**
     * Utility.isOccaranceDate reads this value in "MM/dd/yyyy HH:mm:ss" form; a value in another
     * form gives false there.
     */
    @Column(name = "nextOccuranceDate")
    @Expose
    @SerializedName("next_occurance_date")
    private String nextOccuranceDate;

    /**
     * The column name differs from the field and the JSON key, so queries must use
     * eventTotalOccurance.
     */
    @Column(name = "eventTotalOccurance")
    @Expose
    @SerializedName("total_occurance")
    private int totalOccurance;

    @Column(name = "address")
    @Expose
    @SerializedName("address")
    private String address;

    /**
     * Matches the hint parameter of Utility.showStartInspectionPopup, while assetIdValue matches
     * its prefilled text.
     */
    @Column(name = "assetName")
    @Expose
    @SerializedName("asset_name")
    private String assetName;

    @Column(name = "assetIdValue")
    @Expose
    @SerializedName("asset_id_value")
    private String assetIdValue;

    public int getInspectionEventId() {
        return inspectionEventId;
    }

    public int getSurveyId() {
        return surveyId;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public String getEventStartDate() {
        return eventStartDate;
    }

    public String getNextOccuranceDate() {
        return nextOccuranceDate;
    }

    /**
     * Changes only this object; the table row changes only when the object is saved.
     */
    public void setNextOccuranceDate(String nextOccuranceDate) {
        this.nextOccuranceDate = nextOccuranceDate;
    }

    public int getTotalOccurance() {
        return totalOccurance;
    }

    public String getAddress() {
        return address;
    }

    public String getAssetName() {
        return assetName;
    }

    public String getAssetIdValue() {
        return assetIdValue;
    }
}
