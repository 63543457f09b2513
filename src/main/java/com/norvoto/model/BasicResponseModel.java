/*
 * Holds a server reply that carries only a result code and a message, filled in by Gson from the
 * JSON keys named on each field.
 */
package com.norvoto.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson response with only a code and a message, as for change password.
 */
public class BasicResponseModel {

    @SerializedName("$id")
    @Expose
    private String $id;
    /**
     * A primitive, so a reply without this key reads as 0.
     */
    @SerializedName("responseCode")
    @Expose
    private int responseCode;
    @SerializedName("message")
    @Expose
    private String message;

    public int getResponseCode() {
        return responseCode;
    }

    public String getMessage() {
        return message;
    }
}
