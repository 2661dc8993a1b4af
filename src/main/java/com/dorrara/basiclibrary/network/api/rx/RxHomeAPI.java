/*
 * Declares home screen endpoints as RxJava Observables: scroll sections, filter, chronicle
 * entries, version info, search and search terms. Only getUpdateInfo and getSearchDropdown send an
 * Authorization header. The Response-wrapped methods emit for any HTTP status, so callers check
 * isSuccessful(), whereas getHomeFilter and getHomeSearch fail on a non-2xx status.
 */
package com.dorrara.basiclibrary.network.api.rx;

import com.dorrara.basiclibrary.bean.chronicles.ChronicleEntry;
import com.dorrara.basiclibrary.bean.homedata.HomeData;
import com.dorrara.basiclibrary.bean.homedata.SearchResponse;
import com.dorrara.basiclibrary.bean.response.ListResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;

public interface RxHomeAPI {
    @GET("/v3/homescrolls/")
    Observable<Response<ListResponse<HomeData>>> getHomeScrolls(@QueryMap Map<String, Object> params);

    @GET("/v3/homefilter/")
    Observable<ResponseBody> getHomeFilter(@QueryMap Map<String, Object> params);

    @GET("/v3/chronicles/")
    Observable<Response<ListResponse<ChronicleEntry>>> getChronicle(@QueryMap Map<String, Object> params);

    @GET("/v3/version/")
    Observable<Response<ResponseBody>> getUpdateInfo(@Header("Authorization") String token);

    @GET("/v3/search/query")
    Observable<SearchResponse> getHomeSearch(@QueryMap Map<String, Object> params);

    @GET("/v3/search/terms/")
    Observable<Response<ResponseBody>> getSearchDropdown(@Header("Authorization") String authorization, @QueryMap Map<String, Object> params);
}
