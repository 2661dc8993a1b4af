/*
 * Wiki lookups and likes: a title search paged by page and page_size, a single entry by int id,
 * and a like that is added with POST and removed with DELETE on one path.
 */
package com.dorrara.dorrara.service.api;

import com.dorrara.dorrara.network.request.ApiRequest;
import com.dorrara.dorrara.data.network.ListResponse;
import com.dorrara.dorrara.data.wiki.Wiki;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface WikiAPI {

    /**
     * Retrofit leaves a null title out of the query, so the search is then sent with only page and
     * page_size.
     */
    @GET("/v3/wikis/")
    ApiRequest<ListResponse<Wiki>> getWikiSearch(@Header("Authorization") String authorization,
                                                 @Query("title") String title,
                                                 @Query("page") int page,
                                                 @Query("page_size") int pageSize);

    @GET("/v3/wikis/{id}/")
    ApiRequest<Wiki> getWiki(@Header("Authorization") String authorization, @Path("id") int id);

    /**
     * like and dislike return plain Call with the raw body. The caller runs them and checks the
     * response itself.
     */
    @POST("/v3/wikis/{id}/like/")
    Call<ResponseBody> like(@Header("Authorization") String authorization, @Path("id") int id);

    @DELETE("/v3/wikis/{id}/like/")
    Call<ResponseBody> dislike(@Header("Authorization") String authorization, @Path("id") int id);

}
