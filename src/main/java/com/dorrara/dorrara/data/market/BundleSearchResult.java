/*
 * Mirrors a bundle search response: response wraps numFound and the docs, each with an id, price,
 * title and a list of cover picture URLs.
 */
package com.dorrara.dorrara.data.market;

import java.util.List;

public class BundleSearchResult {

    public SearchResponse response;

    public static class SearchResponse {

        public int numFound;
        public List<SearchResult> docs;
    }

    public static class SearchResult {

        public String id;
        public int BundlePrice;
        public String Title;
        public List<String> CoverPicURL;
    }
}
