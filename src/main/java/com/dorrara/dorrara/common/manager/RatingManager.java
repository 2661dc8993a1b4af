package com.dorrara.dorrara.common.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.utils.ResourceUtils;

import java.lang.ref.WeakReference;

/**
 * Asks for a store rating once the app has been used enough. check counts the app's launches
 * (SplashActivity calls it on every start). A screen asks shouldShowRating at a good moment
 * (after a favourite, a cookbook add, a shopping list, or on the home screen) with the number of
 * launches it wants first, and showRating asks the user. The question comes at most once per
 * launch and never again after the user rated or said no; "Later" asks again on a later launch.
 */
public class RatingManager {

    private static final String PREFS = "rating";
    private static final String KEY_LAUNCHES = "launch_count";
    private static final String KEY_DONE = "done";
    private static final String KEY_LAST_PROMPT = "last_prompt_launch";

    /** Launches before a screen that names no number may ask. */
    private static final int DEFAULT_MIN_LAUNCHES = 3;

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getPreferences(context, PREFS);
    }

    /**
     * Counts one launch of the app.
     */
    public void check(WeakReference<Context> contextRef) {
        Context context = contextRef == null ? null : contextRef.get();
        if (context == null) {
            return;
        }
        SharedPreferences preferences = preferences(context);
        int launches = preferences.getInt(KEY_LAUNCHES, 0) + 1;
        preferences.edit().putInt(KEY_LAUNCHES, launches).apply();
        Logger.log("RatingManager : launch " + launches);
    }

    public boolean shouldShowRating(WeakReference<Activity> activityRef) {
        return shouldShowRating(activityRef, DEFAULT_MIN_LAUNCHES);
    }

    /**
     * True when the activity is still shown, the user has neither rated nor declined, the app has
     * been launched at least minLaunches times and the question has not come yet in this launch.
     */
    public boolean shouldShowRating(WeakReference<Activity> activityRef, int minLaunches) {
        Activity activity = activityRef == null ? null : activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        SharedPreferences preferences = preferences(activity);
        int launches = preferences.getInt(KEY_LAUNCHES, 0);
        return !preferences.getBoolean(KEY_DONE, false)
                && launches >= minLaunches
                && preferences.getInt(KEY_LAST_PROMPT, 0) != launches;
    }

    /**
     * Asks the user to rate the app: "Rate now" opens the app's store page, "No thanks" stops
     * the questions, "Later" leaves it for a later launch.
     */
    public static void showRating(WeakReference<Activity> activityRef) {
        final Activity activity = activityRef == null ? null : activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final SharedPreferences preferences = preferences(activity);
        preferences.edit().putInt(KEY_LAST_PROMPT, preferences.getInt(KEY_LAUNCHES, 0)).apply();
        String appName = ResourceUtils.getAppName(activity);
        new AlertDialog.Builder(activity)
                .setTitle("Enjoying " + appName + "?")
                .setMessage("Please take a moment to rate " + appName + ". Thanks for your support!")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        preferences.edit().putBoolean(KEY_DONE, true).apply();
                        openStorePage(activity);
                    }
                })
                .setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        preferences.edit().putBoolean(KEY_DONE, true).apply();
                    }
                })
                .setNeutralButton("Later", null)
                .show();
    }

    private static void openStorePage(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException e2) {
                Logger.log("RatingManager : no app opens the store page");
            }
        }
    }
}
