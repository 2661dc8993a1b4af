package com.dorrara.basiclibrary.mvp.presenter;

import com.dorrara.basiclibrary.BasicLibrary;
import com.dorrara.basiclibrary.bean.homedata.HomeData;
import com.dorrara.basiclibrary.bean.homedata.SearchResponse;
import com.dorrara.basiclibrary.bean.search.Candidates;
import com.dorrara.basiclibrary.bean.search.QuickSearch;
import com.dorrara.basiclibrary.event.MessageEvent;
import com.dorrara.basiclibrary.mvp.view.SearchResultListener;
import com.dorrara.basiclibrary.mvp.view.SearchSuggestionView;
import com.dorrara.basiclibrary.network.ApiObserver;
import com.dorrara.basiclibrary.network.api.rx.RxSearchAPI;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;

/**
 * Recipe search through RxSearchAPI: the quick-search tiles of the search hub (v3/quicksearch/),
 * the suggestions while typing (v3/search/terms/) and the pages of recipes matching a search
 * (v3/search/query). A search is a list of terms (keywords and filter tags), sent joined by
 * TERM_SEPARATOR in the "q" parameter with the partner and the paging.
 * <p>
 * The tiles and results go to a SearchResultListener, the suggestions to a SearchSuggestionView,
 * on the main thread. A 401 answer (the session's token was refused) is also posted as
 * MessageEvent TOKEN_FAILURE.
 */
public class SearchPresenter {

    /**
     * Separates the terms of a search in the "q" parameter.
     */
    public static final String TERM_SEPARATOR = ",";

    private final RxSearchAPI searchApi;
    private final SearchResultListener resultListener;
    private final SearchSuggestionView suggestionView;
    private final CompositeDisposable requests = new CompositeDisposable();

    public SearchPresenter(RxSearchAPI searchApi, SearchResultListener resultListener) {
        this.searchApi = searchApi;
        this.resultListener = resultListener;
        this.suggestionView = null;
    }

    public SearchPresenter(RxSearchAPI searchApi, SearchSuggestionView suggestionView) {
        this.searchApi = searchApi;
        this.resultListener = null;
        this.suggestionView = suggestionView;
    }

    /**
     * The quick-search tiles (a title, an image and the search term each), told once they came.
     * A failure shows none.
     */
    public void load() {
        subscribe(searchApi.getQuickSearchInfo(), new ApiObserver<List<QuickSearch>>() {
            @Override
            public void onNext(List<QuickSearch> quickSearches) {
                if (resultListener != null) {
                    resultListener.showQuickSearches(quickSearches == null ? new ArrayList<QuickSearch>() : quickSearches);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                checkToken(e);
            }
        });
    }

    /**
     * Up to count terms (ingredient names) that start with the text typed. An empty text asks
     * nothing and shows no suggestions; a failure shows none.
     */
    public void loadSuggestions(String keyword, int count) {
        if (keyword == null || keyword.trim().isEmpty()) {
            showSuggestions(new ArrayList<String>());
            return;
        }
        Map<String, Object> options = params();
        options.put("q", keyword.trim());
        options.put("page_size", count);
        subscribe(searchApi.getSearchTerms(options), new ApiObserver<Candidates>() {
            @Override
            public void onNext(Candidates candidates) {
                showSuggestions(suggestionsOf(candidates));
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                checkToken(e);
                showSuggestions(new ArrayList<String>());
            }
        });
    }

    /**
     * Page (from 1) of the recipes that match every term. An empty first page is showEmpty; a
     * page is showData with the number of all matches, followed by showNoMore when it is the
     * last one. A failure ends the list with showNoMore.
     */
    public void search(final int page, final int pageSize, List<String> terms) {
        Map<String, Object> options = params();
        options.put("q", join(terms));
        options.put("page", page);
        options.put("page_size", pageSize);
        subscribe(searchApi.getHomeSearch(options), new ApiObserver<SearchResponse>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onNext(SearchResponse response) {
                if (resultListener == null) {
                    return;
                }
                int found = response == null || response.response == null ? 0 : response.response.numFound;
                List<HomeData> docs = response == null || response.response == null || response.response.docs == null
                        ? new ArrayList<HomeData>() : response.response.docs;
                if (docs.isEmpty()) {
                    if (page <= 1) {
                        resultListener.showEmpty();
                    } else {
                        resultListener.showNoMore();
                    }
                    return;
                }
                resultListener.showData(docs, found);
                if ((page - 1) * pageSize + docs.size() >= found) {
                    resultListener.showNoMore();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                checkToken(e);
                if (resultListener != null) {
                    resultListener.showNoMore();
                }
            }
        });
    }

    /**
     * The screen stopped: the answers of requests still under way are dropped. The presenter
     * stays usable when the screen starts again.
     */
    public void detach() {
        requests.clear();
    }

    // ------------------------------------------------------------------ helpers

    private void showSuggestions(List<String> suggestions) {
        if (suggestionView != null) {
            suggestionView.showSuggestions(suggestions);
        }
    }

    /**
     * The terms of the answer: IngredientName lists each term followed by its number of recipes,
     * so only its texts are terms.
     */
    private static List<String> suggestionsOf(Candidates candidates) {
        List<String> suggestions = new ArrayList<>();
        if (candidates != null && candidates.terms != null && candidates.terms.IngredientName != null) {
            for (Object entry : candidates.terms.IngredientName) {
                if (entry instanceof String && !((String) entry).trim().isEmpty()) {
                    suggestions.add(((String) entry).trim());
                }
            }
        }
        return suggestions;
    }

    /**
     * The non-empty terms, trimmed, joined by TERM_SEPARATOR; "" for none.
     */
    private static String join(List<String> terms) {
        StringBuilder q = new StringBuilder();
        if (terms != null) {
            for (String term : terms) {
                if (term == null || term.trim().isEmpty()) {
                    continue;
                }
                if (q.length() > 0) {
                    q.append(TERM_SEPARATOR);
                }
                q.append(term.trim());
            }
        }
        return q.toString();
    }

    private static Map<String, Object> params() {
        Map<String, Object> options = new HashMap<>();
        String partner = BasicLibrary.getInstance().getPartnerId();
        if (partner != null && !partner.isEmpty()) {
            options.put("partner", partner);
        }
        return options;
    }

    private <T> void subscribe(Observable<T> observable, ApiObserver<T> observer) {
        requests.add(observer);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    private static void checkToken(Throwable e) {
        if (e instanceof HttpException && ((HttpException) e).code() == 401) {
            EventBus.getDefault().post(new MessageEvent(MessageEvent.TOKEN_FAILURE));
        }
    }
}
