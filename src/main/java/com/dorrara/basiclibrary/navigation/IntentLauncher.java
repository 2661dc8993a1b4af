package com.dorrara.basiclibrary.navigation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Starts a screen with extras, built fluently: create(), the extras (withString, withInt), the
 * target class (to), then start(context).
 */
public class IntentLauncher {

    private static final String TAG = "IntentLauncher";

    private final Bundle extras = new Bundle();
    private Class<?> target;

    private IntentLauncher() {
    }

    public static IntentLauncher create() {
        return new IntentLauncher();
    }

    public IntentLauncher withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public IntentLauncher withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public IntentLauncher to(Class<?> target) {
        this.target = target;
        return this;
    }

    /**
     * The intent of the target with the extras given; null without a target.
     */
    public Intent buildIntent(Context context) {
        if (target == null) {
            return null;
        }
        Intent intent = new Intent(context, target);
        intent.putExtras(extras);
        return intent;
    }

    /**
     * Starts the target; from a context that is no activity it opens in a new task. Nothing
     * happens without a context or a target.
     */
    public void start(Context context) {
        Intent intent = context == null ? null : buildIntent(context);
        if (intent == null) {
            Log.w(TAG, "nothing to start");
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no screen for " + intent);
        }
    }
}
