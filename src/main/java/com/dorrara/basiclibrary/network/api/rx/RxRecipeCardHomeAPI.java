/*
 * Retrofit endpoints that list recipe cards as RxJava observables, with both methods reading the
 * same /v3/recipe_cards/ path.
 */
package com.dorrara.basiclibrary.network.api.rx;

import com.dorrara.basiclibrary.bean.recipe.RecipeCard;
import com.dorrara.basiclibrary.bean.response.ListResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface RxRecipeCardHomeAPI {
    @GET("/v3/recipe_cards/")
    Observable<Response<ListResponse<RecipeCard>>> getRecipeCards(
        @QueryMap Map<String, Object> options);

    /**
     * A null keyWord drops q from the URL, giving the same request as getRecipeCards with an empty
     * map.
     */
    @GET("/v3/recipe_cards/")
    Observable<Response<ListResponse<RecipeCard>>> searchRecipeCards(
        @Query("q") String keyWord);
}
