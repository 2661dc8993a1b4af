/*
 * Stand-in for the Facebook SDK 4.x com.facebook.FacebookCallback. Why a stand-in: the served 4.x SDK
 * calls outside hosts as it starts.
 */
package com.facebook;

/**
 * Receives the outcome of an SDK operation such as a sign-in.
 */
public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
