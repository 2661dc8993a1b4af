/*
 * User summary with photo, latest recipe name and recipe count.
 */
package com.dorrara.dorrara.data.user;

public class UserItem {
    public int id;
    public String full_name;
    public String photo_url;
    public String most_recent_recipe_name;
    public int recipe_count;
}
