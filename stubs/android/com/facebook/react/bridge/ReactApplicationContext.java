/*
 * Stand-in for React Native's com.facebook.react.bridge.ReactApplicationContext (RN 0.5x API as this
 * app calls it). Why a stand-in: the served 0.59 AAR needs its native JS engine, which loads on no
 * JVM here, and the JS bundle is not part of the project.
 */
package com.facebook.react.bridge;

import android.content.Context;

/**
 * The ReactContext built on the application context; native modules receive it.
 */
public class ReactApplicationContext extends ReactContext {

    public ReactApplicationContext(Context context) {
        super(context);
    }
}
