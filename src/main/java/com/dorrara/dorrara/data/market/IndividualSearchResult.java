/*
 * Wraps an individual recipe search response: the total numFound and the IndividualSearch docs on
 * this page.
 */
package com.dorrara.dorrara.data.market;

import java.util.List;

public class IndividualSearchResult {
    public SearchResponse response;

    public IndividualSearchResult() {
    }

    public static class SearchResponse {
        public int numFound;
        public List<IndividualSearch> docs;

        public SearchResponse() {
        }
    }
}
