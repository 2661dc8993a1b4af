/*
 * Stand-in for Google Play services' OnCompleteListener (com.google.android.gms.tasks).
 * Why a stand-in: see Task; the Play services app that completes these tasks is not here.
 * Written from the app's callers (LoginActivity).
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
