package com.dorrara.dorrara.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrara.dorrara.DorraRaApplication;

/**
 * One value in a named private preferences file of the app, e.g.
 * ("Notification_Dot", "ShowMarketDot") or ("Version", "version"). Writes are applied
 * asynchronously; a read right after a write already sees the new value.
 */
public class PrefsUtils {

    private static SharedPreferences getPreferences(String file) {
        return DorraRaApplication.getInstance().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(String file, String key, String defaultValue) {
        return getPreferences(file).getString(key, defaultValue);
    }

    public static void putString(String file, String key, String value) {
        getPreferences(file).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String file, String key, boolean defaultValue) {
        return getPreferences(file).getBoolean(key, defaultValue);
    }

    public static void putBoolean(String file, String key, boolean value) {
        getPreferences(file).edit().putBoolean(key, value).apply();
    }
}
