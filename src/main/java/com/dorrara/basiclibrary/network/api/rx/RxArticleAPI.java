/*
 * Declares article endpoints as RxJava Observables: paged article lists, one article, its comments
 * and suggestions, plus commenting, flagging and liking. Methods typed Observable<T> decode the
 * body and signal an error on a non-2xx status. Those typed Observable<Response<T>> emit the
 * Response for any status, so the caller must check it. No method sends an Authorization header.
 */
package com.dorrara.basiclibrary.network.api.rx;

import com.dorrara.basiclibrary.bean.article.Article;
import com.dorrara.basiclibrary.bean.article.Comment;
import com.dorrara.basiclibrary.bean.article.HomeArticles;
import com.dorrara.basiclibrary.bean.article.SameTagSection;
import com.dorrara.basiclibrary.bean.response.ListResponse;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RxArticleAPI {
    @GET("/v3/articles/")
    Observable<ListResponse<HomeArticles>> getAllArticles(@Query("page") int page,
                                                      @Query("page_size") int pageSize);

    @GET("/v3/articles/{article_id}/")
    Observable<Article> getArticle(@Path("article_id") int articleId);

    @GET("/v3/articles/{article_id}/comments/")
    Observable<ListResponse<Comment>> getComments(@Path("article_id") int articleId,
                                              @Query("page") int page,
                                              @Query("page_size") int pageSize);

    @GET("/v3/articles/{article_id}/suggestions/")
    Observable<ListResponse<SameTagSection>> getSuggestions(@Path("article_id") int articleId,
                                                        @Query("page") int page,
                                                        @Query("page_size") int pageSize);

    /**
     * Sends the same request as getSuggestions; only the wrapping differs. For example, a 404
     * reaches onNext here as a Response whose isSuccessful() is false, but it ends getSuggestions
     * with an HttpException.
     */
    @GET("/v3/articles/{article_id}/suggestions/")
    Observable<Response<ListResponse<SameTagSection>>> getArticleSuggestions(@Path("article_id") int articleId,
                                                                       @Query("page") int page,
                                                                       @Query("page_size") int pageSize);

    /**
     * Flag, like and unLike send no body; Retrofit supplies an empty one for the POST.
     */
    @POST("/v3/articles/{article_id}/comments/{comment_id}/flag/")
    Observable<Response<ResponseBody>> postCommentFlag(@Path("article_id") int articleId,
                                                            @Path("comment_id") int commentId);

    /**
     * A null comment drops the text field, leaving an empty form body.
     */
    @FormUrlEncoded
    @POST("/v3/articles/{article_id}/comments/")
    Observable<Response<ResponseBody>> postComment(@Path("article_id") int articleId,
                                         @Field("text") String comment);

    @POST("/v3/articles/{article_id}/like/")
    Observable<Response<ResponseBody>> like(@Path("article_id") int articleId);

    @DELETE("/v3/articles/{article_id}/like/")
    Observable<Response<ResponseBody>> unLike(@Path("article_id") int articleId);

}
