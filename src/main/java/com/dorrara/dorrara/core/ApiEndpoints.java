package com.dorrara.dorrara.core;

import com.dorrara.basiclibrary.account.AccountManager;
import com.dorrara.basiclibrary.bean.authorization.LoginResponse;
import com.dorrara.basiclibrary.network.NetworkManager;
import com.dorrara.basiclibrary.network.adapter.PagedCall;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.dorrara.network.request.ApiRequest;
import com.dorrara.dorrara.session.UserSession;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The app's service APIs (service.api.*) and the addresses and tokens their callers pass along.
 * The services return Call, ApiRequest or PagedCall, on the client RxApiFactory shares.
 * <p>
 * The boolean of the URL getters is trailingSlash: true ends the URL in "/". The boolean of the
 * token getters is allowGuest: true gives the current token also for a guest, false only for a
 * signed-in user (else "").
 */
public class ApiEndpoints {

    private static final String USER_PATH = "v3/user/";
    private static final String TRANSACTIONS_PATH = "v3/user/transactions/";

    /**
     * When true (the default), requests of the service APIs that carry no Authorization header
     * get the current account's one.
     */
    private static volatile boolean authRequired = true;

    private static Retrofit retrofit;
    private static String retrofitBaseUrl;
    private static boolean retrofitAuth;

    public static <T> T create(Class<T> service) {
        return getRetrofit().create(service);
    }

    public static <T> T createService(Class<T> service) {
        return create(service);
    }

    public static void setAuthRequired(boolean required) {
        authRequired = required;
    }

    // ----------------------------------------------------------------- addresses

    /**
     * The server address, e.g. "http://127.0.0.1:18321/".
     */
    public static String getBaseUrl(boolean trailingSlash) {
        String host = NetworkManager.getInstance().getApiHost();
        return trailingSlash ? host + "/" : host;
    }

    /**
     * The address the service calls are made against; the same as getBaseUrl.
     */
    public static String getEndpoint(boolean trailingSlash) {
        return getBaseUrl(trailingSlash);
    }

    public static String endpoint(boolean trailingSlash) {
        return getBaseUrl(trailingSlash);
    }

    /**
     * The signed-in user's resource, e.g. "http://127.0.0.1:18321/v3/user/".
     */
    public static String getUserUrl(boolean trailingSlash) {
        return path(USER_PATH, trailingSlash);
    }

    /**
     * Where purchase receipts are posted: the user's transactions.
     */
    public static String getPurchaseUrl(boolean trailingSlash) {
        return path(TRANSACTIONS_PATH, trailingSlash);
    }

    // ----------------------------------------------------------------- tokens

    /**
     * The Authorization value "&lt;token_type&gt; &lt;access_token&gt;" of the current account, e.g.
     * "Bearer abc"; the same value RxApiFactory signs requests with.
     */
    public static String getAuthorization(boolean allowGuest) {
        if (!allowGuest && !UserSession.isLoggedIn()) {
            return "";
        }
        return AccountManager.getInstance().getToken();
    }

    public static String getAccessToken(boolean allowGuest) {
        return getAuthorization(allowGuest);
    }

    public static String getAuthToken(boolean allowGuest) {
        return getAuthorization(allowGuest);
    }

    /**
     * The bare access token, without its type.
     */
    public static String getToken(boolean allowGuest) {
        if (!allowGuest && !UserSession.isLoggedIn()) {
            return "";
        }
        LoginResponse account = AccountManager.getInstance();
        return account.access_token == null ? "" : account.access_token;
    }

    private static String path(String path, boolean trailingSlash) {
        String url = getBaseUrl(true) + path;
        return trailingSlash ? url : url.substring(0, url.length() - 1);
    }

    private static synchronized Retrofit getRetrofit() {
        String baseUrl = NetworkManager.getInstance().getBaseUrl();
        boolean auth = authRequired;
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl) || auth != retrofitAuth) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(auth ? RxApiFactory.getClient() : RxApiFactory.getBaseClient())
                    .addCallAdapterFactory(ApiRequest.Factory.create())
                    .addCallAdapterFactory(PagedCall.Factory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            retrofitBaseUrl = baseUrl;
            retrofitAuth = auth;
        }
        return retrofit;
    }
}
