/*
 * Holds the server's answer to a request to complete earlier occurrences of an event, filled in by
 * Gson: a success flag and a text message.
 */
package com.norvoto.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson response to completing an event's previous occurrences.
 */
public class CompletePreviousOccurrencesModel {

    @SerializedName("$id")
    @Expose
    private String $id;
    @SerializedName("responseCode")
    @Expose
    private int responseCode;
    /**
     * A primitive, so a reply without this key reads as false, the same as a refusal.
     */
    @SerializedName("flag")
    @Expose
    private boolean flag;
    @SerializedName("msg")
    @Expose
    private String msg;

    public boolean getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }
}
