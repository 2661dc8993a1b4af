/*
 * Stand-in for Google Play services' CredentialRequestResponse (com.google.android.gms.auth.api.credentials).
 * Why a stand-in: the credential store (Smart Lock for Passwords) is answered by the Google Play services app
 * on a device, which is not here, and that service is not rebuilt.
 * Written from the app's callers (LoginActivity).
 */
package com.google.android.gms.auth.api.credentials;

public class CredentialRequestResponse {

    private final Credential credential;

    CredentialRequestResponse(Credential credential) {
        this.credential = credential;
    }

    public Credential getCredential() {
        return credential;
    }
}
