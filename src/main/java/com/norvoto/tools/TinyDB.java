package com.norvoto.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Small typed wrapper over the app's default SharedPreferences. Missing values read as 0, "" and
 * false.
 */
public class TinyDB {
    private final SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getIntValue(String key) {
        return preferences.getInt(key, 0);
    }

    public void setIntValue(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getStringValue(String key) {
        return preferences.getString(key, "");
    }

    public void setStringValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBooleanValue(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setBooleanValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * The Authorization header value for the token stored at login.
     */
    public String getAuthToken() {
        return "Bearer " + getStringValue(AppConstants.API_AUTH_TOKEN);
    }

    public void setUpdatedValue(String value) {
        setStringValue(AppConstants.PREF_UPDATED_VALUE, value);
    }

    public String getUpdatedValue() {
        return getStringValue(AppConstants.PREF_UPDATED_VALUE);
    }

    public void setIsFromUploadFlow(boolean value) {
        setBooleanValue(AppConstants.PREF_IS_UPLOAD_FLOW, value);
    }

    public boolean getIsFromUploadFlow() {
        return getBooleanValue(AppConstants.PREF_IS_UPLOAD_FLOW);
    }
}
