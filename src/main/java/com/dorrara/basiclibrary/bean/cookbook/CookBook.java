package com.dorrara.basiclibrary.bean.cookbook;

import java.io.Serializable;
import java.util.List;

/**
 * One of a user's cookbooks as the cookbook lists read it: its id, name, how many recipes it holds
 * and the cover pictures of (up to three of) them.
 */
public class CookBook implements Serializable {
    public int id;
    public String name;
    public int recipe_count;
    public List<String> recipes_pic_url;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRecipe_count() {
        return recipe_count;
    }

    public List<String> getRecipes_pic_url() {
        return recipes_pic_url;
    }

    public void setRecipes_pic_url(List<String> recipes_pic_url) {
        this.recipes_pic_url = recipes_pic_url;
    }
}
