/*
 * Holds a linked wiki entry's id, related id, title and image URL as public fields with read-only
 * getters.
 */
package com.dorrara.dorrara.data.wiki;

public class RelatedWikis {
    public int id;
    public int related_id;
    public String title;
    public String image_url;

    public String getImage_url() {
        return image_url;
    }

    public int getId(){
        return id;
    }

    public int getRelated_id(){
        return related_id;
    }

    public String getTitle() {
        return title;
    }
}
