/*
 * Stand-in for the Facebook SDK 4.x com.facebook.login.LoginResult, with the members this app calls.
 * Why a stand-in: the served 4.x SDK calls outside hosts as it starts.
 */
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * The outcome of a successful sign-in.
 */
public class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
