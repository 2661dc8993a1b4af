/*
 * Declares a Retrofit service for articles: listing them by page, fetching one article, its
 * comments and same-tag suggestions, liking and unliking, posting a comment and flagging a
 * comment. Each method takes the Authorization header value per call and fills {article_id} and
 * {comment_id} from int arguments, so the interface holds no state and Retrofit builds its
 * implementation. Read methods return PagedCall typed to beans, while write methods return a raw
 * Call<ResponseBody> and leave the body unparsed.
 */
package com.dorrara.basiclibrary.network.api.call;

import com.dorrara.basiclibrary.bean.article.Article;
import com.dorrara.basiclibrary.bean.article.Comment;
import com.dorrara.basiclibrary.bean.article.HomeArticles;
import com.dorrara.basiclibrary.bean.article.SameTagSection;
import com.dorrara.basiclibrary.bean.response.ListResponse;
import com.dorrara.basiclibrary.network.adapter.PagedCall;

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
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ArticlesAPI {
    //获取多篇文章列表 Querystring
    @GET("/v3/articles/")
    PagedCall<ListResponse<HomeArticles>> getAllArticles(@Header("Authorization") String key,
                                                         @Query("page") int page,
                                                         @Query("page_size") int pageSize);

    //获取文章 Path
    @GET("/v3/articles/{article_id}/")
    @Headers({"IgnoreCache: ignore"})
    PagedCall<Article> getArticle(@Header("Authorization") String key,
                                  @Path("article_id") int articleId);

    // 获取文章评论 Path Querystring
    @GET("/v3/articles/{article_id}/comments/")
    @Headers({"IgnoreCache: ignore"})
    PagedCall<ListResponse<Comment>> getComments(@Header("Authorization") String key,
                                                 @Path("article_id") int articleId,
                                                 @QueryMap Map<String, Object> options);

    //获取相关文章推荐 Path Querystring
    @GET("/v3/articles/{article_id}/suggestions/")
    PagedCall<ListResponse<SameTagSection>> getSuggestions(@Header("Authorization") String key,
                                                          @Path("article_id") int articleId,
                                                          @QueryMap Map<String, Object> options);


    //点赞文章 Path
    @POST("/v3/articles/{article_id}/like/")
    Call<ResponseBody> like(@Header("Authorization") String key,
                          @Path("article_id") int articleId);

    //取消点赞文章 Path
    @DELETE("/v3/articles/{article_id}/like/")
    Call<ResponseBody> unLike(@Header("Authorization") String key,
                            @Path("article_id") int articleId);

    //发表评论 Path Body
    @POST("/v3/articles/{article_id}/comments/")
    Call<ResponseBody> postComment(@Header("Authorization") String key,
                                 @Path("article_id") int articleId,
                                 @Body RequestBody body);


    // 发表多媒体评论
    @Multipart
    @POST("/v3/articles/{article_id}/comments/")
    Call<ResponseBody> postComment(@Header("Authorization") String key,
                         @Path("article_id") int articleId,
                         @Part List<MultipartBody.Part> parts);

    //标记不当评论 Path
    @POST("/v3/articles/{article_id}/comments/{comment_id}/flag/")
    Call<ResponseBody> postCommentFlag(@Header("Authorization") String key,
                                  @Path("article_id") int articleId,
                                  @Path("comment_id") int commentId);

}
