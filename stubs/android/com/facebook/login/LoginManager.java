/*
 * Stand-in for the Facebook SDK 4.x com.facebook.login.LoginManager, with the members this app calls.
 * Why a stand-in: the served 4.x SDK calls outside hosts as it starts. Sign-in completes nothing by
 * itself: it reports onCancel, as when the user backs out of Facebook, unless a test has handed an
 * account through setTestAccount first; then it reports onSuccess with a token for that account.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.concurrent.TimeUnit;

/**
 * Signs the user in with Facebook.
 */
public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private volatile TestAccount testAccount;
    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Test-only: the account the next sign-ins succeed with; a null userId takes it away again.
     */
    public void setTestAccount(String userId, String token) {
        setTestAccount(userId, token, null, null);
    }

    /**
     * Test-only: as setTestAccount(userId, token), with the name and email a "me" request answers.
     */
    public void setTestAccount(String userId, String token, String name, String email) {
        testAccount = userId == null ? null : new TestAccount(userId, token, name, email);
    }

    /** Test-only: the account handed through setTestAccount, or null. */
    public TestAccount getTestAccount() {
        return testAccount;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * The outcome reaches the callback registered when the main thread next turns (the app
     * registers it just after this call).
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final TestAccount account = testAccount;
        final LinkedHashSet<String> granted = new LinkedHashSet<>(permissions);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (account == null) {
                    callback.onCancel();
                } else {
                    Date expires = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60));
                    callback.onSuccess(new LoginResult(new AccessToken(account.token, account.userId, granted, expires)));
                }
            }
        });
    }

    /** An account handed by a test. */
    public static final class TestAccount {

        public final String userId;
        public final String token;
        public final String name;
        public final String email;

        TestAccount(String userId, String token, String name, String email) {
            this.userId = userId;
            this.token = token;
            this.name = name;
            this.email = email;
        }
    }
}
