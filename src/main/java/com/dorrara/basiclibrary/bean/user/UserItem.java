/*
 * Summarizes one user: id, full name, photo, latest recipe name and recipe count.
 */
package com.dorrara.basiclibrary.bean.user;

public class UserItem {

    public int id;

    public String full_name;

    public String photo_url;

    public String most_recent_recipe_name;

    public int recipe_count;

}
