package com.dorrara.basiclibrary.network.api.rx;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * The two saveRecipeCard overloads differ only in their arguments, which pick POST or PUT.
 */
public interface RxRecipeCardAPI {
        // The part name carries the filename so the server receives the image as an uploaded file.
        @Multipart
        @POST("/v3/recipe_cards/")
        Observable<Response<ResponseBody>> saveRecipeCard(@Part("name") RequestBody body, @Part("image\"; filename=\"test.jpg") RequestBody file);

        /**
         * With a card id, this overload sends only the name by PUT and no image.
         */
        @Multipart
        @PUT("/v3/recipe_cards/{card_id}/")
        Observable<Response<ResponseBody>> saveRecipeCard(@Path("card_id") String cardId, @Part("name") RequestBody body);

}
