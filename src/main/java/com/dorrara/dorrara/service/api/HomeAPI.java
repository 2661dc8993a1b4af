/*
 * Read endpoints behind the home screen: chronicle and home-scroll feeds, update info, search
 * results, quick search and the search-term dropdown. Filters and paging go through option maps
 * that Retrofit expands into query parameters, so the caller decides which keys are sent.
 */
package com.dorrara.dorrara.service.api;

import com.dorrara.basiclibrary.bean.homedata.HomeData;
import com.dorrara.basiclibrary.bean.response.ListResponse;
import com.dorrara.basiclibrary.bean.search.QuickSearch;
import com.dorrara.dorrara.network.request.ApiRequest;
import com.dorrara.dorrara.data.chronicles.ChronicleEntry;
import com.dorrara.dorrara.data.homedata.SearchResponse;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

public interface HomeAPI {

    /**
     * Each map entry becomes a query parameter from its value's string form; for example, an entry
     * page → 2 adds page=2. Retrofit throws IllegalArgumentException on a null key or value.
     */
    @GET("/v3/chronicles/")
    ApiRequest<ListResponse<ChronicleEntry>> getChronicle(@Header("Authorization") String authorization,
                                                          @QueryMap Map<String, Object> options);

    @GET("/v3/homescrolls/")
    ApiRequest<ListResponse<HomeData>> getHomeScrolls(@Header("Authorization") String authorization,
                                                      @QueryMap Map<String, Object> options);

    /**
     * The version info comes back as a raw body for the caller to parse.
     */
    @GET("/v3/version/")
    ApiRequest<ResponseBody> getUpdateInfo(@Header("Authorization") String authorization);

    /**
     * MarketAPI.getRecipeSearch requests this same path but reads the reply as
     * IndividualSearchResult.
     */
    @GET("/v3/search/query")
    ApiRequest<SearchResponse> getHomeSearch(@Header("Authorization") String authorization,
                                             @QueryMap Map<String, Object> options);

    @GET("/v3/quicksearch/")
    ApiRequest<List<QuickSearch>> getQuickSearchInfo(@Header("Authorization") String authorization,
                                                     @QueryMap Map<String, Object> options);

    /**
     * This is the only method in this interface that sends the IgnoreCache header.
     */
    @GET("/v3/search/terms/")
    @Headers("IgnoreCache: ignore")
    ApiRequest<ResponseBody> getSearchDropdown(@Header("Authorization") String authorization,
                                     @QueryMap Map<String, Object> options);
}
