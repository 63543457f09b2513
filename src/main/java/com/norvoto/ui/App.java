/*
 * Holds a static application context, set in onCreate before ActiveAndroid is initialized;
 * getContext returns null to any caller that runs before onCreate.
 */
package com.norvoto.ui;

import android.app.Application;
import android.content.Context;

import com.activeandroid.ActiveAndroid;

/**
 * The application: opens the ActiveAndroid database and keeps the context for code that has none.
 */
public class App extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ActiveAndroid.initialize(this);
    }
}
