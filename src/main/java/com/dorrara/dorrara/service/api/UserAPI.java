/*
 * Account and personal-data calls for the signed-in user: token login, profile, password, photo,
 * preferences, newsfeed, purchases, transactions, cookbook membership and following. Every GET
 * returns ApiRequest. Every write except updateCookbook returns Retrofit's plain Call, which the
 * caller must execute or enqueue. The Authorization value is passed in on each call, including the
 * token requests.
 */
package com.dorrara.dorrara.service.api;

import com.dorrara.basiclibrary.bean.user.PhotoResponse;
import com.dorrara.basiclibrary.bean.user.User;
import com.dorrara.basiclibrary.bean.user.UserPreference;
import com.dorrara.dorrara.network.request.ApiRequest;
import com.dorrara.dorrara.data.market.DailyFreeCredits;
import com.dorrara.dorrara.data.market.PurchaseResult;
import com.dorrara.dorrara.data.market.Transaction;
import com.dorrara.dorrara.data.network.ListResponse;
import com.dorrara.dorrara.data.network.LoginResponse;
import com.dorrara.dorrara.data.notification.Newsfeed;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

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
     * The body is posted exactly as the caller built it, and the response is returned unparsed.
     */
    @POST("/v3/user/")
    Call<ResponseBody> updateUserDeviceToken(@Header("Authorization") String token,
                                   @Body RequestBody body);
    
    @GET("v3/user/")
    @Headers("IgnoreCache: ignore")
    ApiRequest<User> getUserDetail(@Header("Authorization") String authorization,
                                   @QueryMap Map<String, Object> options);

    /**
     * This call sends no body. The options travel as query parameters on the POST, and the token
     * path has no leading slash, so it resolves under the base URL's path.
     */
    @POST("o/token/")
    Call<LoginResponse> loginWithoutUser(@Header("Authorization") String token,
                                         @QueryMap Map<String, Object> options);

    /**
     * This posts to the same token path as loginWithoutUser, but as a multipart form built from
     * the supplied parts. Both replies are parsed into LoginResponse.
     */
    @Multipart
    @POST("o/token/")
    Call<LoginResponse> login(@Header("Authorization") String token,
                              @Part List<MultipartBody.Part> partList);

    @PUT("v3/user/password/")
    Call<ResponseBody> changePwd(@Header("Authorization") String authorization,
                       @Body RequestBody body);

    @GET("/v3/user/newsfeeds/")
    ApiRequest<ListResponse<Newsfeed>> getNewsfeeds(@Header("Authorization") String authorization,
                                                    @QueryMap Map<String, Object> options);

    @GET("/v3/user/preferences/")
    @Headers("IgnoreCache: ignore")
    ApiRequest<UserPreference> getNotificationSetting(@Header("Authorization") String authorization);

    /**
     * The second part name closes the quoted name and adds a filename. Retrofit therefore writes
     * the Content-Disposition header as form-data; name="file"; filename="image.png".
     */
    @Multipart
    @POST("v3/user/photo/")
    Call<PhotoResponse> updatePhoto(@Header("Authorization") String authorization,
                                    @Part("fileName") String key,
                                    @Part("file\"; filename=\"image.png") RequestBody file);

    /**
     * unlockProduct, getFreeCredits and verifyPurchaseToken all POST to this transactions path.
     * They differ only in the body the caller builds and in how the reply is read, and only
     * getFreeCredits parses its reply, into DailyFreeCredits.
     */
    @POST("/v3/user/transactions/")
    Call<ResponseBody> unlockProduct(@Header("Authorization") String authorization,
                           @Body RequestBody body);

    @POST("/v3/user/transactions/")
    Call<DailyFreeCredits> getFreeCredits(@Header("Authorization") String authorization, @Body  RequestBody body);

    @POST("/v3/user/transactions/")
    Call<ResponseBody> verifyPurchaseToken(@Header("Authorization") String authorization, @Body  RequestBody body);

    /**
     * Purchases are read as a single PurchaseResult, not as a paged list.
     */
    @GET("/v3/user/purchases/")
    @Headers("IgnoreCache: ignore")
    ApiRequest<PurchaseResult> getPurchases(@Header("Authorization") String authorization);

    /**
     * addToCookbook, checkRecipeInCookbook and the two-id deleteCookbook use this cookbook-recipe
     * path with PUT, GET and DELETE. Here the ids are ints; in the other two they are Strings. The
     * GET path has a leading slash, so under a base URL with its own path it resolves from the
     * host root, while the PUT and DELETE resolve under the base path.
     */
    @PUT("v3/user/cookbooks/{cookbook_id}/recipes/{recipe_id}/")
    Call<ResponseBody> addToCookbook(@Header("Authorization") String authorization,
                           @Path("cookbook_id") int cookbookId,
                           @Path("recipe_id") int recipeId);

    @GET("/v3/user/cookbooks/{cookbook_id}/recipes/{recipe_id}/")
    @Headers("IgnoreCache: ignore")
    ApiRequest<ResponseBody> checkRecipeInCookbook(@Header("Authorization") String authorization,
                                         @Path("cookbook_id") String cookbookId,
                                         @Path("recipe_id") String recipeId);

    /**
     * This overload takes one int id and deletes at the cookbook path. The next one takes two
     * String ids and deletes at the recipe-within-cookbook path.
     */
    @DELETE("v3/user/cookbooks/{var}/")
    Call<ResponseBody> deleteCookbook(@Header("Authorization") String authorization,
                            @Path("var") int cookbookId);

    @DELETE("v3/user/cookbooks/{cookbook_id}/recipes/{recipe_id}/")
    Call<ResponseBody> deleteCookbook(@Header("Authorization") String authorization,
                            @Path("cookbook_id") String cookbookId,
                            @Path("recipe_id") String recipeId);

    /**
     * updateCookbook is the only write here that returns ApiRequest instead of Call.
     */
    @PUT("v3/user/cookbooks/{var}/")
    ApiRequest<ResponseBody> updateCookbook(@Header("Authorization") String authorization,
                                    @Path("var") int cookbookId,
                                    @Body RequestBody body);

    /**
     * newCookbook POSTs to the cookbook path with a String segment, while updateCookbook PUTs with
     * an int. Retrofit percent-encodes the string before substituting it.
     */
    @POST("v3/user/cookbooks/{var}/")
    Call<ResponseBody> newCookbook(@Header("Authorization") String authorization,
                         @Path("var") String var,
                         @Body RequestBody body);

    /**
     * following and deleteFollow send PUT and DELETE to the same following path, with var filling
     * its last segment.
     */
    @PUT("/v3/user/following/{var}/")
    Call<ResponseBody> following(@Header("Authorization") String authorization,
                         @Path("var") String var);

    @DELETE("/v3/user/following/{var}/")
    Call<ResponseBody> deleteFollow(@Header("Authorization") String authorization,
                       @Path("var") String var);

    /**
     * Transactions are paged through the options map. This GET reads the path that the three POSTs
     * above write to.
     */
    @GET("/v3/user/transactions/")
    @Headers("IgnoreCache: ignore")
    ApiRequest<ListResponse<Transaction>> getTransactions(@Header("Authorization") String authorization,
                                                          @QueryMap Map<String, Object> options);

}
