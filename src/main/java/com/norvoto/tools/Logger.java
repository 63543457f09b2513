/*
 * Thin static wrappers over android.util.Log, one per level; log writes at error level, the same
 * as errorLog.
 */
package com.norvoto.tools;

import android.util.Log;

public class Logger {
    /**
     * Nothing is filtered here, so every call reaches Log.
     */
    public static void log(String Tag, String Message) {

            Log.e(Tag, Message);
    }
    public static void errorLog(String Tag, String Message) {
            Log.e(Tag, Message);
    }
    public static void infoLog(String Tag, String Message) {
            Log.i(Tag, Message);
    }
    public static void debugLog(String Tag, String Message) {
            Log.d(Tag, Message);
    }
    public static void warningLog(String Tag, String Message) {
            Log.w(Tag, Message);
    }
    public static void verboseLog(String Tag, String Message) {
            Log.v(Tag, Message);
    }
}
