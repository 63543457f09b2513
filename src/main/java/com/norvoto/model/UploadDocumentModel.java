/*
 * Holds the reply to a document upload, filled in by Gson: a success value in "data" and a
 * message.
 */
package com.norvoto.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson response to a document upload. A primitive, so a missing "data" key reads as false.
 */
public class UploadDocumentModel {

    @SerializedName("$id")
    @Expose
    private String $id;
    @SerializedName("responseCode")
    @Expose
    private int responseCode;
    @SerializedName("data")
    @Expose
    private boolean data;
    /**
     * Read through getMessage whether the upload succeeded or not.
     */
    @SerializedName("message")
    @Expose
    private String message;

    public boolean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
