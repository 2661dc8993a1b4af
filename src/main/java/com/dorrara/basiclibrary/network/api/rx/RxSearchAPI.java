/*
 * Retrofit endpoints for search as RxJava observables: a quick-search list with no parameters, and
 * two queries whose parameters come wholly from caller-built maps.
 */
package com.dorrara.basiclibrary.network.api.rx;

import com.dorrara.basiclibrary.bean.homedata.SearchResponse;
import com.dorrara.basiclibrary.bean.search.Candidates;
import com.dorrara.basiclibrary.bean.search.QuickSearch;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * These emit the bare decoded body, so any non-2xx reply arrives through onError rather than as a
 * Response to inspect.
 */
public interface RxSearchAPI {
  // get quick search info from server
  @GET("/v3/quicksearch/")
  Observable<List<QuickSearch>> getQuickSearchInfo();

  // get search terms
  @GET("/v3/search/terms/")
  Observable<Candidates> getSearchTerms(
      @QueryMap Map<String, Object> options);

  // get home page searched recipes
  @GET("/v3/search/query")
  Observable<SearchResponse> getHomeSearch(
      @QueryMap Map<String, Object> options);

}
