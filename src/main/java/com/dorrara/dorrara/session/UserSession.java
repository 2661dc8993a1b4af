package com.dorrara.dorrara.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.dorrara.basiclibrary.BasicLibrary;
import com.dorrara.basiclibrary.account.AccountManager;
import com.dorrara.basiclibrary.bean.authorization.LoginResponse;
import com.dorrara.basiclibrary.bean.user.User;
import com.dorrara.basiclibrary.network.ApiObserver;
import com.dorrara.basiclibrary.network.NetworkManager;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxUserAPI;
import com.dorrara.dorrara.DorraRaApplication;
import com.dorrara.dorrara.common.manager.PreferenceManager;
import com.dorrara.dorrara.common.manager.PurchaseManager;
import com.dorrara.dorrara.profile.ProfileManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The signed-in user's session. The static side keeps the tokens, the user id and whether a user
 * is signed in, in the app's shared preferences (the start reads the tokens back from there). An
 * instance runs the account logins of one screen and reports them to its listener on the main
 * thread.
 * <p>
 * A guest of the partner has tokens too, but is not logged in: isLoggedIn() is true only after
 * login, socialLogin or register succeeded, until clearSession, logout or reset.
 */
public class UserSession<V extends UserSession.LoginPresenterListener> {

    /** The sign-in screen, named so that this class does not depend on the screens. */
    private static final String LANDING_SCREEN = "com.dorrara.dorrara.activity.LandingActivity";

    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_REFRESH_TOKEN = "refresh_token";
    public static final String KEY_TOKEN_TYPE = "token_type";
    public static final String KEY_EXPIRES_IN = "expires_in";
    public static final String KEY_LAST_LOGIN_TIME = "LastLoginTime";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_LOGGED_IN = "is_logged_in";
    public static final String KEY_LOGIN_TYPE = "login_type";
    public static final String KEY_PASSWORD = "password";

    /**
     * grant_type of an email (or user name) and password login.
     */
    public static final String GRANT_PASSWORD = "password";
    /**
     * grant_type of a Facebook or Google login: the username is "fb$id" or "gp$id" and the
     * password the provider's token.
     */
    public static final String GRANT_SOCIAL = "social";

    /**
     * The Facebook token used to find the user's friends; null until a screen sets it.
     */
    public static String friendsToken;

    private static String accessToken;
    private static String tokenType;

    private static volatile UserSession<LoginPresenterListener> instance = null;

    private final V listener;
    private final RxUserAPI userApi;

    /**
     * listener gets the results of this instance's logins; null for the shared instance.
     */
    public UserSession(V listener) {
        this.listener = listener;
        this.userApi = RxApiFactory.create(RxUserAPI.class);
    }

