/*
 * Stand-in for Google Analytics for Android's HitBuilders (com.google.android.gms.analytics).
 * Why a stand-in: hits go to Google's analytics service, which is not here, and the analytics
 * service is not rebuilt. Written from the app's callers (DorraRaApplication): the screen view hit.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("hitType", "screenview");
            return hit;
        }
    }
}
