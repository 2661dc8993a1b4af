package com.dorrara.basiclibrary.mvp.view;

import java.util.List;

/**
 * A screen that lists recipes page by page and may take recipes out of the list (a cookbook's
 * recipes), as UserSearchPresenter reports to it on the main thread.
 */
public interface RecipeListView<T> {

    /**
     * A page of recipes arrived; total is the list's whole size on the server.
     */
    void showRecipes(List<T> recipes, int total);

    /**
     * The first page is empty.
     */
    void showEmpty();

    /**
     * The last page has arrived.
     */
    void showNoMore();

    /**
     * The server took the recipe out of the cookbook.
     */
    void onRecipeRemoved(int cookbookId, int recipeId, boolean isSuccess);

    /**
     * The recipe could not be taken out of the cookbook.
     */
    void onRemoveFailed(int cookbookId, int recipeId, boolean isSuccess);
}
