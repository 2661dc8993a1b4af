/*
 * Stand-in for the Facebook SDK 4.x com.facebook.FacebookSdk, with the members this app calls. Why a
 * stand-in: the served 4.x SDK calls outside hosts as it starts. Here initialising only records that
 * it happened and which logging was asked for.
 */
package com.facebook;

import android.content.Context;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The SDK's start-up and settings.
 */
public final class FacebookSdk {

    private static final Set<LoggingBehavior> loggingBehaviors =
            Collections.synchronizedSet(EnumSet.noneOf(LoggingBehavior.class));
    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }

    public static Set<LoggingBehavior> getLoggingBehaviors() {
        Set<LoggingBehavior> copy = EnumSet.noneOf(LoggingBehavior.class);
        synchronized (loggingBehaviors) {
            copy.addAll(loggingBehaviors);
        }
        return Collections.unmodifiableSet(copy);
    }
}
