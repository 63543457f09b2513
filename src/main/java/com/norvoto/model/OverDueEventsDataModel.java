/*
 * One overdue inspection event, used two ways. Gson fills it from the "data" array of
 * OverDueEventsAPIModel, and because it extends ActiveAndroid's Model the same object can be saved
 * into inspectionOverdueEventsTable. Each field carries both a JSON key for parsing and a column
 * name for the table. Renaming one of them affects only that side, and reading rows back works
 * only through the column names.
 */
package com.norvoto.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Table(name = "inspectionOverdueEventsTable")
public class OverDueEventsDataModel extends Model {

    @Expose
    @SerializedName("$id")
    private String $id;

    /**
     * The column is not declared unique. Saving the same event twice therefore produces two rows
     * unless the caller deletes or looks up the existing one first.
     */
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
     * Dates are kept as strings and are never parsed here. DbHelper orders nextOccuranceDate, in
     * its "MM/dd/yyyy HH:mm:ss" form, by date; other ordering on these columns is text order.
     */
    @Column(name = "eventStartDate")
    @Expose
    @SerializedName("event_start_date")
    private String eventStartDate;

    @Column(name = "nextOccuranceDate")
    @Expose
    @SerializedName("next_occurance_date")
    private String nextOccuranceDate;

    /**
     * Whole number read from "overdueby". A missing key leaves it at 0, so 0 cannot tell an absent
     * value apart from a real zero.
     */
    @Column(name = "overDueBy")
    @Expose
    @SerializedName("overdueby")
    private int overdueby;

    @Column(name = "address")
    @Expose
    @SerializedName("address")
    private String address;

    @Column(name = "assetName")
    @Expose
    @SerializedName("asset_name")
    private String assetName;

    @Column(name = "assetIdValue")
    @Expose
    @SerializedName("asset_id_value")
    private String assetIdValue;

    public int getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(int surveyId) {
        this.surveyId = surveyId;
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

    public String getEventTitle() {
        return eventTitle;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public String getEventStartDate() {
        return eventStartDate;
    }

    public String getNextOccuranceDate() {
        return nextOccuranceDate;
    }

    public void setNextOccuranceDate(String nextOccuranceDate) {
        this.nextOccuranceDate = nextOccuranceDate;
    }

    public void setEventStartDate(String eventStartDate) {
        this.eventStartDate = eventStartDate;
    }

    public int getOverdueby() {
        return overdueby;
    }

    public void setOverdueby(int overdueby) {
        this.overdueby = overdueby;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public String getAssetIdValue() {
        return assetIdValue;
    }

    public void setAssetIdValue(String assetIdValue) {
        this.assetIdValue = assetIdValue;
    }
}
