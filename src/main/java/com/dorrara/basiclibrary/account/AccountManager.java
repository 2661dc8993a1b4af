package com.dorrara.basiclibrary.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorrara.basiclibrary.BasicLibrary;
import com.dorrara.basiclibrary.bean.authorization.LoginResponse;

/**
 * The tokens of the current account (a guest of the partner or a signed-in user), kept in the
 * app's default preferences under the same keys the app's session uses ("access_token",
 * "refresh_token", "token_type", "expires_in", "LastLoginTime"), so the start finds them there.
 * The network layer signs its requests with them.
 */
public class AccountManager {

    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_TOKEN_TYPE = "token_type";
    private static final String KEY_EXPIRES_IN = "expires_in";
    private static final String KEY_LAST_LOGIN_TIME = "LastLoginTime";

    /**
     * Loaded from the preferences on first use, replaced on every save; a new start of the app
     * (BasicLibrary.init with its new context) loads it again.
     */
    private static volatile LoginResponse account = null;
    private static volatile Context loadedFrom = null;

    private AccountManager() {
    }

    /**
     * The current account. Never null: without a saved account every field is empty, so getToken()
     * gives "".
     */
    public static LoginResponse getInstance() {
        Context context = BasicLibrary.getInstance().context;
        if (account == null || loadedFrom != context) {
            if (context == null) {
                // Nothing can be read before BasicLibrary.init; that empty answer is not kept.
                return new LoginResponse();
            }
            synchronized (AccountManager.class) {
                if (account == null || loadedFrom != context) {
                    account = load();
                    loadedFrom = context;
                }
            }
        }
        return account;
    }

    /**
     * The tokens of the current account; the same object as getInstance().
     */
    public static LoginResponse getToken() {
        return getInstance();
    }

    /**
     * Stores the tokens of a login, partner login or refresh. The login time is now, so the
     * expiry counts from here.
     */
    public static void saveAccount(LoginResponse response) {
        if (response == null) {
            return;
        }
        LoginResponse saved = new LoginResponse();
        saved.access_token = response.access_token;
        saved.refresh_token = response.refresh_token;
        saved.token_type = response.token_type;
        saved.expires_in = response.expires_in;
        saved.last_login_time = System.currentTimeMillis();
        synchronized (AccountManager.class) {
            account = saved;
        }
        getPreferences().edit()
                .putString(KEY_ACCESS_TOKEN, saved.access_token)
                .putString(KEY_REFRESH_TOKEN, saved.refresh_token)
                .putString(KEY_TOKEN_TYPE, saved.token_type)
                .putInt(KEY_EXPIRES_IN, saved.expires_in)
                .putLong(KEY_LAST_LOGIN_TIME, saved.last_login_time)
                .apply();
    }

    /**
     * Stores the tokens of a user who has just signed up or signed in; the same store as
     * saveAccount.
     */
    public static void saveLogin(LoginResponse response) {
        saveAccount(response);
    }

    /**
     * Drops the tokens, e.g. when the user signs out. The other preferences stay.
     */
    public static void clear() {
        synchronized (AccountManager.class) {
            account = new LoginResponse();
        }
        getPreferences().edit()
                .remove(KEY_ACCESS_TOKEN)
                .remove(KEY_REFRESH_TOKEN)
                .remove(KEY_TOKEN_TYPE)
                .remove(KEY_EXPIRES_IN)
                .remove(KEY_LAST_LOGIN_TIME)
                .apply();
    }

    private static LoginResponse load() {
        LoginResponse saved = new LoginResponse();
        SharedPreferences preferences = getPreferences();
        saved.access_token = preferences.getString(KEY_ACCESS_TOKEN, null);
        saved.refresh_token = preferences.getString(KEY_REFRESH_TOKEN, null);
        saved.token_type = preferences.getString(KEY_TOKEN_TYPE, null);
        saved.expires_in = preferences.getInt(KEY_EXPIRES_IN, 0);
        saved.last_login_time = preferences.getLong(KEY_LAST_LOGIN_TIME, 0);
        return saved;
    }

    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(BasicLibrary.getInstance().context);
    }
}
