package com.dorrara.basiclibrary.mvp.view;

import java.util.List;

/**
 * The search box that SearchPresenter.loadSuggestions tells its suggestions to, on the main
 * thread.
 */
public interface SearchSuggestionView {

    /**
     * The suggestions for the text asked about; empty when there are none or the request failed,
     * so the box can ask again.
     */
    void showSuggestions(List<String> suggestions);
}
