package com.dorrara.dorrara.common;

/**
 * Debug log of the React Native screens' bridge traffic (what JS hands back to the app). Only
 * logged, under the app's tag with an "Analytics" prefix; nothing is sent anywhere.
 */
public class AnalyticsLogger {

    public static void log(String message) {
        Logger.log("Analytics : " + message);
    }
}
