/*
 * Holds the home event list reply, filled in by Gson: the reported total and one
 * EventListItemModel per event under "data".
 */
package com.norvoto.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson response of the home event list.
 */
public class EventListDataModel {

    @SerializedName("$id")
    @Expose
    private String $id;
    @SerializedName("responseCode")
    @Expose
    private int responseCode;
    /**
     * The server's count, not the size of eventList.
     */
    @SerializedName("total_events")
    @Expose
    private int totalEvents;
    @SerializedName("company_name")
    @Expose
    private String companyName;
    /**
     * Null when the reply has no "data" key.
     */
    @SerializedName("data")
    @Expose
    private List<EventListItemModel> eventList = null;

    public int getTotalEvents() {
        return totalEvents;
    }

    public List<EventListItemModel> getEventList() {
        return eventList;
    }
}
