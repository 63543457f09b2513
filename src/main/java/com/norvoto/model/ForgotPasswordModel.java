/*
 * Holds the forgot-password reply, filled in by Gson: a found or not-found status and a message.
 */
package com.norvoto.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson response to forgot password: whether the user was found, and a message either way.
 */
public class ForgotPasswordModel {

    @SerializedName("$id")
    @Expose
    private String $id;
    /**
     * A primitive, so a missing key reads as false.
     */
    @SerializedName("status")
    @Expose
    private boolean status;
    @SerializedName("message")
    @Expose
    private String message;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
