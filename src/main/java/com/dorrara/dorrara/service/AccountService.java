package com.dorrara.dorrara.service;

import com.dorrara.basiclibrary.bean.user.User;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.dorrara.core.ApiEndpoints;
import com.dorrara.dorrara.network.request.ApiRequest;
import com.dorrara.dorrara.utils.StringUtils;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The signed-in user's account by its resource address (ApiEndpoints.getUserUrl, e.g.
 * "http://127.0.0.1:18321/v3/user/"): the user with the credit balance, and orders (store
 * receipts of credit packs) posted to that user's transactions. Callbacks run on the main thread.
 */
public class AccountService {

    private static final String TRANSACTIONS = "transactions/";

    private static volatile AccountService instance;

    private AccountService() {
    }

    public static AccountService getInstance() {
        if (instance == null) {
            synchronized (AccountService.class) {
                if (instance == null) {
                    instance = new AccountService();
                }
            }
        }
        return instance;
    }

    /**
     * The user at userUrl, with the balance and purchase counts.
     */
    public void getUser(String userUrl, Callback<User> callback) {
        api().getUser(userUrl, authorization(), StringUtils.buildParams(null)).enqueue(callback);
    }

    /**
     * Posts an order (a store receipt as JSON) to the transactions of the user at userUrl; 201
     * when the credits were added.
     */
    public void postOrder(String userUrl, RequestBody body, Callback<ResponseBody> callback) {
        String url = userUrl.endsWith("/") ? userUrl + TRANSACTIONS : userUrl + "/" + TRANSACTIONS;
        api().postOrder(url, authorization(), body).enqueue(callback);
    }

    /**
     * The account calls, by full address.
     */
    interface AccountAPI {
        @GET
        @Headers("IgnoreCache: ignore")
        ApiRequest<User> getUser(@Url String url, @Header("Authorization") String authorization,
                                 @QueryMap Map<String, Object> options);

        @POST
        ApiRequest<ResponseBody> postOrder(@Url String url, @Header("Authorization") String authorization,
                                           @Body RequestBody body);
    }

    private AccountAPI api() {
        return new Retrofit.Builder()
                .baseUrl(ApiEndpoints.getBaseUrl(true))
                .client(RxApiFactory.getClient())
                .addCallAdapterFactory(ApiRequest.Factory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(AccountAPI.class);
    }

    /**
     * The current account's Authorization value; null (no header) when there is no account.
     */
    private static String authorization() {
        String authorization = ApiEndpoints.getAuthorization(true);
        return StringUtils.isEmpty(authorization) ? null : authorization;
    }
}
