/*
 * Holds the completed-event list reply, filled in by Gson: a total count plus one
 * CompletedEventsDataModel per completed occurrence, which the caller reads through the two
 * getters.
 */
package com.norvoto.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson response of the completed event list.
 */
public class CompleteEventAPIModel {

    @SerializedName("$id")
    @Expose
    private String $id;
    @SerializedName("responseCode")
    @Expose
    private int responseCode;
    /**
     * The count the server reports, which can differ from the size of data.
     */
    @SerializedName("total_events")
    @Expose
    private int totalEvents;
    @SerializedName("company_name")
    @Expose
    private String companyName;
    /**
     * Stays null when the reply has no "data" key, so callers check before iterating.
     */
    @SerializedName("data")
    @Expose
    private List<CompletedEventsDataModel> data = null;

    public int getTotalEvents() {
        return totalEvents;
    }

    public List<CompletedEventsDataModel> getData() {
        return data;
    }
}
