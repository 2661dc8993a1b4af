/*
 * Stand-in for Google Play services' ApiException (com.google.android.gms.common.api).
 * Why a stand-in: the Play services app whose answers carry this failure is not here and is not
 * rebuilt. The stand-in credential client fails its requests with it when no credential is saved.
 * Written from the app's callers (LoginActivity, through ResolvableApiException).
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
