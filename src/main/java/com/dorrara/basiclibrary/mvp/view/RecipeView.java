package com.dorrara.basiclibrary.mvp.view;

import com.dorrara.basiclibrary.bean.recipe.Recipe;

/**
 * The screen a RecipePresenter reports to (the recipe preview).
 */
public interface RecipeView {

    /**
     * The recipe detail arrived (on the main thread).
     */
    void onRecipeLoaded(Recipe recipe);

    /**
     * The server took the like (isUnFaved false) or its removal (isUnFaved true).
     */
    void onFavoriteSuccess(int recipeId, boolean isUnFaved);

    /**
     * The like or its removal failed; e is the HTTP or network error.
     */
    void onFavoriteError(int recipeId, boolean isUnFaved, Throwable e);

    /**
     * The server refused the session's token (401).
     */
    void onTokenInvalid();
}
