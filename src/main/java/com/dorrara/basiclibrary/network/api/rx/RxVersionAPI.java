/*
 * Single Retrofit call that checks the app version with a caller-given Authorization header and
 * query options, emitting VersionData and reporting non-2xx replies through onError.
 */
package com.dorrara.basiclibrary.network.api.rx;

import com.dorrara.basiclibrary.bean.version.VersionData;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;

public interface RxVersionAPI {
    // check app version
    @GET("/v3/version/")
    Observable<VersionData> checkVersion(
        @Header("Authorization") String header,
        @QueryMap Map<String, Object> options);
}
