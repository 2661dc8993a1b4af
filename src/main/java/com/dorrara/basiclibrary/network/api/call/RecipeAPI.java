/*
 * Declares a Retrofit service for recipe pages: reading comments, user photos, suggestions and
 * recipe details, and writing likes, reports, deletions, cooked-photo uploads and comments. Every
 * method takes the Authorization value per call and fills the recipe id, plus a comment id or a
 * photo id and type, into the path. Reads return PagedCall typed to beans. Writes return Call,
 * parsed into UserPhoto for uploadRecipeCooked and UserComment for sendComments, and left as
 * ResponseBody otherwise.
 */
package com.dorrara.basiclibrary.network.api.call;

import com.dorrara.basiclibrary.bean.recipe.Recipe;
import com.dorrara.basiclibrary.bean.recipe.RecipeSuggest;
import com.dorrara.basiclibrary.bean.recipe.UserComment;
import com.dorrara.basiclibrary.bean.recipe.UserPhoto;
import com.dorrara.basiclibrary.bean.response.ListResponse;
import com.dorrara.basiclibrary.network.adapter.PagedCall;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface RecipeAPI {
    //获取用户菜谱评论列表 path Querystring
    @GET("/v3/recipes/{id}/comments/")
    @Headers({"IgnoreCache: ignore"})
    PagedCall<ListResponse<UserComment>> getRecipesComment(@Header("Authorization") String key,
                                                           @Path("id") int id,
                                                           @QueryMap Map<String, Object> params);

    //获取所有用户上传照片 path Querystring
    @GET("/v3/recipes/{id}/photos/")
    @Headers({"IgnoreCache: ignore"})
    PagedCall<ListResponse<UserPhoto>>
    getAllUserPhotos(@Header("Authorization") String key,
                     @Path("id") int id,
                     @QueryMap Map<String, Object> params);

    //获取相关菜谱的推荐 path Querystring
    @GET("/v3/recipes/{id}/suggestions/")
    PagedCall<ListResponse<RecipeSuggest>>
    getSuggestions(@Header("Authorization") String key,
                   @Path("id") int id,
                   @QueryMap Map<String, Object> params);

    //获取单个菜谱详情 Path Querystring
    @GET("v3/recipes/{id}/")
    PagedCall<Recipe> getRecipe(@Header("Authorization") String key,
                                @Path(value = "id") int id,
                                @QueryMap Map<String, Object> params);


    //获取单个菜谱详情 Path Querystring
    @GET("v3/recipes/{id}/")
    @Headers("IgnoreCache: ignore")
    PagedCall<Recipe> getRecipeNoCache(@Header("Authorization") String key,
                                       @Path("id") int id,
                                       @QueryMap Map<String, Object> params);


    //举报用户照片 path
    @POST("/v3/recipes/{id}/photos/{photo_id}-{photo_type}/flag/")
    Call<ResponseBody> reportPhoto(@Header("Authorization") String key,
                                 @Path("id") int id,
                                 @Path("photo_id") int photo_id,
                                 @Path("photo_type") String type);

    //删除评论 Path
    @DELETE("/v3/recipes/{recipe_id}/comments/{comment_id}/")
    Call<ResponseBody> deleteComment(@Header("Authorization") String key,
                                   @Path("recipe_id") int recipe_id,
                                   @Path("comment_id") int comment_id);

    /**
     * Path: id(recipe_id) , comment_id
     */
    //举报用户评论
    @POST("/v3/recipes/{id}/comments/{comment_id}/flag/")
    Call<ResponseBody> reportComments(@Header("Authorization") String key,
                                    @Path("id") int id,
                                    @Path("comment_id") int comment_id);

    //点赞用户照片
    @POST("/v3/recipes/{id}/photos/{photo_id}-{photo_type}/like/")
    Call<ResponseBody> likeUserPhoto(@Header("Authorization") String key,
                                   @Path("id") int id,
                                   @Path("photo_id") int photo_id,
                                   @Path("photo_type") String type);

    //删除点赞照片信息
    @DELETE("/v3/recipes/{id}/photos/{photo_id}-{photo_type}/like/")
    Call<ResponseBody> unlikeUserPhoto(@Header("Authorization") String key,
                                     @Path("id") int id,
                                     @Path("photo_id") int photo_id,
                                     @Path("photo_type") String type);

    //上传做过的菜谱照片 Path Part
    @Multipart
    @POST("/v3/recipes/{id}/cooked/")
    Call<UserPhoto> uploadRecipeCooked(@Header("Authorization") String key,
                                         @Path("id") int id,
                                         @Part List<MultipartBody.Part> parts);

    //删除图片 Path
    @DELETE("/v3/recipes/{id}/photos/{photo_id}-{photo_type}/")
    Call<ResponseBody> deleteUserPhoto(@Header("Authorization") String key,
                                     @Path("id") int id,
                                     @Path("photo_id") int photo_id,
                                     @Path("photo_type") String type);

    //发表评论 Part
    @Multipart
    @POST("/v3/recipes/{id}/comments/")
    Call<UserComment> sendComments(@Header("Authorization") String key,
                                            @Path("id") int id,
                                            @Part List<MultipartBody.Part> parts);

}
