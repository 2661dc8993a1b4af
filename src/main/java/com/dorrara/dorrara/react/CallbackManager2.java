package com.dorrara.dorrara.react;

import com.facebook.react.bridge.Callback;

/**
 * Keeps the one JS callback that the React Native meal plan hands over when it opens a recipe
 * preview; the preview invokes it to go back to the meal plan.
 */
public class CallbackManager2 {

    private static final CallbackManager2 INSTANCE = new CallbackManager2();

    private Callback callback;

    public static CallbackManager2 getInstance() {
        return INSTANCE;
    }

    private CallbackManager2() {
    }

    /**
     * Replaces the callback kept so far.
     */
    public synchronized void register(Callback callback) {
        this.callback = callback;
    }

    /**
     * The callback registered last, or null when none was.
     */
    public synchronized Callback getCallback() {
        return callback;
    }
}
