/*
 * Stand-in for Firebase's FirebaseInstanceIdService (com.google.firebase.iid).
 * Why a stand-in: token refreshes come from Google's servers, which are not here, and firebase-iid
 * is not served by the registries this build reaches. Written from the app's callers
 * (InstanceIDService, which extends it): a plain Service; nothing calls onTokenRefresh by itself,
 * a test may.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
