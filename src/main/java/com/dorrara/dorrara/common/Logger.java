package com.dorrara.dorrara.common;

import android.util.Log;

/**
 * The app's log. Every line goes to the Android log under one tag, so a single filter shows the
 * whole app; the method picks the level. A null message is logged as "null".
 */
public class Logger {

    public static final String TAG = "DorraRa";

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logDebug(String message) {
        debug(message);
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void logWarning(String message) {
        warn(message);
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void logError(String message) {
        error(message);
    }
}
