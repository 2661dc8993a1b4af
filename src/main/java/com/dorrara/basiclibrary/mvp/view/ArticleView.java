package com.dorrara.basiclibrary.mvp.view;

import com.dorrara.basiclibrary.bean.article.Comment;
import com.dorrara.basiclibrary.bean.article.HomeArticles;
import com.dorrara.basiclibrary.bean.response.ListResponse;

/**
 * The screen an ArticlePresenter reports to about article lists and comments (the article feed,
 * an article's comments). Screens implement the methods of the calls they make, so all have empty
 * defaults. Everything is told on the main thread.
 */
public interface ArticleView {

    /**
     * A page of the article feed (ArticlePresenter.fetchArticles).
     */
    default void showArticles(ListResponse<HomeArticles> response) {
    }

    /**
     * A page of an article's comments (ArticlePresenter.loadComments); count is the article's
     * number of comments.
     */
    default void onCommentsLoaded(ListResponse<Comment> response) {
    }

    /**
     * A comment was posted: the comments should be read again from the first page.
     */
    default void onRefresh() {
    }

    /**
     * Posting or flagging a comment failed.
     */
    default void showUpdateError() {
    }

    /**
     * A page (of the feed or the comments) could not be had, e.g. a page past the last one.
     */
    default void onLoadFailed() {
    }
}
