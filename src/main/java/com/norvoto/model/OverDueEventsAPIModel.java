/*
 * Gson response envelope for the overdue-events call. The top-level keys map onto a response code,
 * an event count and a company name. The "data" array deserializes into OverDueEventsDataModel
 * rows, which carry the per-event detail.
 */
package com.norvoto.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OverDueEventsAPIModel {

    @SerializedName("$id")
    @Expose
    private String $id;
    @SerializedName("responseCode")
    @Expose
    private int responseCode;
    @SerializedName("total_events")
    @Expose
    private int totalEvents;
    @SerializedName("company_name")
    @Expose
    private String companyName;
    @SerializedName("data")
    @Expose
    private List<OverDueEventsDataModel> data = null;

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

    public int getTotalEvents() {
        return totalEvents;
    }

    public void setTotalEvents(int totalEvents) {
        this.totalEvents = totalEvents;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public List<OverDueEventsDataModel> getData() {
        return data;
    }

    public void setData(List<OverDueEventsDataModel> data) {
        this.data = data;
    }

}
