/*
 * Stand-in for Google Analytics for Android's Tracker (com.google.android.gms.analytics).
 * Why a stand-in: hits go to Google's analytics service, which is not here, and the analytics
 * service is not rebuilt. Written from the app's callers (DorraRaApplication). Each sent hit is
 * kept, with the tracker's app id, app version and screen name at the time, in a static list that
 * tests read with getSentHitsForTest.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private static final List<Map<String, String>> sentHits = new ArrayList<>();

    private boolean advertisingIdCollection;
    private boolean autoActivityTracking;
    private boolean exceptionReporting;
    private String appId;
    private String appVersion;
    private String screenName;

    Tracker() {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void enableAutoActivityTracking(boolean enabled) {
        autoActivityTracking = enabled;
    }

    public void enableExceptionReporting(boolean enabled) {
        exceptionReporting = enabled;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("appId", appId);
        hit.put("appVersion", appVersion);
        hit.put("screenName", screenName);
        synchronized (sentHits) {
            sentHits.add(hit);
        }
    }

    /** Test only: every hit sent by any tracker, oldest first. */
    public static List<Map<String, String>> getSentHitsForTest() {
        synchronized (sentHits) {
            return new ArrayList<>(sentHits);
        }
    }

    /** Test only: forgets the sent hits. */
    public static void resetForTest() {
        synchronized (sentHits) {
            sentHits.clear();
        }
    }
}
