/*
 * Retrofit endpoints for other users' data, mostly addressed by int user id: followers, following,
 * likes, recipes, cookbooks, profiles and name search, plus removing a recipe from a cookbook,
 * each an RxJava Observable. Paging goes either as explicit page and page_size query values or
 * inside a caller-built options map. Every call but getUsersByName wraps the body in Response, so
 * error statuses reach onNext; getUsersByName emits the bare body and signals non-2xx through
 * onError.
 */
package com.dorrara.basiclibrary.network.api.rx;

import com.dorrara.basiclibrary.bean.cookbook.CookBook;
import com.dorrara.basiclibrary.bean.cookbook.CookBookDetail;
import com.dorrara.basiclibrary.bean.cookbook.Recipe;
import com.dorrara.basiclibrary.bean.cookbook.SpecialCookBook;
import com.dorrara.basiclibrary.bean.response.ListResponse;
import com.dorrara.basiclibrary.bean.response.ObjectResponse;
import com.dorrara.basiclibrary.bean.user.User;
import com.dorrara.basiclibrary.bean.user.UserItem;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface RxUsersAPI {

    /**
     * Removes a recipe from a cookbook under an explicit user id, the /users/ counterpart of
     * deleteRecipeFromCookbook in RxUserAPI, which takes no user id.
     */
    @DELETE("/v3/users/{userid}/cookbooks/{cookbook_id}/recipes/{recipe_id}/")
    Observable<Response<ResponseBody>> deleteRecipeFromCoobook(
            @Path("userid") int userId,
            @Path("cookbook_id") int cookbook_id,
            @Path("recipe_id") int recipe_id
    );

    @GET("/v3/users/{userid}/followers/")
    Observable<Response<ListResponse<User>>> getFollowers(
            @Path("userid") int userid,
            @Query("page") int page,
            @Query("page_size") int page_size);

    @GET("/v3/users/{userid}/following/")
    Observable<Response<ListResponse<User>>> getFollowing(
            @Path("userid") int userid,
            @Query("page") int page,
            @Query("page_size") int page_size);

    /**
     * Unlike its neighbours, this lists under /v3/user/ and selects by a token query value instead
     * of a user id path segment.
     */
    @GET("/v3/user/icon_share_facebook/friends/")
    Observable<Response<ListResponse<User>>> getFriends(
            @Query("token") String token,
            @Query("page") int page,
            @Query("page_size") int page_size);

    @GET("/v3/users/{userid}/like/")
    Observable<Response<ListResponse<Recipe>>> getLikeCookbooks(@Path("userid") int userid, @QueryMap Map<String, Object> options);

    /**
     * The static header IgnoreCache: ignore is sent with every call of this method and with no
     * other method here.
     */
    @GET("/v3/users/{userid}/myrecipes/")
    @Headers("IgnoreCache: ignore")
    Observable<Response<ListResponse<Recipe>>> getMyRecipes(@Path("userid") int userid, @QueryMap Map<String, Object> options);

    @GET("/v3/users/{userid}/cookbooks/special/")
    Observable<Response<List<SpecialCookBook>>> getUsersSpecial(@Path("userid") int userid, @QueryMap Map<String, Object> options);

    @GET("/v3/users/{userid}/cookbooks/{var}/")
    Observable<Response<ObjectResponse<CookBookDetail>>>  getRecipesInCookBook(
            @Path("userid") int userid,
            @Path("var") int book_id,
            @QueryMap Map<String, Object> options);

    @GET("/v3/users/{userid}/cookbooks/")
    Observable<Response<ListResponse<CookBook>>> getUsersCookBooks(@Path("userid") int userid, @QueryMap Map<String, Object> options);


    @GET("v3/users/")
    Observable<ListResponse<UserItem>> getUsersByName(@Query("name") String name, @Query("page") int page, @Query("page_size") int page_size);

    @GET("v3/users/{id}/")
    Observable<Response<User>> getUsersProfile(@Path("id") String id);

    /**
     * A null name is dropped from the query, which then makes the same request as the overload
     * below that sends only page values.
     */
    @GET ("v3/users/")
    Observable<Response<ListResponse<UserItem>>> getUsersBySearch(@Query("name") String name, @Query("page") int page, @Query("page_size") int page_size);

    @GET ("v3/users/")
    Observable<Response<ListResponse<UserItem>>> getUsersBySearch(@Query("page") int page, @Query("page_size") int page_size);

}
