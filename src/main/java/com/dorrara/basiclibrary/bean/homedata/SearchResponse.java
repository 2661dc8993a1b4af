/*
 * Wrapper whose response field holds a SearchResult of home items.
 */
package com.dorrara.basiclibrary.bean.homedata;

public class SearchResponse {
    public SearchResult response;
}
