/*
 * Retrofit endpoints to fetch or delete one recipe card by int id and to download an image from
 * any URL, each as an RxJava Observable.
 */
package com.dorrara.basiclibrary.network.api.rx;

import com.dorrara.basiclibrary.bean.recipe.RecipeCard;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface RxRecipeCardViewAPI {
    @GET("/v3/recipe_cards/{card_id}/")
    Observable<Response<RecipeCard>> getRecipeCard(
        @Path("card_id") int cardId);

    @Streaming
    @GET
    Observable<ResponseBody> downPic(
        @Url String url);

    @DELETE("/v3/recipe_cards/{card_id}/")
    Observable<Response<ResponseBody>> deleteRecipeCard(
        @Path("card_id") int recipeCardId);
}
