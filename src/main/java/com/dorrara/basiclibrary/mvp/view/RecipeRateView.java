package com.dorrara.basiclibrary.mvp.view;

import com.dorrara.basiclibrary.bean.recipe.UserComment;
import com.dorrara.basiclibrary.bean.response.ListResponse;

/**
 * A screen a RecipeRatePresenter reports to: the comment list of a recipe, or the rate screen
 * after cooking. Every callback runs on the main thread. The list callbacks have empty defaults, as
 * the rate screen only posts.
 */
public interface RecipeRateView {

    /**
     * A page of comments arrived. total is the number of comments of the recipe, lastPage tells
     * that no page follows.
     */
    void onCommentsLoaded(ListResponse<UserComment> response, int total, boolean lastPage);

    /**
     * A posted comment came back: posted is false when the server refused it or no answer came
     * (comment is then null).
     */
    void onCommentPosted(UserComment comment, boolean posted);

    /**
     * A comment was changed.
     */
    default void onCommentUpdated(UserComment comment, boolean isSwallow) {
    }

    /**
     * A comment arrived.
     */
    default void onCommentReceived(UserComment comment) {
    }

    /**
     * The user's own comment was deleted.
     */
    default void onCommentDeleted(UserComment comment) {
    }

    /**
     * A report of the comment was taken (flagged true) or refused (false).
     */
    default void onCommentFlagged(UserComment comment, boolean flagged) {
    }
}
