/*
 * Stand-in for Google Play services' GoogleSignInAccount (com.google.android.gms.auth.api.signin).
 * Why a stand-in: Google sign-in is answered by the Google Play services app on a device, which is
 * not here, and sign-in is not rebuilt. Written from the app's callers (LandingActivity): the
 * account's getters. No account exists by itself; a test makes one with createForTest.
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {

    private final String id;
    private final String email;
    private final String displayName;
    private final Uri photoUrl;

    private GoogleSignInAccount(String id, String email, String displayName, Uri photoUrl) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    /** Test only: an account as if the user had signed in with it. */
    public static GoogleSignInAccount createForTest(String id, String email, String displayName, Uri photoUrl) {
        return new GoogleSignInAccount(id, email, displayName, photoUrl);
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
