/*
 * Result page holding a numFound count and a docs list of HomeData.
 */
package com.dorrara.basiclibrary.bean.homedata;

import java.util.List;

public class SearchResult {
    public int numFound;
    public List<HomeData> docs;
}
