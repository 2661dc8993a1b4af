/*
 * Stand-in for the Facebook SDK 4.x com.facebook.LoggingBehavior, with the values this app uses. Why a
 * stand-in: the served 4.x SDK calls outside hosts as it starts.
 */
package com.facebook;

/**
 * A kind of SDK logging that can be switched on.
 */
public enum LoggingBehavior {
    REQUESTS
}
