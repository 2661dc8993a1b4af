package com.dorrara.dorrara.common.manager;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.dorrara.dorrara.common.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Fetches the Google OAuth token of a signed-in account for a scope, off the main thread, and
 * hands it to the callback on the main thread. A token that cannot be had is handed over as null,
 * and nothing is handed over once the screen is gone.
 */
public class TokenFetchTask extends AsyncTask<Void, Void, String> {

    /**
     * Hears the fetched token (null when none could be had).
     */
    public interface TokenFetchCallback {
        void onTokenFetched(String token);
    }

    private final WeakReference<Activity> activityRef;
    private final Context appContext;
    private final String email;
    private final String scope;
    private final TokenFetchCallback callback;

    public TokenFetchTask(Activity activity, String email, String scope, TokenFetchCallback callback) {
        this.activityRef = new WeakReference<>(activity);
        this.appContext = activity.getApplicationContext();
        this.email = email;
        this.scope = scope;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        if (email == null || email.isEmpty()) {
            Logger.log("[TokenFetchTask] no account to fetch a token for");
            return null;
        }
        try {
            return GoogleAuthUtil.getToken(appContext, email, scope);
        } catch (IOException | GoogleAuthException e) {
            Logger.log("[TokenFetchTask] no token for " + email + ": " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(String token) {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing() || callback == null) {
            return;
        }
        callback.onTokenFetched(token);
    }
}
