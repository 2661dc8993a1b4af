/*
 * Retrofit endpoints for wiki entries: fetch one by id, search or list, and like or unlike, as
 * RxJava observables. Overloads differ in whether an Authorization header is passed per call and,
 * for search, whether a title filter and page are sent.
 */
package com.dorrara.basiclibrary.network.api.rx;

import com.dorrara.basiclibrary.bean.response.ListResponse;
import com.dorrara.basiclibrary.bean.wiki.Wiki;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RxWikiAPI {
    @GET("/v3/wikis/{id}/")
    Observable<Response<Wiki>> getWiki(@Path("id") int id);

    @GET("/v3/wikis/{id}/")
    Observable<Response<Wiki>> getWiki(@Header("Authorization") String header, @Path("id") int id);

    @GET("/v3/wikis/")
    Observable<ListResponse<Wiki>> getWikiSearch(@Query("page_size") int pageSize);

    @GET("/v3/wikis/")
    Observable<Response<ListResponse<Wiki>>> getWikiSearch(@Query("title") String title, @Query("page") int page, @Query("page_size") int page_size);

    /**
     * Liking and unliking share this path and differ only by POST versus DELETE.
     */
    @POST("/v3/wikis/{id}/like/")
    Observable<Response<ResponseBody>> like(@Header("Authorization") String header, @Path("id") int id);

    @DELETE("/v3/wikis/{id}/like/")
    Observable<Response<ResponseBody>> dislike(@Header("Authorization") String header, @Path("id") int id);
}
