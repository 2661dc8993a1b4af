/*
 * Retrofit declarations for app-wide requests: the theme, arbitrary file and short-link fetches,
 * and log and event uploads. Every method except getFile takes the Authorization value as a
 * parameter.
 */
package com.dorrara.dorrara.service.api;

import com.dorrara.dorrara.network.request.ApiRequest;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface CommonAPI {

    @GET("v3/theme/")
    @Headers("IgnoreCache: ignore")
    ApiRequest<ResponseBody> getTheme(@Header("Authorization") String authorization,
                            @Query("partner") String partner,
                            @Query("platform") String platform);

    @GET
    @Headers("IgnoreCache: ignore")
    ApiRequest<ResponseBody> getFile(@Url String url);

    @GET
    @Headers("IgnoreCache: ignore")
    ApiRequest<ResponseBody> getShortUrl(@Header("Authorization") String authorization,
                               @Url String url,
                               @Query("url") String longUrl);

    /**
     * log and event return Retrofit's plain Call, so the caller runs them with execute or enqueue
     * and reads the raw body.
     */
    @Headers({"Cache-Control: max-age=120"})
    @POST("/v3/logs/")
    Call<ResponseBody> log(@Header("Authorization") String authorization,
                 @Body RequestBody body);

    @Headers({"Cache-Control: max-age=120"})
    @POST("/v3/events/")
    Call<ResponseBody> event(@Header("Authorization") String authorization,
                   @Body RequestBody body);
}
