package com.dorrara.basiclibrary.mvp.presenter;

import com.dorrara.basiclibrary.bean.article.Article;
import com.dorrara.basiclibrary.bean.article.Comment;
import com.dorrara.basiclibrary.bean.article.HomeArticles;
import com.dorrara.basiclibrary.bean.article.SameTagSection;
import com.dorrara.basiclibrary.bean.response.ListResponse;
import com.dorrara.basiclibrary.event.MessageEvent;
import com.dorrara.basiclibrary.mvp.view.ArticleView;
import com.dorrara.basiclibrary.mvp.view.ArticleView2;
import com.dorrara.basiclibrary.network.ApiObserver;
import com.dorrara.basiclibrary.network.api.rx.RxArticleAPI;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Articles through RxArticleAPI (v3/articles/...): the feed, an article with its likes and the
 * same-tag articles under it, and an article's comments. The feed and the comments are told to an
 * ArticleView, the article to an ArticleView2; results go to the view on the main thread.
 * <p>
 * The requests of one presenter go out one after the other, in the order they were made. A 401
 * answer (the session's token was refused) is also posted as MessageEvent TOKEN_FAILURE.
 */
public class ArticlePresenter {

    private final RxArticleAPI articleApi;
    private final ArticleView view;
    private final ArticleView2 view2;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final Scheduler requests = newRequestScheduler();

    public ArticlePresenter(RxArticleAPI articleApi, ArticleView view) {
        this.articleApi = articleApi;
        this.view = view;
        this.view2 = null;
    }

    public ArticlePresenter(RxArticleAPI articleApi, ArticleView2 view) {
        this.articleApi = articleApi;
        this.view = null;
        this.view2 = view;
    }

    // ------------------------------------------------------------------ the feed

    /**
     * One page (1-based) of the article feed, newest first.
     */
    public void fetchArticles(int page, int pageSize) {
        subscribe(articleApi.getAllArticles(page, pageSize), new ApiObserver<ListResponse<HomeArticles>>() {
            @Override
            public void onNext(ListResponse<HomeArticles> response) {
                if (response.results == null) {
                    response.results = new ArrayList<>();
                }
                if (view != null) {
                    view.showArticles(response);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                checkToken(e);
                if (view != null) {
                    view.onLoadFailed();
                }
            }
        });
    }

    // ------------------------------------------------------------------ one article

    public void loadArticle(int articleId) {
        subscribe(articleApi.getArticle(articleId), new ApiObserver<Article>() {
            @Override
            public void onNext(Article article) {
                if (view2 != null) {
                    view2.showArticle(article);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                checkToken(e);
                if (view2 != null) {
                    view2.onLoadFailed();
                }
            }
        });
    }

    /**
     * Likes the article, or removes the like when it is liked already (isLiked is the state
     * before the tap). The view is told the new state once the server took it.
     */
    public void like(int articleId, final boolean isLiked) {
        Observable<Response<ResponseBody>> call = isLiked ? articleApi.unLike(articleId) : articleApi.like(articleId);
        subscribe(call, new ApiObserver<Response<ResponseBody>>() {
            @Override
            public void onNext(Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (view2 != null) {
                        view2.onLikeResult(!isLiked);
                    }
                } else if (response.code() == 401) {
                    postTokenFailure();
                }
            }
        });
    }

    /**
     * One page (1-based) of the articles that share a tag with this one. A page that cannot be
     * had is told as an empty last page, so the screen stops asking.
     */
    public void loadSameTagArticles(int articleId, int page, int pageSize) {
        subscribe(articleApi.getArticleSuggestions(articleId, page, pageSize),
                new ApiObserver<Response<ListResponse<SameTagSection>>>() {
                    @Override
                    public void onNext(Response<ListResponse<SameTagSection>> response) {
                        ListResponse<SameTagSection> body = response.body();
                        if (!response.isSuccessful() || body == null) {
                            if (response.code() == 401) {
                                postTokenFailure();
                            }
                            body = new ListResponse<>();
                        }
                        if (body.results == null) {
                            body.results = new ArrayList<>();
                        }
                        if (view2 != null) {
                            view2.onSameTagLoaded(body);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ListResponse<SameTagSection> empty = new ListResponse<>();
                        empty.results = new ArrayList<>();
                        if (view2 != null) {
                            view2.onSameTagLoaded(empty);
                        }
                    }
                });
    }

    // ------------------------------------------------------------------ comments

    /**
     * One page (1-based) of the article's comments, newest first.
     */
    public void loadComments(int articleId, int page, int pageSize) {
        subscribe(articleApi.getComments(articleId, page, pageSize), new ApiObserver<ListResponse<Comment>>() {
            @Override
            public void onNext(ListResponse<Comment> response) {
                if (response.results == null) {
                    response.results = new ArrayList<>();
                }
                if (view != null) {
                    view.onCommentsLoaded(response);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                checkToken(e);
                if (view != null) {
                    view.onLoadFailed();
                }
            }
        });
    }

    /**
     * Posts a comment; once the server took it the view reads the comments again.
     */
    public void postComment(int articleId, String text) {
        subscribe(articleApi.postComment(articleId, text), new UpdateObserver() {
            @Override
            void onUpdated() {
                if (view != null) {
                    view.onRefresh();
                }
            }
        });
    }

    /**
     * Flags a comment as inappropriate.
     */
    public void flagComment(int articleId, int commentId) {
        subscribe(articleApi.postCommentFlag(articleId, commentId), new UpdateObserver());
    }

    /**
     * Drops the answers of the requests under way. The presenter stays usable.
     */
    public void detach() {
        disposables.clear();
    }

    // ------------------------------------------------------------------ helpers

    private static Scheduler newRequestScheduler() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        return Schedulers.from(executor);
    }

    private <T> void subscribe(Observable<T> observable, ApiObserver<T> observer) {
        disposables.add(observer);
        observable.subscribeOn(requests)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    private static void checkToken(Throwable e) {
        if (e instanceof HttpException && ((HttpException) e).code() == 401) {
            postTokenFailure();
        }
    }

    private static void postTokenFailure() {
        EventBus.getDefault().post(new MessageEvent(MessageEvent.TOKEN_FAILURE));
    }

    /**
     * A comment write: a failed one shows the view's update error.
     */
    private class UpdateObserver extends ApiObserver<Response<ResponseBody>> {

        void onUpdated() {
        }

        @Override
        public void onNext(Response<ResponseBody> response) {
            if (response.isSuccessful()) {
                onUpdated();
            } else {
                if (response.code() == 401) {
                    postTokenFailure();
                }
                if (view != null) {
                    view.showUpdateError();
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            if (view != null) {
                view.showUpdateError();
            }
        }
    }
}
