/*
 * Quick-search entry with a title and search term, and an image given either as a string or as an
 * int resource id.
 */
package com.dorrara.basiclibrary.bean.search;

public class QuickSearch {
    public int imageRaw;
    public String title;
    public String image;
    public String search_term;

    public QuickSearch(String title, String image, String term) {
        this.title = title;
        this.image = image;
        this.search_term = term;
    }

    /**
     * The int variant leaves image null, and the string variant leaves imageRaw at 0.
     */
    public QuickSearch(String title, int res, String term) {
        this.title = title;
        this.imageRaw = res;
        this.search_term = term;
    }
}
