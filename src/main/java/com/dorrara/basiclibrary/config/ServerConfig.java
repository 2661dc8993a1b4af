package com.dorrara.basiclibrary.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrara.basiclibrary.BasicLibrary;

/**
 * Developer server options, set on the configuration screen and kept in the "server_config"
 * preferences, so they apply from the next start. Both are off until set.
 */
public class ServerConfig {

    public static final String PREFS_NAME = "server_config";
    private static final String KEY_FUTURE = "future_enabled";
    private static final String KEY_STAGE = "stage_enabled";

    /**
     * Future: a developer switch of the configuration screen, only stored here; no request
     * depends on it.
     */
    public static boolean isFutureEnabled() {
        return isEnabled(KEY_FUTURE);
    }

    public static void setFutureEnabled(boolean enabled) {
        getPreferences().edit().putBoolean(KEY_FUTURE, enabled).apply();
    }

    /**
     * Stage: requests go to the stage server instead of the production one (see
     * NetworkManager.getBaseUrl).
     */
    public static boolean isStageEnabled() {
        return isEnabled(KEY_STAGE);
    }

    public static void setStageEnabled(boolean enabled) {
        getPreferences().edit().putBoolean(KEY_STAGE, enabled).apply();
    }

    /**
     * Off before BasicLibrary.init, when there are no preferences to read.
     */
    private static boolean isEnabled(String key) {
        if (BasicLibrary.getInstance().context == null) {
            return false;
        }
        return getPreferences().getBoolean(key, false);
    }

    private static SharedPreferences getPreferences() {
        return BasicLibrary.getInstance().context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
