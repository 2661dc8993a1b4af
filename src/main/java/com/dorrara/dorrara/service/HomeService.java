package com.dorrara.dorrara.service;

import com.dorrara.basiclibrary.bean.response.ListResponse;
import com.dorrara.dorrara.core.ApiEndpoints;
import com.dorrara.dorrara.core.callback.ApiCallback;
import com.dorrara.dorrara.data.chronicles.ChronicleEntry;
import com.dorrara.dorrara.service.api.HomeAPI;
import com.dorrara.dorrara.utils.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * The home screen's reads: the feed (homescrolls), the filtered search and the chronicles of the
 * header, through HomeAPI on the client ApiEndpoints shares with RxApiFactory. Callbacks run on
 * the main thread.
 * <p>
 * Every request carries the common parameters (partner, platform, version) and the paging
 * parameters "page" (1-based) and "page_size".
 */
public class HomeService {

    /**
     * Separates the terms of a search in the "q" parameter.
     */
    public static final String TERM_SEPARATOR = ",";

    private static volatile HomeService instance;

    private HomeService() {
    }

    public static HomeService getInstance() {
        if (instance == null) {
            synchronized (HomeService.class) {
                if (instance == null) {
                    instance = new HomeService();
                }
            }
        }
        return instance;
    }

    /**
     * One page of the home feed: recipes, articles, collections and wikis as
     * ListResponse&lt;HomeData&gt;.
     */
    public void getHomeData(int page, int pageSize, ApiCallback callback) {
        api().getHomeScrolls(authorization(), params(page, pageSize)).enqueue(callback);
    }

    /**
     * One page of the recipes that match every term: a term is a filter tag's search term (e.g.
     * "Vegetarian", "[0 TO 1800]") or a keyword. The answer is a SearchResponse; no terms give all
     * recipes.
     */
    public void search(List<String> terms, int page, int pageSize, ApiCallback callback) {
        Map<String, Object> options = params(page, pageSize);
        options.put("q", join(terms));
        api().getHomeSearch(authorization(), options).enqueue(callback);
    }

    /**
     * One page of the chronicles shown in the home screen's header.
     */
    public void getChronicles(int page, int pageSize, ApiCallback<ListResponse<ChronicleEntry>> callback) {
        api().getChronicle(authorization(), params(page, pageSize)).enqueue(callback);
    }

    private HomeAPI api() {
        return ApiEndpoints.create(HomeAPI.class);
    }

    private static Map<String, Object> params(int page, int pageSize) {
        Map<String, Object> options = StringUtils.buildParams(null);
        options.putAll(StringUtils.buildPageParams(page, pageSize));
        return options;
    }

    /**
     * The current account's Authorization value; null (no header) when there is no account.
     */
    private static String authorization() {
        String authorization = ApiEndpoints.getAuthorization(true);
        return StringUtils.isEmpty(authorization) ? null : authorization;
    }

    /**
     * The non-empty terms, trimmed, joined by TERM_SEPARATOR.
     */
    private static String join(List<String> terms) {
        StringBuilder joined = new StringBuilder();
        if (terms != null) {
            for (String term : terms) {
                if (StringUtils.isEmpty(term) || StringUtils.isEmpty(term.trim())) {
                    continue;
                }
                if (joined.length() > 0) {
                    joined.append(TERM_SEPARATOR);
                }
                joined.append(term.trim());
            }
        }
        return joined.toString();
    }
}
