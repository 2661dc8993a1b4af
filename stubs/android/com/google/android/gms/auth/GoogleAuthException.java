/*
 * Stand-in for Google Play services' GoogleAuthException (com.google.android.gms.auth).
 * Why a stand-in: see GoogleAuthUtil. A token could not be had for the account.
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    private static final long serialVersionUID = 1L;

    public GoogleAuthException(String message) {
        super(message);
    }
}
