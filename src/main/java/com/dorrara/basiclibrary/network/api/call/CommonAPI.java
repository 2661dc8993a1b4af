/*
 * Declares a Retrofit service for app-wide calls: posting log and event bodies, fetching tabs,
 * theme, short links and global preferences, and downloading a file from any URL. getShortUrl and
 * getFile take their endpoint through @Url, which replaces the base URL, and getShortUrl sends the
 * full link as the url query parameter.
 */
package com.dorrara.basiclibrary.network.api.call;

import com.dorrara.basiclibrary.bean.setting.Setting;
import com.dorrara.basiclibrary.bean.units.Tables;
import com.dorrara.basiclibrary.network.adapter.PagedCall;

import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Paths without a leading slash, such as v3/get_tabs/ and v3/theme/, resolve relative to the base
 * URL's path, while /v3/ paths start at the host root.
 */
public interface CommonAPI {

    //发送log数据到服务器 Body
    @Headers("Cache-Control: max-age=120")
    @POST("/v3/logs/")
    Call<ResponseBody> log(@Header("Authorization") String key,
                         @Body RequestBody body);


    //获取首页分类栏目信息
    @GET("v3/get_tabs/")
    @Headers("Cache-Control: max-age=120")
    PagedCall<Tables> getTables(@Header("Authorization") String key);


    //发送event数据到服务器 Body
    @Headers("Cache-Control: max-age=120")
    @POST("/v3/events/")
    Call<ResponseBody> event(@Header("Authorization") String key,
                           @Body RequestBody body);

    //获取主题信息 Querystring partner, platform
    @GET("v3/theme/")
    @Headers("IgnoreCache: ignore")
    PagedCall<ResponseBody> getTheme(@Header("Authorization") String key,
                               @Query("partner") String partner,
                               @Query("platform") String platform);

    //获取短链接 Querystring
    @GET
    @Headers({"IgnoreCache: ignore"})
    PagedCall<ResponseBody> getShortUrl(@Header("Authorization") String key,
                                  @Url String url,
                                  @Query("url") String fullUrl);

    //下载文件
    @GET
    @Headers({"IgnoreCache: ignore"})
    PagedCall<ResponseBody> getFile(@Url String url);

    /**
     * Takes a HashMap rather than a Map, so callers must pass that type; each entry becomes a
     * query parameter.
     */
    @GET("/v3/preferences/")
    @Headers("IgnoreCache: ignore")
    PagedCall<List<Setting>> getGlobalPreferences(@Header("Authorization") String key,
                                                  @QueryMap HashMap<String, Object> options);
}
