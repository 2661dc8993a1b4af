/*
 * Stand-in for Google Play services' Credentials entry point (com.google.android.gms.auth.api.credentials).
 * Why a stand-in: the credential store (Smart Lock for Passwords) is answered by the Google Play services app
 * on a device, which is not here, and that service is not rebuilt.
 * Written from the app's callers (LoginActivity): only the members they use, plus test-only calls.
 * Nothing is stored by itself: a request fails (no saved credential) unless a test has handed a
 * credential over with setStoredCredentialForTest; save() keeps what it was given for tests to read.
 */
package com.google.android.gms.auth.api.credentials;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class Credentials {

    private static Credential storedCredential;
    private static final List<Credential> savedCredentials = new ArrayList<>();

    private Credentials() {
    }

    public static CredentialsClient getClient(Activity activity) {
        return new CredentialsClient();
    }

    /** Test only: the credential that later requests return; null makes them fail again. */
    public static synchronized void setStoredCredentialForTest(Credential credential) {
        storedCredential = credential;
    }

    /** Test only: every credential the app saved, oldest first. */
    public static synchronized List<Credential> getSavedCredentialsForTest() {
        return new ArrayList<>(savedCredentials);
    }

    /** Test only: forgets the handed credential and the saved ones. */
    public static synchronized void resetForTest() {
        storedCredential = null;
        savedCredentials.clear();
    }

    static synchronized Credential storedCredential() {
        return storedCredential;
    }

    static synchronized void recordSaved(Credential credential) {
        savedCredentials.add(credential);
    }
}
