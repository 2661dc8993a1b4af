package com.dorrara.basiclibrary.mvp.view;

import com.dorrara.basiclibrary.bean.search.QuickSearch;

import java.util.List;

/**
 * The screen a search presenter reports its results to, T being one result (a recipe as HomeData,
 * a Wiki, a UserItem). The screens name the same moments differently, each after its presenter:
 * SearchPresenter (recipes) tells showData/showEmpty/showNoMore and the quick searches,
 * WikiSearchPresenter onResults/onEmpty/onNoMore, UserSearchPresenter
 * onResultsLoaded/onEmpty/onNoMoreData. Screens implement the ones of the calls they make, so all
 * have empty defaults. Everything is told on the main thread.
 */
public interface SearchResultListener<T> {

    /**
     * The quick-search tiles of the search hub (SearchPresenter.load).
     */
    default void showQuickSearches(List<QuickSearch> quickSearches) {
    }

    /**
     * A page of recipe results; count is the number of all matches.
     */
    default void showData(List<T> results, int count) {
    }

    /**
     * The first page of recipe results is empty.
     */
    default void showEmpty() {
    }

    /**
     * The recipe results have no further page.
     */
    default void showNoMore() {
    }

    /**
     * A page of wiki results; totalResults is the number of all matches.
     */
    default void onResults(List<T> results, int totalResults) {
    }

    /**
     * The wiki results have no further page.
     */
    default void onNoMore() {
    }

    /**
     * A page of user results; total is the number of all matches.
     */
    default void onResultsLoaded(List<T> results, int total) {
    }

    /**
     * The user results have no further page.
     */
    default void onNoMoreData() {
    }

    /**
     * The first page of wiki or user results is empty.
     */
    default void onEmpty() {
    }
}
