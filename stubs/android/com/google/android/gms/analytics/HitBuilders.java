/*
 * Stand-in for Google Analytics for Android's HitBuilders (com.google.android.gms.analytics).
 * Why a stand-in: hits go to Google's analytics service, which is not here, and the analytics
 * service is not rebuilt. Written from the app's callers (DorraRaApplication, AnalyticsManager):
 * the screen view and event hits, keyed by the hit parameter names the tracker sends ("&t" the
 * hit type, "&ec", "&ea" and "&el" an event's category, action and label).
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }

    /** An event hit: type "event" with its category, action and label. */
    public static class EventBuilder {

        private final Map<String, String> hit = new HashMap<>();

        public EventBuilder() {
            hit.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            hit.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            hit.put("&el", label);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }
}
