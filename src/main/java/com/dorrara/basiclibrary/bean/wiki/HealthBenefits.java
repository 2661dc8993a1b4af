package com.dorrara.basiclibrary.bean.wiki;

import java.util.List;

/**
 * A health benefit of a wiki: its paragraphs and an optional picture with a label. Fields match
 * the JSON keys.
 */
public class HealthBenefits {

    public int id;

    public String content_image_url;

    public String content_image_label;

    public List<Contents> contents;

    public int getId() {
        return id;
    }

    public String getContent_image_url() {
        return content_image_url;
    }

    public String getContent_image_label() {
        return content_image_label;
    }

    public List<Contents> getContents() {
        return contents;
    }
}
