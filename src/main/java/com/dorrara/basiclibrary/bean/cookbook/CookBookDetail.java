/*
 * Cookbook id and name with recipes typed as the recipe package's Recipe, not this package's.
 */
package com.dorrara.basiclibrary.bean.cookbook;

import java.util.List;

public class CookBookDetail {
    public int cookbook_id;
    public String cookbook_name;
    public List<com.dorrara.basiclibrary.bean.recipe.Recipe> recipe;
}
