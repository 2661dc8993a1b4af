/*
 * Stand-in for Google Play services' GoogleAuthUtil (com.google.android.gms.auth).
 * Why a stand-in: OAuth tokens for a Google account are issued by the Google Play services app on a
 * device, which is not here, and that service is not rebuilt.
 * Written from the app's callers (TokenFetchTask): getToken, plus test-only calls. No token exists by
 * itself: getToken fails unless a test has handed a token for that account with setTokenForTest.
 */
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class GoogleAuthUtil {

    private static final Map<String, String> tokens = new HashMap<>();

    private GoogleAuthUtil() {
    }

    /**
     * The OAuth token of the account for the scope. Blocks in the real library, so it is called off
     * the main thread.
     *
     * @throws GoogleAuthException when no token was handed for the account
     */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        String token;
        synchronized (tokens) {
            token = tokens.get(accountName);
        }
        if (token == null) {
            throw new GoogleAuthException("No Google account " + accountName + " on this device");
        }
        return token;
    }

    /** Test only: the token getToken answers for the account; a null token takes it away. */
    public static void setTokenForTest(String accountName, String token) {
        synchronized (tokens) {
            if (token == null) {
                tokens.remove(accountName);
            } else {
                tokens.put(accountName, token);
            }
        }
    }
}
