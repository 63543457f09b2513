/*
 * Holds the OAuth token reply of the login, filled in by Gson, and, as an ActiveAndroid Model, can
 * be saved as the logged-in user's row. Every field has a column, so the whole reply is kept,
 * including the token and its times.
 */
package com.norvoto.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The OAuth token response of the login, also kept as the logged-in user's row in "userData".
 * The user and company ids arrive as strings.
 */
@Table(name = "userData")
public class LoginModel extends Model {

    /**
     * The raw token; TinyDB.getAuthToken adds the "Bearer " prefix for requests, reading it from
     * preferences rather than from this row.
     */
    @Column(name = "token")
    @Expose
    @SerializedName("access_token")
    private String accessToken;

    @Column(name = "tokenType")
    @Expose
    @SerializedName("token_type")
    private String tokenType;

    /**
     * expires_in in an OAuth 2.0 token reply is a count of seconds; a missing key reads as 0.
     */
    @Column(name = "tokenExpiresIn")
    @Expose
    @SerializedName("expires_in")
    private int expiresIn;

    /**
     * The JSON keys ".issued" and ".expires" start with a dot; both are kept as text.
     */
    @Column(name = "tokenIssuedDate")
    @Expose
    @SerializedName(".issued")
    private String issued;

    @Column(name = "tokenExpireDate")
    @Expose
    @SerializedName(".expires")
    private String expires;

    @Column(name = "userName")
    @Expose
    @SerializedName("userName")
    private String username;

    @Column(name = "userFirstName")
    @Expose
    @SerializedName("firstName")
    private String firstName;

    @Column(name = "userLastName")
    @Expose
    @SerializedName("lastName")
    private String lastName;

    /**
     * A string here, while GetEventListRequest takes the user and company ids as int, so callers
     * convert before building a request.
     */
    @Column(name = "userId")
    @Expose
    @SerializedName("userId")
    private String userId;

    @Column(name = "companyId")
    @Expose
    @SerializedName("companyId")
    private String companyId;

    @Column(name = "companyName")
    @Expose
    @SerializedName("companyName")
    private String companyName;

    public String getAccessToken() {
        return accessToken;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public String getUsername() {
        return username;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getUserId() {
        return userId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }
}
