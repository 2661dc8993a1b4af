/*
 * Stand-in for Google Play services' ResolvableApiException (com.google.android.gms.common.api).
 * Why a stand-in: the Play services app that offers resolutions (such as its credential picker)
 * is not here and is not rebuilt. The resolution is a plain Intent started for a result, so a test
 * can answer it. Written from the app's callers (LoginActivity).
 */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ResolvableApiException extends ApiException {

    private final Intent resolution;

    public ResolvableApiException(String message, Intent resolution) {
        super(message);
        this.resolution = resolution;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (resolution == null) {
            throw new IntentSender.SendIntentException("no resolution");
        }
        activity.startActivityForResult(resolution, requestCode);
    }
}
