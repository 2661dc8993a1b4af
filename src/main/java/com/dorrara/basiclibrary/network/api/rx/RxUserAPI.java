/*
 * Retrofit interface for the signed-in user's account, covering token requests, profile, follows,
 * appliances, cookbooks, preferences, purchases and photo upload, each returned as an RxJava
 * Observable. Calls typed Observable<Response<T>> emit every HTTP reply, error statuses included,
 * so callers check isSuccessful, while those typed with the bare body fail through onError on
 * non-2xx replies. Paths starting with a slash resolve from the host root and those without, like
 * v3/user/ and o/token/, resolve against the base URL's path, so both only meet when that path is
 * empty.
 */
package com.dorrara.basiclibrary.network.api.rx;

import com.dorrara.basiclibrary.bean.Appliances.Appliances;
import com.dorrara.basiclibrary.bean.authorization.LoginResponse;
import com.dorrara.basiclibrary.bean.cookbook.CookBook;
import com.dorrara.basiclibrary.bean.cookbook.CookBookDetail;
import com.dorrara.basiclibrary.bean.cookbook.Recipe;
import com.dorrara.basiclibrary.bean.market.DailyFreeCredits;
import com.dorrara.basiclibrary.bean.market.PurchaseResult;
import com.dorrara.basiclibrary.bean.market.Transaction;
import com.dorrara.dorrara.data.notification.Newsfeed;
import com.dorrara.basiclibrary.bean.response.ListResponse;
import com.dorrara.basiclibrary.bean.response.ObjectResponse;
import com.dorrara.basiclibrary.bean.user.LikeRecipe;
import com.dorrara.basiclibrary.bean.user.PhotoResponse;
import com.dorrara.basiclibrary.bean.user.User;
import com.dorrara.basiclibrary.bean.user.UserPreference;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface RxUserAPI {

  @GET("v3/user/")
  Observable<User> getUserDetail(@Query("partner") String partner);

  /**
   * The partner string is URL-encoded into the path; the no-argument overload below hits the bare
   * collection path with no filters.
   */
  @GET("/v3/user/appliance_connections/{partner}/")
  Observable<List<Appliances>> getApplianceConnections(
      @Path("partner") String partner, @QueryMap Map<String, Object> options);

  @GET("/v3/user/appliance_connections/")
  Observable<List<Appliances>> getApplianceConnections();

  /**
   * Removes the connection for one partner; the options travel as query parameters, since this
   * DELETE has no body.
   */
  @DELETE("/v3/user/appliance_connections/{partner}/")
  Observable<List<Appliances>> deleteApplianceConnections(
      @Path("partner") String partner, @QueryMap Map<String, Object> options);

  @DELETE("/v3/user/appliance_connections/")
  Observable<List<Appliances>> deleteApplianceConnections();

  // delete Follow by id
  @DELETE("/v3/user/following/{var}/")
  Observable<Response<ResponseBody>> deleteFollow(
      @Path("var") String or);

  // add user to follow
  @PUT("/v3/user/following/{var}/")
  Observable<Response<ResponseBody>> following(
      @Path("var") String var);

  // get all user's appliances
  @GET("/v3/user/appliances/")
  Observable<List<Appliances>> getAppliances(
      @QueryMap Map<String, Object> options);

  // get all Bundles extend
  @GET("/v3/user/bundles/")
  Observable<Response<ListResponse<CookBook>>> getBundles(
      @QueryMap Map<String, Object> options);

  // ----------------- Login ----------------

  // Socail login / email login
  @FormUrlEncoded
  @POST("o/token/")
  Observable<LoginResponse> login(
      @Header("Authorization") String header,
      @Field("username") String name,
      @Field("password") String pwd,
      @Field("partner") String partner,
      @Field("grant_type") String grant);

  /**
   * The first parameter, despite its name, fills the Authorization header, while partner1 becomes
   * the partner form field; a null field is left out of the form.
   */
  @FormUrlEncoded
  @POST("o/token/")
  Observable<LoginResponse> loginWithoutUser(
      @Header("Authorization") String partner,
      @Field("grant_type") String grant,
      @Field("partner") String partner1);

  @POST("o/token/")
  @Deprecated
  Observable<LoginResponse> loginWithoutUser(
      @Header("Authorization") String authorization, @QueryMap Map<String, Object> options);

  /**
   * The refresh-token grant sends client_id and client_secret as form fields and has no
   * Authorization header, unlike the other token calls.
   */
  @FormUrlEncoded
  @POST("o/token/")
  Observable<LoginResponse> loginWithRefreshToken(
      @Field("grant_type") String grant,
      @Field("refresh_token") String token,
      @Field("client_id") String id,
      @Field("client_secret") String secret);

  //Get CookBooks
  @GET("v3/user/cookbooks/")
  Observable<ListResponse<CookBook>> getCookBooks(
      @QueryMap Map<String, Object> options);

  //Get Recipes In CookBook
  @GET("/v3/user/cookbooks/{cookbook_id}/")
  Observable<Response<ObjectResponse<CookBookDetail>>> getRecipesInCookBook(
      @Path("cookbook_id") int cookbook_id,
      @QueryMap Map<String, Object> options);

  //Create CookBook
  @POST("/v3/user/cookbooks/")
  Observable<Response<ResponseBody>> createCookBook(
      @Body RequestBody body);

  // Register a new account
  @Multipart
  @POST("/v3/registration/")
  Observable<Response<ResponseBody>> registration(@Header("Authorization") String header,
                               @Part List<MultipartBody.Part> parts);

  //Get user's liked recipes
  @GET("/v3/user/like/")
  Observable<ListResponse<LikeRecipe>> getLikeRecipe(
      @QueryMap Map<String, Object> options);

  // get follow's post
  @GET("/v3/user/newsfeeds/")
  Observable<Response<ListResponse<Newsfeed>>> getNewsfeeds(
      @QueryMap Map<String, Object> options);

  // get premium list
  @GET("/v3/user/premium_recipes/")
  Observable<ListResponse<Recipe>> getPremiumRecipes(
      @QueryMap Map<String, Object> options);

  //update userinfo
  @POST("v3/user/")
  Observable<Response<ResponseBody>> updateUser(
      @Body RequestBody body);

  // change password

  @PUT("v3/user/password/")
  Observable<Response<ResponseBody>> changePwd(@Body RequestBody body);

  //Add recipe to cookbook
  @PUT("/v3/user/cookbooks/{cookbook_id}/recipes/{recipe_id}/")
  Observable<Response<ResponseBody>> addRecipeToCookbook(
      @Path("cookbook_id") int cookbook_id,
      @Path("recipe_id") int recipe_id
  );

  /**
   * Sends exactly the same request as setPreferences below; only the name differs.
   */
  @Deprecated
  @POST("/v3/user/preferences/")
  Observable<Response<ResponseBody>> setNotificationSetting(
      @Body RequestBody body);

  @POST("/v3/user/preferences/")
  Observable<Response<ResponseBody>> setPreferences(
      @Body RequestBody body);

  /**
   * The Authorization value is passed per call rather than fixed on the interface, so the caller
   * picks which credential each request carries.
   */
  @GET("/v3/user/transactions/")
  Observable<Response<ListResponse<Transaction>>> getTransactions(
      @Header("Authorization") String deviceIos,
      @QueryMap Map<String, Object> options);

    /**
     * Identical to getPreferences, both decoding the reply as UserPreference.
     */
    @Deprecated
    @GET("/v3/user/preferences/")
    Observable<Response<UserPreference>> getNotificationSetting();

    @GET("/v3/user/preferences/")
    Observable<Response<UserPreference>> getPreferences();

  /**
   * unlockProduct, verifyPurchaseToken and getFreeCredits all POST to the same transactions path;
   * they differ only in the body the caller builds and the decoded type, with getFreeCredits
   * reading DailyFreeCredits.
   */
  @POST("/v3/user/transactions/")
  Observable<Response<ResponseBody>> unlockProduct(
          @Header("Authorization") String deviceIos,
          @Body RequestBody body);

  @POST("/v3/user/transactions/")
  Observable<Response<ResponseBody>> verifyPurchaseToken(
          @Header("Authorization") String deviceAndroid,
          @Body RequestBody body);



  /**
   * Posts to the same user resource as updateUser, but the leading slash makes it resolve from the
   * host root instead of the base path.
   */
  @POST("/v3/user/")
  Observable<Response<ResponseBody>> updateUserDeviceToken(
          @Body RequestBody body);

  // daily credits
  @POST("/v3/user/transactions/")
  Observable<Response<DailyFreeCredits>> getFreeCredits(
          @Header("Authorization") String deviceAndroid,
          @Body RequestBody body);


  @GET("v3/user/myrecipes/")
  Observable<Response<ListResponse<Recipe>>> getMyRecipes(
      @Header("Authorization") String header,
      @QueryMap Map<String, Object> options
  );


  @Multipart
  @POST("v3/user/photo/")
  Observable<Response<PhotoResponse>> updatePhoto(
      @Part("fileName") String name,
      @Part("file\"; filename=\"image.png") RequestBody requestBody);

  @GET("/v3/user/purchases/")
  Observable<Response<PurchaseResult>> getPurchases(
      @Header("Authorization") String header
  );
  /**
   * Delete and update take the cookbook id as an int, whereas newCookbook and
   * checkRecipeInCookbook take ids as strings; both end up as path text.
   */
  @DELETE("v3/user/cookbooks/{var}/")
  Observable<Response<ResponseBody>> deleteCookbook(@Path("var") int bookId);

  @PUT("v3/user/cookbooks/{var}/")
  Observable<Response<ResponseBody>> updateCookbook(@Path("var") int bookId, @Body RequestBody body);

  @GET("/v3/user/cookbooks/{cookbook_id}/recipes/{recipe_id}/")
  Observable<Response<ResponseBody>> checkRecipeInCookbook(
      @Header("Authorization") String header,
      @Path("cookbook_id") String cookBookId,
      @Path("recipe_id") String addedId);

  /**
   * POSTs to one cookbook id, unlike createCookBook which posts to the collection; the String id
   * is URL-encoded into the path.
   */
  @POST("v3/user/cookbooks/{var}/")
  Observable<Response<ResponseBody>> newCookbook(@Header("Authorization") String header, @Path("var") String id, @Body RequestBody body);

  /**
   * Reverse of addRecipeToCookbook: same path, DELETE instead of PUT.
   */
  @DELETE("/v3/user/cookbooks/{cookbook_id}/recipes/{recipe_id}/")
  Observable<Response<ResponseBody>> deleteRecipeFromCookbook(
      @Path("cookbook_id") int cookbook_id,
      @Path("recipe_id") int recipe_id
  );



}
