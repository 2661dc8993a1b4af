/*
 * Stand-in for Firebase's FirebaseApp (com.google.firebase).
 * Why a stand-in: Firebase talks to Google's servers, which are not here, and parts of it (such as
 * firebase-core and firebase-iid) are not served by the registries this build reaches; the
 * services are not rebuilt. Written from the app's callers (DorraRaApplication): a plain record.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }

    /** Test only: whether initializeApp has been called. */
    public static synchronized boolean isInitializedForTest() {
        return instance != null;
    }
}
