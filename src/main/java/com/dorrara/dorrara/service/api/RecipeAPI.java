/*
 * Recipe detail and suggestion requests, each keyed by an int recipe id in the path, with extra
 * options sent as query parameters.
 */
package com.dorrara.dorrara.service.api;

import com.dorrara.basiclibrary.bean.recipe.Recipe;
import com.dorrara.basiclibrary.bean.recipe.RecipeSuggest;
import com.dorrara.basiclibrary.bean.response.ListResponse;
import com.dorrara.dorrara.network.request.ApiRequest;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface RecipeAPI {

    /**
     * This path has no leading slash, so Retrofit resolves it under the base URL's path. The
     * suggestions path starts with a slash and resolves from the host root. With a base path of
     * /api/, id 7 gives /api/v3/recipes/7/ here but /v3/recipes/7/suggestions/ below.
     */
    @GET("v3/recipes/{id}/")
    ApiRequest<Recipe> getRecipe(@Header("Authorization") String authorization,
                                 @Path("id") int recipeId,
                                 @QueryMap Map<String, Object> options);
    /**
     * This request is identical to getRecipe except that it adds the IgnoreCache header.
     */
    @GET("v3/recipes/{id}/")
    @Headers("IgnoreCache: ignore")
    ApiRequest<Recipe> getRecipeNoCache(@Header("Authorization") String authorization,
                                        @Path("id") int recipeId,
                                        @QueryMap Map<String, Object> options);

    @GET("/v3/recipes/{id}/suggestions/")
    ApiRequest<ListResponse<RecipeSuggest>> getSuggestions(@Header("Authorization") String authorization,
                                                @Path("id") int recipeId,
                                                @QueryMap Map<String, Object> options);
}
