/*
 * Sends an appliance command. The converter turns the map into the POST body, and the raw response
 * body is returned for the caller to read.
 */
package com.dorrara.dorrara.service.api;

import com.dorrara.dorrara.network.request.ApiRequest;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface OvenAPI {

    @POST("/v3/appliances/lg/command/")
    ApiRequest<ResponseBody> sendOvenCommand(@Header("Authorization") String authorization, @Body Map<String, Object> body);

}
