/*
 * Posts a caller-built request body to the meals endpoint; the Response wrapper emits for any HTTP
 * status.
 */
package com.dorrara.basiclibrary.network.api.rx;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface RxMealAPI {

    @POST("/v3/meals/")
    Observable<Response<ResponseBody>> addRecipeToMeal(@Body RequestBody requestBody);

}
