/*
 * Stand-in for the Facebook SDK 4.x com.facebook.CallbackManager, with the members this app calls.
 * Why a stand-in: the served 4.x SDK calls outside hosts as it starts. No Facebook activity is ever
 * started here, so no activity result is the SDK's.
 */
package com.facebook;

import android.content.Intent;

/**
 * Carries activity results to the callbacks registered with the SDK.
 */
public class CallbackManager {

    private CallbackManager() {
    }

    /** Returns whether the result belonged to the SDK: never, as the stand-in starts no activity. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
