package com.dorrara.basiclibrary.network.api.rx;

import android.util.Log;

import com.dorrara.basiclibrary.account.AccountManager;
import com.dorrara.basiclibrary.network.NetworkManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Creates the Rx API interfaces (RxUserAPI, RxRecipeAPI, ...) on one Retrofit and one OkHttp
 * client. Requests are signed with the current account's token.
 */
public class RxApiFactory {

    /**
     * Marker header some API methods set ("IgnoreCache: ignore"). It only tells a cache to skip the
     * answer; no cache is configured, so it is removed before the request goes out.
     */
    public static final String HEADER_IGNORE_CACHE = "IgnoreCache";

    private static final String TAG = "RxApiFactory";

    private static OkHttpClient baseClient;
    private static OkHttpClient client;
    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    /**
     * Retrofit caches each interface's methods, so repeated calls are cheap. The base URL is read
     * on every call, so a changed server (ServerConfig stage) takes a new Retrofit.
     */
    public static <T> T create(Class<T> service) {
        return getRetrofit().create(service);
    }

    /**
     * The client every API shares: it adds "Authorization: &lt;token_type&gt; &lt;access_token&gt;"
     * of the current account to each request that carries no Authorization header yet. Without a
     * saved account nothing is added.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = getBaseClient().newBuilder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            if (request.header("Authorization") == null) {
                                String token = AccountManager.getInstance().getToken();
                                if (token != null && token.length() > 0) {
                                    request = request.newBuilder().header("Authorization", token).build();
                                }
                            }
                            return chain.proceed(request);
                        }
                    })
                    .build();
        }
        return client;
    }

    /**
     * The same client without the account's Authorization header: requests carry only the headers
     * their API method sets. It shares the connection pool of getClient.
     */
    public static synchronized OkHttpClient getBaseClient() {
        if (baseClient == null) {
            baseClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            if (request.header(HEADER_IGNORE_CACHE) != null) {
                                request = request.newBuilder().removeHeader(HEADER_IGNORE_CACHE).build();
                            }
                            okhttp3.Response response = chain.proceed(request);
                            if (NetworkManager.getInstance().isDebugMode()) {
                                Log.d(TAG, request.method() + " " + request.url() + " -> " + response.code());
                            }
                            return response;
                        }
                    })
                    .build();
        }
        return baseClient;
    }

    private static synchronized Retrofit getRetrofit() {
        String baseUrl = NetworkManager.getInstance().getBaseUrl();
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            // Scalars comes first so String bodies are sent and read as plain text; Gson takes
            // every other type.
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(getClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit;
    }
}
