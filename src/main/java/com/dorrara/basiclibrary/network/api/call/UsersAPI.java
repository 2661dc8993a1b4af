/*
 * Declares Retrofit endpoints that read other users' data by id: profile, special and regular
 * cookbooks, one cookbook's detail, their recipes and likes, followers and following, plus friend
 * lookup and name search. Every method returns PagedCall and takes the Authorization token per
 * request. Paging goes either inside a query map or as explicit page and page_size ints. The ints
 * are always sent, while a null String query is omitted by Retrofit.
 */
package com.dorrara.basiclibrary.network.api.call;

import com.dorrara.basiclibrary.bean.cookbook.CookBook;
import com.dorrara.basiclibrary.bean.cookbook.CookBookDetail;
import com.dorrara.basiclibrary.bean.cookbook.SpecialCookBook;
import com.dorrara.basiclibrary.bean.recipe.Recipe;
import com.dorrara.basiclibrary.bean.response.ListResponse;
import com.dorrara.basiclibrary.bean.response.ObjectResponse;
import com.dorrara.basiclibrary.bean.user.User;
import com.dorrara.basiclibrary.bean.user.UserItem;
import com.dorrara.basiclibrary.network.adapter.PagedCall;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface UsersAPI {

    /**
     * The path has no leading slash, so it resolves under the base URL's path, unlike the
     * "/v3/users/..." methods below.
     */
    @GET("v3/users/{id}/")
    @Headers("IgnoreCache: ignore")
    PagedCall<User> getUsersProfile(@Header("Authorization") String token, @Path("id") String id, @QueryMap Map<String, Object> params);

    @GET("/v3/users/{userid}/cookbooks/special/")
    @Headers("IgnoreCache: ignore")
    PagedCall<List<SpecialCookBook>> getUsersSpecial(@Header("Authorization") String authorization, @Path("userid") int userId,
                                                     @QueryMap Map<String, Object> params);

    @GET("/v3/users/{userid}/cookbooks/")
    @Headers("IgnoreCache: ignore")
    PagedCall<ListResponse<CookBook>> getUsersCookBooks(@Header("Authorization") String authorization, @Path("userid") int userId,
                                                        @QueryMap Map<String, Object> params);

    /**
     * Both path values are Strings here, while sibling methods take an int user id. For example,
     * user "3" and cookbook "8" give "/v3/users/3/cookbooks/8/".
     */
    @GET("/v3/users/{userid}/cookbooks/{var}/")
    @Headers("IgnoreCache: ignore")
    PagedCall<ObjectResponse<CookBookDetail>> getCookbookDetail(@Header("Authorization") String authorization, @Path("userid") String userId, @Path("var") String cookbook_id, @QueryMap Map<String, Object> params);

    @GET("/v3/users/{userid}/myrecipes/")
    @Headers("IgnoreCache: ignore")
    PagedCall<ListResponse<Recipe>> getMyRecipes(@Header("Authorization") String token, @Path("userid") int userId, @QueryMap Map<String, Object> params);

    @GET("/v3/users/{userid}/like/")
    @Headers("IgnoreCache: ignore")
    PagedCall<ListResponse<Recipe>> getLikeCookbooks(@Header("Authorization") String token, @Path("userid") int userId, @QueryMap Map<String, Object> params);

    @GET("/v3/users/{userid}/followers/")
    @Headers("IgnoreCache: ignore")
    PagedCall<ListResponse<User>> getFollowers(@Header("Authorization") String token, @Path("userid") int userId, @Query("page") int page, @Query("page_size") int pageSize);

    @GET("/v3/users/{userid}/following/")
    @Headers("IgnoreCache: ignore")
    PagedCall<ListResponse<User>> getFollowing(@Header("Authorization") String token, @Path("userid") int userId, @Query("page") int page, @Query("page_size") int pageSize);

    /**
     * fb_token is sent as the "token" query parameter, separate from the Authorization header, and
     * is omitted if null.
     */
    @GET("/v3/user/icon_share_facebook/friends/")
    PagedCall<ListResponse<User>> getFriends(@Header("Authorization") String token, @Query("token") String fb_token, @Query("page") int page, @Query("page_size") int pageSize);

    /**
     * The two getUsersBySearch overloads differ only in the name filter. Passing null as name here
     * produces the same request as the three-argument form.
     */
    @GET("v3/users/")
    PagedCall<ListResponse<UserItem>> getUsersBySearch(@Header("Authorization") String token, @Query("name") String name, @Query("page") int page, @Query("page_size") int pageSize);

    @GET("v3/users/")
    PagedCall<ListResponse<UserItem>> getUsersBySearch(@Header("Authorization") String token, @Query("page") int page, @Query("page_size") int pageSize);

}
