/*
 * Declares a Retrofit service for the home screen: the recommended scroll list, search, search
 * terms, filters, history entries, version info and quick search. Every call takes the
 * Authorization value, and all except getUpdateInfo also take a map of query options. Every method
 * returns PagedCall, typed either to a bean or to a raw ResponseBody.
 */
package com.dorrara.basiclibrary.network.api.call;

import com.dorrara.basiclibrary.bean.chronicles.ChronicleEntry;
import com.dorrara.basiclibrary.bean.homedata.HomeData;
import com.dorrara.basiclibrary.bean.homedata.SearchResponse;
import com.dorrara.basiclibrary.bean.response.ListResponse;
import com.dorrara.basiclibrary.bean.search.QuickSearch;
import com.dorrara.basiclibrary.network.adapter.PagedCall;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

/**
 * Only getHomeScrolls, getSearchDropdown and getHomeFilter send the IgnoreCache header. Entries in
 * each options map become query parameters, and null keys or values make Retrofit throw.
 */
public interface HomeAPI {
    //获取首页推荐列表 Querystring
    @GET("/v3/homescrolls/")
    @Headers({"IgnoreCache: ignore"})
    PagedCall<ListResponse<HomeData>>
    getHomeScrolls(@Header("Authorization") String key,
                   @QueryMap Map<String, Object> options);

    //获取首页搜索列表 Querystring
    @GET("/v3/search/query")
    PagedCall<SearchResponse> getHomeSearch(@Header("Authorization") String key,
                                            @QueryMap Map<String, Object> options);

    //获取首页预搜索信息 Querystring
    @GET("/v3/search/terms/")
    @Headers({"IgnoreCache: ignore"})
    PagedCall<ResponseBody> getSearchDropdown(@Header("Authorization") String key,
                                        @QueryMap Map<String, Object> options);

    //获取首页筛选信息 Querystring
    @GET("/v3/homefilter/")
    @Headers({"IgnoreCache: ignore"})
    PagedCall<ResponseBody> getHomeFilter(@Header("Authorization") String key,
                                    @QueryMap Map<String, Object> options);

    //获取历史记录 Querystring
    @GET("/v3/chronicles/")
    PagedCall<ListResponse<ChronicleEntry>>
    getChronicle(@Header("Authorization") String key,
                 @QueryMap Map<String, Object> options);

    //获取版本更新信息
    @GET("/v3/version/")
    PagedCall<ResponseBody> getUpdateInfo(@Header("Authorization") String key);

    //获取快速搜索 Querystring
    @GET("/v3/quicksearch/")
    PagedCall<List<QuickSearch>> getQuickSearchInfo(@Header("Authorization") String key,
                                                    @QueryMap Map<String, Object> options);
}
