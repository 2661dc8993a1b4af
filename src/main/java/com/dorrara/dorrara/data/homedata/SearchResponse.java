package com.dorrara.dorrara.data.homedata;

/**
 * The answer of the home search: the result (numFound and the docs) in its "response" field.
 */
public class SearchResponse {
    public SearchResult response;

    public SearchResponse() {
    }

    /**
     * Never null: an answer without a result reads as an empty one.
     */
    public SearchResult getResponse() {
        if (this.response == null) {
            this.response = new SearchResult();
        }
        return this.response;
    }
}
