/*
 * Serializable record of a recipe's author: a numeric id, full name, three photo URLs and a
 * website, each returned by a plain getter.
 */
package com.dorrara.basiclibrary.bean.recipe;

import java.io.Serializable;

public class Owner implements Serializable {

    public int id;
    public String full_name;
    public String photo_url;
    public String photo_url_large;
    public String photo_url_small;
    public String website_url;

    public int getId() {
        return id;
    }


    public String getFull_name() {
        return full_name;
    }


    public String getPhoto_url() {
        return photo_url;
    }


    public String getPhoto_url_large() {
        return photo_url_large;
    }


    public String getPhoto_url_small() {
        return photo_url_small;
    }


    public String getWebsite_url() {
        return website_url;
    }
}
