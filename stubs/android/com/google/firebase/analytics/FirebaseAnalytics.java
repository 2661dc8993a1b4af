/*
 * Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics).
 * Why a stand-in: analytics go to Google's servers, which are not here, and parts of Firebase are
 * not served by the registries this build reaches; the analytics service is not rebuilt. Written
 * from the app's callers (UpdatePreferenceService): the user id and user properties are kept for
 * tests to read.
 */
package com.google.firebase.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private String userId;
    private final Map<String, String> userProperties = new HashMap<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setUserId(String userId) {
        synchronized (FirebaseAnalytics.class) {
            this.userId = userId;
        }
    }

    public void setUserProperty(String name, String value) {
        synchronized (FirebaseAnalytics.class) {
            userProperties.put(name, value);
        }
    }

    /** Test only: the last user id set, or null. */
    public static synchronized String getUserIdForTest() {
        return instance == null ? null : instance.userId;
    }

    /** Test only: the user properties set so far. */
    public static synchronized Map<String, String> getUserPropertiesForTest() {
        return instance == null ? new HashMap<String, String>() : new HashMap<>(instance.userProperties);
    }

    /** Test only: forgets the user id and properties. */
    public static synchronized void resetForTest() {
        if (instance != null) {
            instance.userId = null;
            instance.userProperties.clear();
        }
    }
}
