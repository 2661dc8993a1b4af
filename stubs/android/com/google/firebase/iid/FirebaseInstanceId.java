/*
 * Stand-in for Firebase's FirebaseInstanceId (com.google.firebase.iid).
 * Why a stand-in: instance id tokens are issued by Google's servers, which are not here, and
 * firebase-iid is not served by the registries this build reaches; the service is not rebuilt.
 * Written from the app's callers (InstanceIDService). There is no token until a test sets one.
 */
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private static String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        synchronized (FirebaseInstanceId.class) {
            return token;
        }
    }

    /** Test only: the token getToken returns from now on (null for none). */
    public static synchronized void setTokenForTest(String newToken) {
        token = newToken;
    }
}
