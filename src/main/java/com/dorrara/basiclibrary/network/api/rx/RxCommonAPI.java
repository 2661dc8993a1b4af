/*
 * Declares shared endpoints as RxJava Observables: theme, tab layout, log and event upload, global
 * preferences, short URLs and file downloads by absolute address. Most return raw bodies that the
 * caller parses.
 */
package com.dorrara.basiclibrary.network.api.rx;

import com.dorrara.basiclibrary.bean.setting.Setting;
import com.dorrara.basiclibrary.bean.units.Tables;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface RxCommonAPI {

    @GET("v3/theme/")
    Observable<ResponseBody> getTheme(@Header("Authorization") String token,
                                                    @Query("partner") String version,
                                                    @Query("platform") String channelApp);

    /**
     * The request Cache-Control lets an OkHttp cache, if one is configured, answer with a stored
     * response up to 120 seconds old.
     */
    @Headers("Cache-Control: max-age=120")
    @GET("v3/get_tabs/")
    Observable<Tables> getTables();

    @Headers({"Cache-Control: max-age=120"})
    @POST("/v3/logs/")
    Observable<ResponseBody> log(@Header("Authorization") String token, @Body RequestBody body);

    @Headers({"Cache-Control: max-age=120"})
    @POST("/v3/events/")
    Observable<ResponseBody> event(@Header("Authorization") String token, @Body RequestBody body);

    @GET("/v3/preferences/")
    Observable<List<Setting>> getGlobalPreferences(@Query("platform") String platform, @Query("uuid") String udid);

    @GET()
    Observable<ResponseBody> getShortUrl(@Header("Authorization") String authorization, @Url() String url, @Query("url") String sourceUrl);
    @GET()
    @Headers("IgnoreCache: ignore")
    Observable<ResponseBody> getFile(@Url() String url);

}
