/*
 * Holds one page of home search hits: the returned HomeData documents and numFound, the total
 * number of matches.
 */
package com.dorrara.dorrara.data.homedata;

import com.dorrara.basiclibrary.bean.homedata.HomeData;

import java.util.List;

public class SearchResult {
    public List<HomeData> docs;
    public int numFound;

    public SearchResult() {
    }

    public List<HomeData> getDoc() {
        return this.docs;
    }

    public int getNumFound() {
        return this.numFound;
    }
}
