/*
 * Reads about any user by id: their cookbooks, liked and own recipes, profile, a single cookbook's
 * detail, and a user search. Every method returns the PagedCall type from the basiclibrary adapter
 * package. Recipe here is the cookbook bean's Recipe, not the one RecipeAPI returns.
 */
package com.dorrara.dorrara.service.api;

import com.dorrara.basiclibrary.bean.cookbook.CookBook;
import com.dorrara.basiclibrary.bean.cookbook.CookBookDetail;
import com.dorrara.basiclibrary.bean.cookbook.Recipe;
import com.dorrara.basiclibrary.bean.response.ListResponse;
import com.dorrara.basiclibrary.bean.response.ObjectResponse;
import com.dorrara.basiclibrary.bean.user.User;
import com.dorrara.basiclibrary.network.adapter.PagedCall;
import com.dorrara.dorrara.data.user.UserItem;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface UsersAPI {

    /**
     * The options become query parameters, and userId is written in decimal into the path.
     */
    @GET("/v3/users/{userid}/cookbooks/")
    @Headers("IgnoreCache: ignore")
    PagedCall<ListResponse<CookBook>> getUsersCookBooks(@Header("Authorization") String authorization,
                                                        @Path("userid") int userId,
                                                        @QueryMap Map<String, Object> options);

    /**
     * Returns Recipe entries from the user's like path, paged through the options map.
     */
    @GET("/v3/users/{userid}/like/")
    @Headers("IgnoreCache: ignore")
    PagedCall<ListResponse<Recipe>> getLikeCookbooks(@Header("Authorization") String authorization,
                                                     @Path("userid") int userId,
                                                     @QueryMap Map<String, Object> options);

    @GET("/v3/users/{userid}/myrecipes/")
    @Headers("IgnoreCache: ignore")
    PagedCall<ListResponse<Recipe>> getMyRecipes(@Header("Authorization") String authorization,
                                                 @Path("userid") int userId,
                                                 @QueryMap Map<String, Object> options);

    /**
     * id is a String here, while the other per-user paths take an int. Retrofit percent-encodes it
     * before substitution.
     */
    @GET("v3/users/{id}/")
    @Headers("IgnoreCache: ignore")
    PagedCall<User> getUsersProfile(@Header("Authorization") String authorization,
                                    @Path("id") String id,
                                    @QueryMap Map<String, Object> options);

    /**
     * Both path segments take Strings, so the caller passes the user and cookbook ids already in
     * text form.
     */
    @GET("/v3/users/{userid}/cookbooks/{var}/")
    @Headers("IgnoreCache: ignore")
    PagedCall<ObjectResponse<CookBookDetail>> getCookbookDetail(@Header("Authorization") String authorization,
                                                                @Path("userid") String userid,
                                                                @Path("var") String var,
                                                                @QueryMap Map<String, Object> options);

    /**
     * This overload sends only page and page_size. Unlike the other methods in this interface,
     * neither search overload adds IgnoreCache.
     */
    @GET("v3/users/")
    PagedCall<ListResponse<UserItem>> getUsersBySearch(@Header("Authorization") String authorization,
                                                       @Query("page") int page,
                                                       @Query("page_size") int pageSize);

    /**
     * Query parameters follow parameter order, so (auth, "cake", 2, 20) yields
     * v3/users/?name=cake&page=2&page_size=20. A null value makes Retrofit omit name, which gives
     * the same request as the overload above.
     */
    @GET("v3/users/")
    PagedCall<ListResponse<UserItem>> getUsersBySearch(@Header("Authorization") String authorization,
                                                       @Query("name") String value,
                                                       @Query("page") int page,
                                                       @Query("page_size") int pageSize);

}
