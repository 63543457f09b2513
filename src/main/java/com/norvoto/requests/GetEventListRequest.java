/*
 * Builds the body of the event list requests; Gson writes the three ints under the names given,
 * and the constructor is the only way to set them.
 */
package com.norvoto.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the event list calls. The context id picks the list: 1 home, 2 completed, 4 overdue.
 */
public class GetEventListRequest {

    @SerializedName("userId")
    @Expose
    private int userId;
    @SerializedName("companyId")
    @Expose
    private int companyId;
    /**
     * The value chooses which list the server sends back.
     */
    @SerializedName("contextId")
    @Expose
    private int contextId;

    /**
     * The ids are int, so LoginModel's string ids must be converted first.
     */
    public GetEventListRequest(int userId, int companyId, int contextId) {
        this.userId = userId;
        this.companyId = companyId;
        this.contextId = contextId;
    }
}
