package com.dorrara.basiclibrary.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's shared preferences. Without a name it is the app's default preferences (the
 * one-time tips: "first_shopping_list", "first_see_home_shopping_list", ...); with a name it is
 * that private file, e.g. "survey_name_sp" or DataTable's "tables".
 */
public class SharedPrefsHelper {

    public static SharedPreferences getPreferences(Context context) {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static SharedPreferences getPreferences(Context context, String name) {
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Same as getPreferences(Context, String); the name DataTable uses.
     */
    public static SharedPreferences getPrefs(Context context, String name) {
        return getPreferences(context, name);
    }
}