    /**
     * A shared instance without a listener, for code that needs the session as an object.
     */
    public static UserSession<LoginPresenterListener> getInstance() {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession<>(null);
                }
            }
        }
        return instance;
    }

    // ----------------------------------------------------------------- logins

    /**
     * Email (or user name) and password login. The tokens are saved and reported to
     * onLoginResponse, then the user is loaded into onLoginSuccess. With savePassword the password
     * is kept in the session. loginType is stored with the session (1 email, 2 Facebook, 3
     * Google). Empty credentials send nothing and give onRequestCancelled.
     */
    public void login(String username, String password, final boolean savePassword, final int loginType) {
        if (isEmpty(username) || isEmpty(password)) {
            if (listener != null) {
                listener.onRequestCancelled();
            }
            return;
        }
        final String pwd = password;
        Observable<LoginResponse> tokens = userApi.login(NetworkManager.getInstance().getClientAuthorization(),
                username, password, getPartnerId(), GRANT_PASSWORD);
        subscribe(tokens, new ApiObserver<LoginResponse>() {
            @Override
            public void onNext(LoginResponse response) {
                startSession(response, loginType);
                if (savePassword) {
                    savePassword(pwd);
                }
                if (listener != null) {
                    listener.onLoginResponse(response);
                }
                loadUser(null);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                reportLoginFailure(e);
            }
        });
    }

    /**
     * Facebook (loginType 2, id "fb$...") or Google (3, id "gp$...") login with the provider's
     * token. When the server knows no such account and register is set, the details go to
     * onAccountDetails (and onUserInfoLoaded) so the screen can register it; otherwise a refusal
     * is a login failure.
     */
    public void socialLogin(final String id, final String email, final String token, final boolean register,
                            final int loginType, final String photo, final String name) {
        if (isEmpty(id) || isEmpty(token)) {
            if (listener != null) {
                listener.onRequestCancelled();
            }
            return;
        }
        subscribe(requestSocialToken(id, token), new ApiObserver<LoginResponse>() {
            @Override
            public void onNext(LoginResponse response) {
                startSession(response, loginType);
                if (listener != null) {
                    listener.onLoginResponse(response);
                }
                loadUser(null);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                int code = e instanceof HttpException ? ((HttpException) e).code() : 0;
                if (register && code >= 400 && code < 500 && code != 401 && listener != null) {
                    listener.onAccountDetails(id, email, token, name, photo);
                    listener.onUserInfoLoaded(email, id, token, encode(name), name);
                } else {
                    reportLoginFailure(e);
                }
            }
        });
    }

    /**
     * Registers the social account handed out by onAccountDetails (multipart fields username,
     * email, password = the provider's token, name, photo_url, partner), then logs it in. The
     * tokens go to onRegisterSuccess once the user is loaded; a refusal or a failed request gives
     * onRegisterFailure(null).
     */
    public void register(final String id, String email, final String token, String name, String photo) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        parts.add(MultipartBody.Part.createFormData("username", nullToEmpty(id)));
        parts.add(MultipartBody.Part.createFormData("email", nullToEmpty(email)));
        parts.add(MultipartBody.Part.createFormData("password", nullToEmpty(token)));
        parts.add(MultipartBody.Part.createFormData("name", nullToEmpty(name)));
        parts.add(MultipartBody.Part.createFormData("photo_url", nullToEmpty(photo)));
        parts.add(MultipartBody.Part.createFormData("partner", nullToEmpty(getPartnerId())));
        final int loginType = id != null && id.startsWith("fb$") ? 2 : 3;
        subscribe(userApi.registration(NetworkManager.getInstance().getClientAuthorization(), parts),
                new ApiObserver<Response<ResponseBody>>() {
                    @Override
                    public void onNext(Response<ResponseBody> response) {
                        if (!response.isSuccessful()) {
                            reportRegisterFailure();
                            return;
                        }
                        subscribe(requestSocialToken(id, token), new ApiObserver<LoginResponse>() {
                            @Override
                            public void onNext(LoginResponse login) {
                                startSession(login, loginType);
                                loadUser(login);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                reportRegisterFailure();
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        reportRegisterFailure();
                    }
                });
    }

    private Observable<LoginResponse> requestSocialToken(String id, String token) {
        return userApi.login(NetworkManager.getInstance().getClientAuthorization(), id, token, getPartnerId(),
                GRANT_SOCIAL);
    }

    /**
     * Loads the signed-in user into the session and the profile cache. Then registration (a
     * non-null registered) reports onRegisterSuccess, a login onLoginSuccess. A failed load ends
     * the new session again and is reported as a failure.
     */
    private void loadUser(final LoginResponse registered) {
        subscribe(userApi.getUserDetail(getPartnerId()), new ApiObserver<User>() {
            @Override
            public void onNext(User user) {
                setUserId(user.id);
                ProfileManager.getInstance().saveUser(user);
                if (listener == null) {
                    return;
                }
                if (registered != null) {
                    listener.onRegisterSuccess(registered);
                } else {
                    listener.onLoginSuccess(user);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                clearSession();
                if (registered != null) {
                    reportRegisterFailure();
                } else {
                    reportLoginFailure(e);
                }
            }
        });
    }

    private void reportLoginFailure(Throwable e) {
        if (listener == null) {
            return;
        }
        Response response = e instanceof HttpException ? ((HttpException) e).response() : null;
        listener.onLoginFailure(response);
        listener.onLoginFailed(response);
    }

    private void reportRegisterFailure() {
        if (listener != null) {
            listener.onRegisterFailure(null);
        }
    }

    private <T> void subscribe(Observable<T> observable, ApiObserver<T> observer) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Saves the tokens of an account login and marks the session as logged in.
     */
    private static void startSession(LoginResponse response, int loginType) {
        saveLoginResponse(response);
        AccountManager.saveLogin(response);
        getPreferences().edit()
                .putBoolean(KEY_LOGGED_IN, true)
                .putInt(KEY_LOGIN_TYPE, loginType)
                .apply();
    }

    // ----------------------------------------------------------------- session state

    /**
     * The app's shared preferences; the session keys live beside the app's other settings.
     */
    public static SharedPreferences getPreferences() {
        return PreferenceManager.getSharedPreferences(DorraRaApplication.getInstance());
    }

    public static boolean isLoggedIn() {
        return getPreferences().getBoolean(KEY_LOGGED_IN, false);
    }

    /**
     * The signed-in user's id; 0 for a guest, which is how screens tell a guest apart.
     */
    public static int getUserId() {
        return isLoggedIn() ? getAccountId() : 0;
    }

    /**
     * The id of the session's account, the partner's guest included (the start stores it); 0
     * before one is known.
     */
    public static int getAccountId() {
        return getPreferences().getInt(KEY_USER_ID, 0);
    }

    public static void setUserId(int userId) {
        getPreferences().edit().putInt(KEY_USER_ID, userId).apply();
    }

    /**
     * The signed-in user's profile from the profile cache, or null.
     */
    public static User getUser() {
        return ProfileManager.getInstance().getUser(getUserId());
    }

    /**
     * Sets the tokens in use, e.g. the ones the start read back from the preferences.
     */
    public static void setToken(String access, String type) {
        accessToken = access;
        tokenType = type;
    }

    /**
     * The Authorization value "&lt;token_type&gt; &lt;access_token&gt;" of the session, e.g.
     * "Bearer abc"; "" without tokens.
     */
    public static String getToken() {
        String access = accessToken;
        String type = tokenType;
        if (isEmpty(access)) {
            access = getPreferences().getString(KEY_ACCESS_TOKEN, null);
            type = getPreferences().getString(KEY_TOKEN_TYPE, null);
        }
        if (isEmpty(access) || isEmpty(type)) {
            return "";
        }
        return type + " " + access;
    }

    /**
     * Stores the tokens of any login or refresh, with now as the login time the expiry counts
     * from. Whether a user is logged in does not change.
     */
    public static void saveLoginResponse(LoginResponse response) {
        if (response == null) {
            return;
        }
        setToken(response.access_token, response.token_type);
        getPreferences().edit()
                .putString(KEY_ACCESS_TOKEN, response.access_token)
                .putString(KEY_REFRESH_TOKEN, response.refresh_token)
                .putString(KEY_TOKEN_TYPE, response.token_type)
                .putInt(KEY_EXPIRES_IN, response.expires_in)
                .putLong(KEY_LAST_LOGIN_TIME, System.currentTimeMillis())
                .apply();
    }

    /**
     * Keeps the user's current password with the session, e.g. after it was changed, as a salted
     * hash ("salt:hash", Base64, PBKDF2), never as it is.
     */
    public static void savePassword(String password) {
        getPreferences().edit().putString(KEY_PASSWORD, hashPassword(password)).apply();
    }

    private static String hashPassword(String password) {
        try {
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /**
     * Ends the session: the tokens, the user and the login mark are removed, the account's tokens
     * and the cached profile and purchases are dropped. The app's other settings stay.
     */
    public static void clearSession() {
        setToken(null, null);
        getPreferences().edit()
                .remove(KEY_ACCESS_TOKEN)
                .remove(KEY_REFRESH_TOKEN)
                .remove(KEY_TOKEN_TYPE)
                .remove(KEY_EXPIRES_IN)
                .remove(KEY_LAST_LOGIN_TIME)
                .remove(KEY_USER_ID)
                .remove(KEY_LOGGED_IN)
                .remove(KEY_LOGIN_TYPE)
                .remove(KEY_PASSWORD)
                .apply();
        AccountManager.clear();
        ProfileManager.getInstance().clear();
        PurchaseManager.getInstance().clear();
    }

    /**
     * The user signs out; the next start logs in as the partner's guest.
     */
    public static void logout() {
        clearSession();
    }

    /**
     * The server settings changed, so the session of the old server is dropped.
     */
    public static void reset() {
        clearSession();
    }

    /**
     * True when a user is logged in. Otherwise the landing screen opens, where the guest can log
     * in or sign up, and false is returned.
     */
    public static boolean checkLogin(Context context) {
        if (isLoggedIn()) {
            return true;
        }
        if (context != null) {
            Intent intent = new Intent().setClassName(context, LANDING_SCREEN);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        return false;
    }

    public static boolean checkLoggedIn(Context context) {
        return checkLogin(context);
    }

    public static boolean isLogin(Context context) {
        return checkLogin(context);
    }

    private static String getPartnerId() {
        return BasicLibrary.getInstance().getPartnerId();
    }

    private static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    private static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * What the login, sign-up and landing screens hear from a UserSession. Only onLoginSuccess is
     * required; a screen overrides the others it needs. onLoginFailure and onLoginFailed both
     * report a failed login, as do onAccountDetails and onUserInfoLoaded an unknown social
     * account, for screens that use either name.
     */
    public interface LoginPresenterListener {

        /**
         * The user is logged in and loaded.
         */
        void onLoginSuccess(User user);

        /**
         * The login's tokens, already saved; the user is loaded next.
         */
        default void onLoginResponse(LoginResponse response) {
        }

        /**
         * response is the server's refusal, or null when no answer arrived.
         */
        default void onLoginFailure(Response response) {
        }

        default void onLoginFailed(Response response) {
        }

        /**
         * The server knows no account for this social login; register(id, email, token, name,
         * photo) creates it.
         */
        default void onAccountDetails(String id, String email, String token, String name, String photo) {
        }

        default void onUserInfoLoaded(String email, String userId, String userToken, String userDisplayNameEncoded,
                                      String userDisplayName) {
        }

        /**
         * A registration through register succeeded; the tokens are saved and the user loaded.
         */
        default void onRegisterSuccess(LoginResponse response) {
        }

        default void onRegisterFailure(LoginResponse response) {
        }

        /**
         * Nothing was sent, because the credentials were empty.
         */
        default void onRequestCancelled() {
        }
    }
}
