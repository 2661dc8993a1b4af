package com.dorrara.dorrara.common.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preference stores.
 * <ul>
 * <li>Without a name: the app's default preferences. getPreferences, getDefaultPreferences and
 * getSharedPreferences all give this one store, so what UpdateFilterService writes under "filter"
 * is what MainActivity reads, and the session of a user who is not logged in ("access_token",
 * "refresh_token", "token_type", "expires_in", "LastLoginTime", read by SplashActivity) lives
 * here too.</li>
 * <li>With a name: that private file, e.g. "tutorial", "setting", "survey_name_sp",
 * "NOTIFICATIONS_ENABLED".</li>
 * </ul>
 */
public class PreferenceManager {

    /** The file MainTutorialActivity marks as seen ("tutorial" = true) when it opens. */
    private static final String TUTORIAL = "tutorial";
    private static final String FAVORITE = "favorite";
    private static final String FIRST_FAVORITE = "first_favorite";

    public static SharedPreferences getDefaultPreferences(Context context) {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static SharedPreferences getPreferences(Context context) {
        return getDefaultPreferences(context);
    }

    public static SharedPreferences getPreferences(Context context, String name) {
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return getDefaultPreferences(context);
    }

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return getPreferences(context, name);
    }

    /**
     * True until MainTutorialActivity has been shown once: it stores "tutorial" = true in the
     * "tutorial" file as soon as it is created, so a first run shows it and later runs skip it.
     */
    public static boolean shouldShowTutorial(Context context) {
        return !getPreferences(context, TUTORIAL).getBoolean(TUTORIAL, false);
    }

    /**
     * True only for the first favourite ever made on this install: the first call records it, so
     * every later call returns false.
     */
    public static boolean isFirstFavorite(Context context) {
        SharedPreferences preferences = getPreferences(context, FAVORITE);
        boolean first = preferences.getBoolean(FIRST_FAVORITE, true);
        if (first) {
            preferences.edit().putBoolean(FIRST_FAVORITE, false).apply();
        }
        return first;
    }
}
