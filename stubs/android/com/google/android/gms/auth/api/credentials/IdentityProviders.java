/*
 * Stand-in for Google Play services' IdentityProviders (com.google.android.gms.auth.api.credentials).
 * Why a stand-in: the credential store (Smart Lock for Passwords) is answered by the Google Play services app
 * on a device, which is not here, and that service is not rebuilt.
 * Written from the app's callers (LoginActivity): the two account types it asks for.
 */
package com.google.android.gms.auth.api.credentials;

public final class IdentityProviders {

    public static final String GOOGLE = "https://accounts.google.com";
    public static final String TWITTER = "https://twitter.com";

    private IdentityProviders() {
    }
}
