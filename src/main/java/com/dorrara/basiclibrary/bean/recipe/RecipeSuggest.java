package com.dorrara.basiclibrary.bean.recipe;

import java.io.Serializable;

/**
 * A recipe suggested beside another ("you might also like"): enough to draw its card and open it.
 * price is above 0 for a premium (market) recipe.
 */
public class RecipeSuggest implements Serializable {
    public int id;
    public String name;
    public String cover_pic_url;
    public int owner_id;
    public String owner_name;
    public String owner_pic_url;
    public int price;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover_pic_url() {
        return cover_pic_url;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public String getOwner_pic_url() {
        return owner_pic_url;
    }

    public int getPrice() {
        return price;
    }
}
