/*
 * Declares Retrofit endpoints for wiki entries: fetch one by id, search by title with paging, and
 * like or unlike via POST and DELETE on the same "/v3/wikis/{id}/like/" path. Each call carries
 * the Authorization token per request, and a null title drops that query parameter.
 */
package com.dorrara.basiclibrary.network.api.call;

import com.dorrara.basiclibrary.bean.response.ListResponse;
import com.dorrara.basiclibrary.bean.wiki.Wiki;
import com.dorrara.basiclibrary.network.adapter.PagedCall;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface WikiAPI {

    @GET("/v3/wikis/{id}/")
    PagedCall<Wiki> getWiki(@Header("Authorization") String token, @Path("id") int wikiId);

    @GET("/v3/wikis/")
    PagedCall<ListResponse<Wiki>> getWikiSearch(@Header("Authorization") String token, @Query("title") String title, @Query("page") int page, @Query("page_size") int pageSize);

    @POST("/v3/wikis/{id}/like/")
    Call<ResponseBody> like(@Header("Authorization") String token, @Path("id") int wikiId);

    @DELETE("/v3/wikis/{id}/like/")
    Call<ResponseBody> dislike(@Header("Authorization") String token, @Path("id") int wikiId);

}
