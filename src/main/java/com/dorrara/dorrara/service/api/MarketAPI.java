/*
 * Market catalogue reads: purchasable product tokens, bundle lists and their details, bundle and
 * recipe searches, and premium recipe pages. Paged and filtered calls take option maps that are
 * expanded into query parameters. Single items are addressed by an int id placed in the path.
 */
package com.dorrara.dorrara.service.api;

import com.dorrara.dorrara.network.request.ApiRequest;
import com.dorrara.dorrara.data.market.BundleSearchResult;
import com.dorrara.dorrara.data.market.IndividualSearchResult;
import com.dorrara.dorrara.data.market.MarketBundle;
import com.dorrara.dorrara.data.market.MarketBundleDetail;
import com.dorrara.dorrara.data.market.MarketRecipe;
import com.dorrara.dorrara.data.market.MarketToken;
import com.dorrara.dorrara.data.network.ListResponse;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * ListResponse here is com.dorrara.dorrara.data.network.ListResponse, not the basiclibrary type
 * HomeAPI uses. Every method in this interface sends the IgnoreCache header.
 */
public interface MarketAPI {
    /**
     * The reply is read straight into a List, not into a ListResponse wrapper like the paged calls
     * below.
     */
    @GET("/v3/products/")
    @Headers("IgnoreCache: ignore")
    ApiRequest<List<MarketToken>> getMarketTokens(@Header("Authorization") String authorization);

    @GET("/v3/bundle_lists/")
    @Headers("IgnoreCache: ignore")
    ApiRequest<ListResponse<MarketBundle>> getBundleListList(@Header("Authorization") String authorization, @QueryMap Map<String, Object> options);

    /**
     * Retrofit matches parameters by annotation, not position, so id may come before the header.
     * The int is written in decimal, so id 12 requests /v3/bundle_lists/12. Unlike bundles/{id}/,
     * this path has no trailing slash.
     */
    @GET("/v3/bundle_lists/{id}")
    @Headers("IgnoreCache: ignore")
    ApiRequest<MarketBundle> getBundleList(@Path("id") int id, @Header("Authorization") String authorization);

    @GET("/v3/bundles/{id}/")
    @Headers("IgnoreCache: ignore")
    ApiRequest<MarketBundleDetail> getBundleDetail(@Header("Authorization") String authorization, @Path("id") int id);

    /**
     * Bundle searches use their own path and result type. Recipe searches go through
     * /v3/search/query in getRecipeSearch.
     */
    @GET("/v3/bundles/search/query")
    @Headers("IgnoreCache: ignore")
    ApiRequest<BundleSearchResult> getBundleSearchResult(@Header("Authorization") String authorization, @QueryMap Map<String, Object> options);

    /**
     * Premium recipes are paged through the options map and come wrapped in the data.network
     * ListResponse.
     */
    @GET("/v3/premium_recipes/")
    @Headers("IgnoreCache: ignore")
    ApiRequest<ListResponse<MarketRecipe>> getMarketRecipeList(@Header("Authorization") String authorization, @QueryMap Map<String, Object> options);

    @GET("/v3/search/query")
    @Headers("IgnoreCache: ignore")
    ApiRequest<IndividualSearchResult> getRecipeSearch(@Header("Authorization") String authorization, @QueryMap Map<String, Object> options);
}
