/*
 * Declares the authenticated account endpoints as a Retrofit interface: profile and password
 * changes, registration and token login, cookbooks, likes, follows, preferences, transactions and
 * purchased content. Retrofit builds the implementation at runtime. Every method takes the
 * Authorization value as a per-request header, so the caller supplies the token on each call, and
 * a null token leaves the header off. Methods returning Call must still be executed or enqueued,
 * while PagedCall results go through the custom adapter type.
 */
package com.dorrara.basiclibrary.network.api.call;

import com.dorrara.basiclibrary.bean.authorization.LoginResponse;
import com.dorrara.basiclibrary.bean.cookbook.CookBook;
import com.dorrara.basiclibrary.bean.market.DailyFreeCredits;
import com.dorrara.basiclibrary.bean.market.PurchaseResult;
import com.dorrara.basiclibrary.bean.market.Transaction;
import com.dorrara.dorrara.data.notification.Newsfeed;
import com.dorrara.basiclibrary.bean.recipe.Recipe;
import com.dorrara.basiclibrary.bean.response.ListResponse;
import com.dorrara.basiclibrary.bean.user.PhotoResponse;
import com.dorrara.basiclibrary.bean.user.User;
import com.dorrara.basiclibrary.bean.user.UserPreference;
import com.dorrara.basiclibrary.network.adapter.PagedCall;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface UserAPI {

    /**
     * Paths without a leading slash resolve under the base URL's path, while "/v3/..." paths
     * resolve from the host root. So this method and updateUserDeviceToken reach the same endpoint
     * only when the base URL has no path.
     */
    @POST("v3/user/")
    Call<ResponseBody> updateUser(@Header("Authorization") String token,@Body RequestBody requestBody);

    @PUT("v3/user/password/")
    Call<ResponseBody> changePwd(@Header("Authorization") String token,@Body RequestBody requestBody);

    @Multipart
    @POST("/v3/registration/")
    Call<ResponseBody> registration(@Header("Authorization") String token, @Part List<MultipartBody.Part> part);

    @Multipart
    @POST("o/token/")
    Call<LoginResponse> login(@Header("Authorization") String token, @Part List<MultipartBody.Part> part);

    /**
     * Hits the same token endpoint as login, but the values travel as URL query parameters instead
     * of multipart parts. A null key or value in the map makes Retrofit throw before anything is
     * sent.
     */
    @POST("o/token/")
    Call<LoginResponse> loginWithoutUser(@Header("Authorization") String token, @QueryMap Map<String,Object> params);

    @GET("v3/user/myrecipes/")
    PagedCall<ListResponse<Recipe>> getMyRecipes(@Header("Authorization") String token, @QueryMap Map<String,Object> params);

    /**
     * Both ids fill path segments, e.g. cookbook 5 and recipe 9 give
     * "v3/user/cookbooks/5/recipes/9/".
     */
    @PUT("v3/user/cookbooks/{cookbook_id}/recipes/{recipe_id}/")
    Call<ResponseBody> addToCookbook(@Header("Authorization") String token,@Path("cookbook_id") int cookbook_id,@Path("recipe_id") int recipe_id);

    @PUT("v3/user/cookbooks/{var}/")
    PagedCall<ResponseBody> updateCookbook(@Header("Authorization") String token, @Path("var") int cookbookID, @Body RequestBody body);

    /**
     * Creation POSTs to the same template that updateCookbook PUTs and deleteCookbook DELETEs, but
     * takes the id as a String. A null id makes Retrofit throw, since path values must not be
     * null.
     */
    @POST("v3/user/cookbooks/{var}/")
    Call<ResponseBody> newCookbook(@Header("Authorization") String token, @Path("var") String cookbookID, @Body RequestBody body);

    @DELETE("v3/user/cookbooks/{var}/")
    Call<ResponseBody> deleteCookbook(@Header("Authorization") String token,@Path("var") int cookbookID);

    /**
     * This overload targets a recipe inside a cookbook rather than the cookbook itself. Java picks
     * it over the two-argument version by argument count.
     */
    @DELETE("v3/user/cookbooks/{cookbook_id}/recipes/{recipe_id}/")
    Call<ResponseBody> deleteCookbook(@Header("Authorization") String token, @Path("cookbook_id") String cookbook_id, @Path("recipe_id") String recipe_id);

    // The part name carries the filename so the server receives the body as an uploaded file.
    @Multipart
    @POST("v3/user/photo/")
    Call<PhotoResponse> updatePhoto(@Header("Authorization") String authorization, @Part("fileName") String photoType, @Part("file\"; filename=\"image.png") RequestBody requestBody);

    /**
     * Uses the same segments as addToCookbook, but with String ids and a leading slash, so "5" and
     * "9" give "/v3/user/cookbooks/5/recipes/9/" from the host root.
     */
    @GET("/v3/user/cookbooks/{cookbook_id}/recipes/{recipe_id}/")
    @Headers("IgnoreCache: ignore")
    PagedCall<ResponseBody> checkRecipeInCookbook(@Header("Authorization") String authorization, @Path("cookbook_id") String cookbook_id, @Path("recipe_id") String recipe_id);

    @GET("/v3/user/like/")
    PagedCall<ListResponse<Recipe>> getLikeCookbooks(@Header("Authorization") String token, @QueryMap Map<String, Object> params);

    @DELETE("/v3/user/following/{var}/")
    Call<ResponseBody> deleteFollow(@Header("Authorization") String token, @Path("var") String uid);

    @GET("/v3/user/preferences/")
    @Headers("IgnoreCache: ignore")
    PagedCall<UserPreference> getNotificationSetting(@Header("Authorization") String authorization);

    @GET("/v3/user/transactions/")
    @Headers("IgnoreCache: ignore")
    PagedCall<ListResponse<Transaction>> getTransactions(@Header("Authorization") String authorization, @QueryMap Map<String, Object> params);

    @GET("/v3/user/purchases/")
    @Headers("IgnoreCache: ignore")
    PagedCall<PurchaseResult> getPurchases(@Header("Authorization") String authorization);

    @POST("/v3/user/preferences/")
    Call<ResponseBody> setNotificationSetting(@Header("Authorization") String authorization, @Body RequestBody requestBody);

    @GET("/v3/user/newsfeeds/")
    PagedCall<ListResponse<Newsfeed>> getNewsfeeds(@Header("Authorization") String token, @QueryMap Map<String, Object> params);

    @GET("/v3/user/premium_recipes/")
    @Headers("IgnoreCache: ignore")
    PagedCall<ListResponse<Recipe>> getPremiumRecipes(@Header("Authorization") String authorization, @QueryMap Map<String, Object> params);

    @GET("v3/user/")
    @Headers("IgnoreCache: ignore")
    PagedCall<User> getUserDetail(@Header("Authorization") String authorization, @QueryMap Map<String, Object> params);

    @POST("/v3/user/")
    Call<ResponseBody> updateUserDeviceToken(@Header("Authorization") String authorization, @Body RequestBody requestBody);

    @DELETE("v3/recipes/{id}/like/")
    Call<ResponseBody> deleteRecipeLike(@Header("Authorization") String authorization, @Path("id") int id);

    @POST("v3/recipes/{id}/like/")
    Call<ResponseBody> recipeLike(@Header("Authorization") String token, @Path("id") int recipeId);

    @GET("/v3/user/bundles/")
    @Headers("IgnoreCache: ignore")
    PagedCall<ListResponse<CookBook>> getBundles(@Header("Authorization") String authorization, @QueryMap Map<String, Object> params);

    /**
     * Pairs with deleteFollow: PUT adds and DELETE removes on the same path with the same uid
     * segment.
     */
    @PUT("/v3/user/following/{var}/")
    Call<ResponseBody> following(@Header("Authorization") String authorization, @Path("var") String uid);

    /**
     * unlockProduct, verifyPurchaseToken and getFreeCredits all post to one path. They differ only
     * in the body the caller builds and, for getFreeCredits, in reading the reply as
     * DailyFreeCredits instead of raw bytes.
     */
    @POST("/v3/user/transactions/")
    Call<ResponseBody> unlockProduct(@Header("Authorization") String authorization, @Body RequestBody requestBody);

    @POST("/v3/user/transactions/")
    Call<ResponseBody> verifyPurchaseToken(@Header("Authorization") String authorization, @Body RequestBody requestBody);

    @POST("/v3/user/transactions/")
    Call<DailyFreeCredits> getFreeCredits(@Header("Authorization") String authorization, @Body RequestBody requestBody);

}
