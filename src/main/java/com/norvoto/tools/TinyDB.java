/*
 * Wraps the app's default SharedPreferences in typed getters and setters; each instance opens the
 * same shared store, so a value written through one instance is read through any other. The int
 * and string getters convert between the two types, and a few named helpers read and write fixed
 * keys.
 */
package com.norvoto.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Small typed wrapper over the app's default SharedPreferences. Missing values read as 0, "" and
 * false.
 */
public class TinyDB {
    /**
     * The same default store for every instance, so wrappers do not need to be shared.
     */
    private final SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * A value stored as a String is read as its number, so keys written as either type read back.
     */
    public int getIntValue(String key) {
        // getAll is read to learn the stored type before choosing how to read the key.
        Object value = preferences.getAll().get(key);
        // A stored string is parsed, so a string that is not a whole number throws
        // NumberFormatException; a missing key gives 0.
        return value instanceof String ? Integer.parseInt((String) value) : preferences.getInt(key, 0);
    }

    public void setIntValue(String key, int value) {
        // apply writes in the background, and a read right after it already sees the new value.
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * A value stored as a number is read as its text.
     */
    public String getStringValue(String key) {
        Object value = preferences.getAll().get(key);
        // An int is turned into its digits, so 42 stored as an int reads as "42"; a missing key
        // gives "".
        return value instanceof Integer ? String.valueOf(value) : preferences.getString(key, "");
    }

    public void setStringValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBooleanValue(String key) {
        // Unlike the int and string getters there is no conversion, so a key stored as another
        // type throws ClassCastException.
        return preferences.getBoolean(key, false);
    }

    public void setBooleanValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * The Authorization header value for the token stored at login.
     */
    public String getAuthToken() {
        // With no stored token the result is just "Bearer " with nothing after it.
        return "Bearer " + getStringValue(AppConstants.API_AUTH_TOKEN);
    }

    /**
     * Stored as a string, so getIntValue can also read it back when it holds a whole number.
     */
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
