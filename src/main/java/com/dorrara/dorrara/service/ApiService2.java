package com.dorrara.dorrara.service;

import com.dorrara.basiclibrary.bean.user.User;
import com.dorrara.basiclibrary.bean.user.UserPreference;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.dorrara.core.ApiEndpoints;
import com.dorrara.dorrara.data.market.DailyFreeCredits;
import com.dorrara.dorrara.data.market.Transaction;
import com.dorrara.dorrara.data.network.ListResponse;
import com.dorrara.dorrara.data.notification.Newsfeed;
import com.dorrara.dorrara.network.request.ApiRequest;
import com.dorrara.dorrara.service.api.UserAPI;
import com.dorrara.dorrara.utils.StringUtils;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The signed-in user's own calls (UserAPI): the newsfeed, preferences, follows, the user detail,
 * credit transactions and receipts. Callbacks run on the main thread.
 * <p>
 * Paged calls carry the common parameters (partner, platform, version) and "page" (1-based) and
 * "page_size". The calls that take a url make the request against that server address (the one
 * ApiEndpoints.endpoint / getBaseUrl gives, unless a caller names another).
 */
public class ApiService2 {

    private static volatile ApiService2 instance;

    private ApiService2() {
    }

    public static ApiService2 getInstance() {
        if (instance == null) {
            synchronized (ApiService2.class) {
                if (instance == null) {
                    instance = new ApiService2();
                }
            }
        }
        return instance;
    }

    // ----------------------------------------------------------------- newsfeed and preferences

    /**
     * One page of the user's newsfeed (follows, likes, comments and cookbook adds of the user's
     * items, uploads of the users followed), newest first.
     */
    public void getNewsfeeds(int page, int pageSize, Callback<ListResponse<Newsfeed>> callback) {
        api().getNewsfeeds(authorization(), params(page, pageSize)).enqueue(callback);
    }

    /**
     * The user's preferences: the cooking voice and the push notification switches.
     */
    public void getUserPreference(Callback<UserPreference> callback) {
        api().getNotificationSetting(authorization()).enqueue(callback);
    }

    // ----------------------------------------------------------------- follows

    /**
     * Follows the user userId (201 when done).
     */
    public void followUser(String url, String userId, Callback<ResponseBody> callback) {
        api(url).following(authorization(), userId).enqueue(callback);
    }

    /**
     * Stops following the user userId (204 when done).
     */
    public void unfollowUser(String url, String userId, Callback<ResponseBody> callback) {
        api(url).deleteFollow(authorization(), userId).enqueue(callback);
    }

    // ----------------------------------------------------------------- the user and credits

    /**
     * The signed-in user, with the balance and purchase counts.
     */
    public void get(String url, Callback<User> callback) {
        api(url).getUserDetail(authorization(), StringUtils.buildParams(null)).enqueue(callback);
    }

    /**
     * Posts a purchase receipt (a MarketReceipt as JSON) to the user's transactions.
     */
    public void post(String url, RequestBody body, Callback<ResponseBody> callback) {
        api(url).verifyPurchaseToken(authorization(), body).enqueue(callback);
    }

    /**
     * One page of the user's credit transactions; type is the filter (1 bundles, 2 earned, 3
     * added, 4 premium), 0 for all. It goes out as the "type" parameter, left out for 0.
     */
    public void getTransactions(int page, int pageSize, int type, Callback<ListResponse<Transaction>> callback) {
        Map<String, Object> options = params(page, pageSize);
        if (type != 0) {
            options.put("type", type);
        }
        api().getTransactions(authorization(), options).enqueue(callback);
    }

    /**
     * Claims the daily free credits with a free_credits receipt (201 with the credits when
     * granted).
     */
    public void requestFreeCredits(RequestBody body, Callback<DailyFreeCredits> callback) {
        api().getFreeCredits(authorization(), body).enqueue(callback);
    }

    public void claimFreeCredits(RequestBody body, Callback<DailyFreeCredits> callback) {
        requestFreeCredits(body, callback);
    }

    // ----------------------------------------------------------------- helpers

    private UserAPI api() {
        return ApiEndpoints.create(UserAPI.class);
    }

    /**
     * UserAPI on the server at url; ApiEndpoints' own client when url is empty or its server.
     */
    private UserAPI api(String url) {
        if (StringUtils.isEmpty(url) || url.equals(ApiEndpoints.getBaseUrl(true))
                || url.equals(ApiEndpoints.getBaseUrl(false))) {
            return api();
        }
        return new Retrofit.Builder()
                .baseUrl(url.endsWith("/") ? url : url + "/")
                .client(RxApiFactory.getClient())
                .addCallAdapterFactory(ApiRequest.Factory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(UserAPI.class);
    }

    private static Map<String, Object> params(int page, int pageSize) {
        Map<String, Object> options = StringUtils.buildParams(null);
        options.putAll(StringUtils.buildPageParams(page, pageSize));
        return options;
    }

    /**
     * The current account's Authorization value; null (no header) when there is no account.
     */
    private static String authorization() {
        String authorization = ApiEndpoints.getAuthorization(true);
        return StringUtils.isEmpty(authorization) ? null : authorization;
    }
}
