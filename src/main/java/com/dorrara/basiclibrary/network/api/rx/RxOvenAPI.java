/*
 * Posts a command map as the body, serialized by the Retrofit converter rather than form encoding,
 * with the token as a header.
 */
package com.dorrara.basiclibrary.network.api.rx;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface RxOvenAPI {
    @POST("/v3/appliances/lg/command/")
    Observable<ResponseBody> sendOvenCommand(@Header("Authorization") String token, @Body Map<String, Object> body);
}
