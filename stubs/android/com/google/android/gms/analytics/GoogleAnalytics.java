/*
 * Stand-in for Google Analytics for Android (com.google.android.gms.analytics.GoogleAnalytics).
 * Why a stand-in: hits go to Google's analytics service, which is not here, and the analytics
 * service is not rebuilt. Written from the app's callers (DorraRaApplication): only the members
 * they use. Trackers keep what they are sent, for tests to read (Tracker.getSentHitsForTest).
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** The configuration resource is not read: the stand-in tracker sends nowhere. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
