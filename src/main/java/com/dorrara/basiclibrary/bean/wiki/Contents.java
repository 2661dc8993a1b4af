package com.dorrara.basiclibrary.bean.wiki;

/**
 * One paragraph of a wiki section. Fields match the JSON keys.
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
