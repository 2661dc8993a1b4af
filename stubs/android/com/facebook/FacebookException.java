/*
 * Stand-in for the Facebook SDK 4.x com.facebook.FacebookException. Why a stand-in: the served 4.x SDK
 * calls outside hosts as it starts.
 */
package com.facebook;

/**
 * An SDK failure, reported to FacebookCallback.onError.
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
