/*
 * Stand-in for the Facebook SDK 4.x com.facebook.appevents.AppEventsLogger, with the members this app
 * calls. Why a stand-in: the served 4.x SDK calls outside hosts as it starts. Nothing is sent: what
 * the app logs is kept in memory, readable by tests (getLoggedEvents, getUserID, getUserProperties,
 * getPushNotificationsRegistrationId, getActivatedApplication).
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * App events (analytics) and the user data attached to them.
 */
public class AppEventsLogger {

    /** The name under which logPushNotificationOpen keeps its event. */
    public static final String EVENT_PUSH_NOTIFICATION_OPEN = "push_notification_open";
    /** The parameter of that event that holds the open's action. */
    public static final String PARAMETER_PUSH_ACTION = "push_action";

    private static final List<LoggedEvent> loggedEvents = new ArrayList<>();
    private static final Bundle userProperties = new Bundle();
    private static String userID;
    private static String pushNotificationsRegistrationId;
    private static Application activatedApplication;

    private AppEventsLogger() {
    }

    public static synchronized void activateApp(Application application) {
        activatedApplication = application;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /** Keeps the push payload, and the action under PARAMETER_PUSH_ACTION when there is one. */
    public void logPushNotificationOpen(Bundle payload, String action) {
        Bundle parameters = payload != null ? new Bundle(payload) : new Bundle();
        if (action != null) {
            parameters.putString(PARAMETER_PUSH_ACTION, action);
        }
        synchronized (AppEventsLogger.class) {
            loggedEvents.add(new LoggedEvent(EVENT_PUSH_NOTIFICATION_OPEN, parameters));
        }
    }

    public static synchronized void setUserID(String userID) {
        AppEventsLogger.userID = userID;
    }

    public static synchronized String getUserID() {
        return userID;
    }

    /**
     * Adds the properties to the user's; the callback hears on the main thread. A user id must be
     * set first, otherwise nothing is kept and the callback gets an error response.
     */
    public static void updateUserProperties(final Bundle properties, final GraphRequest.Callback callback) {
        final boolean kept;
        synchronized (AppEventsLogger.class) {
            kept = userID != null;
            if (kept && properties != null) {
                userProperties.putAll(properties);
            }
        }
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(kept ? GraphResponse.success(new JSONObject())
                        : GraphResponse.error("User ID must be set before updateUserProperties can be called."));
            }
        });
    }

    public static synchronized void setPushNotificationsRegistrationId(String registrationId) {
        pushNotificationsRegistrationId = registrationId;
    }

    /** Test-side: the events logged so far, oldest first. */
    public static synchronized List<LoggedEvent> getLoggedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(loggedEvents));
    }

    /** Test-side: every user property sent so far, later values replacing earlier ones. */
    public static synchronized Bundle getUserProperties() {
        return new Bundle(userProperties);
    }

    /** Test-side: the last push registration id handed over, or null. */
    public static synchronized String getPushNotificationsRegistrationId() {
        return pushNotificationsRegistrationId;
    }

    /** Test-side: the application activateApp was called with, or null. */
    public static synchronized Application getActivatedApplication() {
        return activatedApplication;
    }

    /** Test-only: forgets everything kept, as on a fresh install. */
    public static synchronized void resetForTest() {
        loggedEvents.clear();
        userProperties.clear();
        userID = null;
        pushNotificationsRegistrationId = null;
        activatedApplication = null;
    }

    /** One logged event: its name and parameters. */
    public static final class LoggedEvent {

        public final String name;
        public final Bundle parameters;

        LoggedEvent(String name, Bundle parameters) {
            this.name = name;
            this.parameters = parameters;
        }

        @Override
        public String toString() {
            return name + " " + parameters;
        }
    }
}
