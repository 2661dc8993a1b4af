/*
 * Stand-in for React Native's com.facebook.react.bridge.ReactContextBaseJavaModule (RN 0.5x API as
 * this app calls it). Why a stand-in: the served 0.59 AAR needs its native JS engine, which loads on
 * no JVM here, and the JS bundle is not part of the project.
 */
package com.facebook.react.bridge;

import android.app.Activity;

/**
 * Base of the app's native modules: keeps the ReactApplicationContext it was made with.
 */
public abstract class ReactContextBaseJavaModule implements NativeModule {

    private final ReactApplicationContext reactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        reactApplicationContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return reactApplicationContext;
    }

    /** The activity the manager was last resumed with, or null. */
    protected final Activity getCurrentActivity() {
        return reactApplicationContext == null ? null : reactApplicationContext.getCurrentActivity();
    }
}
