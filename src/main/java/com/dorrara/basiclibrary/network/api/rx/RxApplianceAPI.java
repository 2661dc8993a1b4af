/*
 * Declares appliance endpoints returning RxJava Observables of raw response bodies, with no
 * Authorization header. Map entries become form fields or query parameters through their string
 * form, and a null key or value makes Retrofit throw.
 */
package com.dorrara.basiclibrary.network.api.rx;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface RxApplianceAPI {
    @GET("/v3/appliances/{appliance_id}/")
    Observable<ResponseBody> getApplianceInfo(@Path("appliance_id") int applianceId, @QueryMap Map<String, Object> params);

    @POST("/v3/appliances/{appliance_id}/")
    @FormUrlEncoded
    Observable<ResponseBody> changeApplianceDefault(@Path("appliance_id") int applianceId, @FieldMap Map<String, Object> params);

    @POST("/v3/appliances/{appliance_id}/command/")
    @FormUrlEncoded
    Observable<ResponseBody> sendApplianceCommand(@Path("appliance_id") int applianceId, @FieldMap Map<String, Object> params);

    /**
     * Shares the command path shape with sendApplianceCommand, so manufacturer "7" and applianceId
     * 7 both post to "/v3/appliances/7/command/".
     */
    @POST("/v3/appliances/{manufacturer}/command/")
    @FormUrlEncoded
    Observable<ResponseBody> manufacturerCommand(@Path("manufacturer") String manufacturer, @FieldMap Map<String, Object> params);

    @POST("/v3/appliances/{manufacturer}/callback/")
    @FormUrlEncoded
    Observable<ResponseBody> manufacturerCallback(@Path("manufacturer") String manufacturer, @FieldMap Map<String, Object> params);

}
