/*
 * Read-only getters over a related entry's id, related_id, title and image URL; the public fields
 * can also be assigned directly.
 */
package com.dorrara.basiclibrary.bean.wiki;

public class RelatedWikis {

    public int id;

    public int related_id;

    public String title;

    public String image_url;

    public String getImage_url() {
        return image_url;
    }

    public int getId() {
        return id;
    }

    public int getRelated_id() {
        return related_id;
    }

    public String getTitle() {
        return title;
    }
}
