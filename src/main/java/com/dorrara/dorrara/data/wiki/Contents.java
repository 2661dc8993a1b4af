package com.dorrara.dorrara.data.wiki;

/**
 * One paragraph of a wiki section (contents, tips, prep and storage, clever uses, food science,
 * a health benefit or the seasonality note). Fields match the JSON keys.
 */
public class Contents {
    public int id;
    public String content;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
