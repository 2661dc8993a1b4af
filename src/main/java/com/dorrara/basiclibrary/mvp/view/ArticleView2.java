package com.dorrara.basiclibrary.mvp.view;

import com.dorrara.basiclibrary.bean.article.Article;
import com.dorrara.basiclibrary.bean.article.SameTagSection;
import com.dorrara.basiclibrary.bean.response.ListResponse;

/**
 * The article screen an ArticlePresenter reports to: the article, the answer of a like and the
 * pages of articles with the same tags. Everything is told on the main thread.
 */
public interface ArticleView2 {

    /**
     * The article arrived (ArticlePresenter.loadArticle).
     */
    void showArticle(Article article);

    /**
     * The article could not be loaded.
     */
    void onLoadFailed();

    /**
     * The server took the like (true) or its removal (false).
     */
    void onLikeResult(boolean result);

    /**
     * A page of same-tag articles (ArticlePresenter.loadSameTagArticles); next is empty on the
     * last page.
     */
    void onSameTagLoaded(ListResponse<SameTagSection> response);
}
