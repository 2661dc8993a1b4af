/*
 * Declares recipe endpoints as RxJava Observables: recipe detail, comments, user photos, likes,
 * flags and suggestions. No method sends an Authorization header. Photo endpoints address a photo
 * by joining its id and type in one path segment, and uploads take prebuilt multipart parts.
 */
package com.dorrara.basiclibrary.network.api.rx;

import com.dorrara.basiclibrary.bean.recipe.Recipe;
import com.dorrara.basiclibrary.bean.recipe.RecipeSuggest;
import com.dorrara.basiclibrary.bean.recipe.UserComment;
import com.dorrara.basiclibrary.bean.recipe.UserPhoto;
import com.dorrara.basiclibrary.bean.response.ListResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import okhttp3.MultipartBody;

import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface RxRecipeAPI {
    @GET("v3/recipes/{id}/")
    Observable<Recipe> getRecipe(@Path("id") int id, @QueryMap Map<String, Object> params);

    /**
     * Sends the same request as getRecipe; only the Response wrapper differs. This method emits on
     * any status, while getRecipe errors on a non-2xx status.
     */
    @GET("v3/recipes/{id}/")
    Observable<Response<Recipe>> getRecipeNoCache(@Path("id") int id, @QueryMap Map<String, Object> options);

    @GET("/v3/recipes/{id}/comments/")
    Observable<ListResponse<UserComment>> getRecipesComment(@Path("id") int recipeId, @Query("page") int page, @Query("page_size") int pageSize);

    /**
     * The caller names each part. OkHttp throws if the list is empty, because a multipart body
     * needs at least one part.
     */
    @Multipart
    @POST("/v3/recipes/{id}/comments/")
    Observable<UserComment> sendComments(@Path("id") int id, @Part List<MultipartBody.Part> part);

    @GET("/v3/recipes/{id}/photos/")
    Observable<ListResponse<UserPhoto>> getAllUserPhotos(@Path("id") int id, @Query("page") int page, @Query("page_size") int pageSize);

    @Multipart
    @POST("/v3/recipes/{id}/cooked/")
    Observable<UserPhoto> uploadRecipeCooked(@Path("id") int id, @Part List<MultipartBody.Part> part);

    /**
     * Two values fill one segment. For example, id 4, photoId 12 and photoType "p" give
     * "/v3/recipes/4/photos/12-p/". The like, unlike and flag calls build the same segment.
     */
    @DELETE("/v3/recipes/{id}/photos/{photo_id}-{photo_type}/")
    Observable<Response<ResponseBody>> deleteUserPhoto(@Path("id") int id, @Path("photo_id") int photoId, @Path("photo_type") String photoType);

    @POST("/v3/recipes/{id}/photos/{photo_id}-{photo_type}/like/")
    Observable<Response<ResponseBody>> likeUserPhoto(@Path("id") int id, @Path("photo_id") int photoId, @Path("photo_type") String photoType);

    @POST("v3/recipes/{id}/like/")
    Observable<Response<ResponseBody>> recipeLike(@Path("id") int id);

    @DELETE("v3/recipes/{id}/like/")
    Observable<Response<ResponseBody>> deleteRecipeLike(@Path("id") int id);

    @DELETE("/v3/recipes/{id}/photos/{photo_id}-{photo_type}/like/")
    Observable<Response<ResponseBody>> unlikeUserPhoto(@Path("id") int id, @Path("photo_id") int photoId, @Path("photo_type") String photoType);

    @POST("/v3/recipes/{id}/comments/{comment_id}/flag/")
    Observable<Response<ResponseBody>> reportComments(@Path("id") int id, @Path("comment_id") int commentId);

    /**
     * The template names the segment recipe_id, so the annotation must say recipe_id even though
     * the parameter is named id.
     */
    @DELETE("/v3/recipes/{recipe_id}/comments/{comment_id}/")
    Observable<Response<ResponseBody>> deleteComment(@Path("recipe_id") int id, @Path("comment_id") int commentId);

    @POST("/v3/recipes/{id}/photos/{photo_id}-{photo_type}/flag/")
    Observable<Response<ResponseBody>> reportPhoto(@Path("id") int id, @Path("photo_id") int photoId, @Path("photo_type") String type);
    /**
     * The map entries travel as query parameters next to the recipe id; a null key or value makes
     * Retrofit throw.
     */
    @GET("/v3/recipes/{id}/suggestions/")
    Observable<ListResponse<RecipeSuggest>> getSuggestions(@Path("id") int recipeId,@QueryMap Map<String, Object> params);

}
