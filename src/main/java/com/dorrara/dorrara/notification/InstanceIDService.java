/*
 * Reacts to Firebase instance ID token refreshes with three steps: it registers the new token with
 * the Facebook app-events logger for push notifications, saves it in the app's shared preferences
 * under "FirebaseInstanceId", and logs it.
 */
package com.dorrara.dorrara.notification;

import android.content.SharedPreferences;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.manager.PreferenceManager;

public class InstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        // Store the refreshed token
        try {
            // Get updated InstanceID Token.
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            AppEventsLogger.setPushNotificationsRegistrationId(refreshedToken);

            SharedPreferences preferences = PreferenceManager.getPreferences(this);
            // commit writes synchronously, so the token is stored before the log line runs.
            preferences.edit().putString("FirebaseInstanceId", refreshedToken).commit();

            Logger.info("FInstanceIDService -> " + " Refreshed token: " + refreshedToken);
        } catch (Exception ex) {
            // Any failure in the steps above is only logged with a fixed message; the exception
            // itself is neither recorded nor rethrown.
            Logger.error("Failed to complete token refresh");
        }
    }
}
