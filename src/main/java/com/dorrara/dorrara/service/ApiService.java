package com.dorrara.dorrara.service;

import com.dorrara.dorrara.core.ApiEndpoints;
import com.dorrara.dorrara.data.market.BundleSearchResult;
import com.dorrara.dorrara.data.market.IndividualSearchResult;
import com.dorrara.dorrara.data.market.MarketBundle;
import com.dorrara.dorrara.data.market.MarketBundleDetail;
import com.dorrara.dorrara.data.market.MarketRecipe;
import com.dorrara.dorrara.data.market.MarketToken;
import com.dorrara.dorrara.data.network.ListResponse;
import com.dorrara.dorrara.service.api.MarketAPI;
import com.dorrara.dorrara.utils.StringUtils;

import java.util.List;
import java.util.Map;

import retrofit2.Callback;

/**
 * The market's reads (MarketAPI): the bundle lists of the market home, one bundle list, a bundle
 * with its recipes, the premium recipes, the credit packs (products) and the market search.
 * Callbacks run on the main thread.
 * <p>
 * Paged calls carry the common parameters (partner, platform, version) and "page" (1-based) and
 * "page_size"; the searches also "q", the keyword.
 */
public class ApiService {

    private static volatile ApiService instance;

    private ApiService() {
    }

    public static ApiService getInstance() {
        if (instance == null) {
            synchronized (ApiService.class) {
                if (instance == null) {
                    instance = new ApiService();
                }
            }
        }
        return instance;
    }

    /**
     * One page of the market home's bundle lists, each with its bundles.
     */
    public void getMarketBundles(int page, int pageSize, Callback<ListResponse<MarketBundle>> callback) {
        api().getBundleListList(authorization(), params(page, pageSize)).enqueue(callback);
    }

    /**
     * The bundle list with this id and all its bundles.
     */
    public void getBundleList(int listId, Callback<MarketBundle> callback) {
        api().getBundleList(listId, authorization()).enqueue(callback);
    }

    /**
     * The bundle with this id: price, pictures and its recipes.
     */
    public void getBundleDetail(int bundleId, Callback<MarketBundleDetail> callback) {
        api().getBundleDetail(authorization(), bundleId).enqueue(callback);
    }

    /**
     * One page of the premium (market) recipes.
     */
    public void getMarketRecipes(int page, int pageSize, Callback<ListResponse<MarketRecipe>> callback) {
        api().getMarketRecipeList(authorization(), params(page, pageSize)).enqueue(callback);
    }

    /**
     * The credit packs on sale, smallest first.
     */
    public void getMarketTokens(Callback<List<MarketToken>> callback) {
        api().getMarketTokens(authorization()).enqueue(callback);
    }

    /**
     * One page of the bundles matching the keyword.
     */
    public void searchBundles(String keyword, int page, int pageSize, Callback<BundleSearchResult> callback) {
        api().getBundleSearchResult(authorization(), searchParams(keyword, page, pageSize)).enqueue(callback);
    }

    /**
     * One page of the premium recipes matching the keyword (the recipe search, limited to the
     * market: "market" = true).
     */
    public void searchIndividuals(String keyword, int page, int pageSize, Callback<IndividualSearchResult> callback) {
        Map<String, Object> options = searchParams(keyword, page, pageSize);
        options.put("market", true);
        api().getRecipeSearch(authorization(), options).enqueue(callback);
    }

    // ----------------------------------------------------------------- helpers

    private MarketAPI api() {
        return ApiEndpoints.create(MarketAPI.class);
    }

    private static Map<String, Object> params(int page, int pageSize) {
        Map<String, Object> options = StringUtils.buildParams(null);
        options.putAll(StringUtils.buildPageParams(page, pageSize));
        return options;
    }

    private static Map<String, Object> searchParams(String keyword, int page, int pageSize) {
        Map<String, Object> options = params(page, pageSize);
        options.put("q", keyword == null ? "" : keyword.trim());
        return options;
    }

    /**
     * The current account's Authorization value (a guest's too: the market is open to guests);
     * null (no header) when there is no account.
     */
    private static String authorization() {
        String authorization = ApiEndpoints.getAuthorization(true);
        return StringUtils.isEmpty(authorization) ? null : authorization;
    }
}
