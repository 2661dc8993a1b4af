/*
 * Describes a related recipe together with its author's id, name and photo. Most getters keep the
 * underscore field names, but the recipe name and user name use camelCase
 * setRecipeName/getRecipeName and setUserName/getUserName pairs. Each accessor reads or writes its
 * public field directly.
 */
package com.dorrara.basiclibrary.bean.wiki;

public class RelatedRecipes {

    public int id;
    public String recipe_cover_pic_url;
    public int recipe_id;
    public int user_id;
    public String user_name;
    public String user_photo_url;
    public String recipe_name;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {

        return id;
    }

    public int getRecipe_id() {
        return recipe_id;
    }

    /**
     * Only recipe_name, user_name and id have setters; the others are set by direct field
     * assignment.
     */
    public void setRecipeName(String name) {
        this.recipe_name = name;
    }

    public String getRecipeName() {
        return recipe_name;
    }

    public String getRecipe_cover_pic_url() {
        return recipe_cover_pic_url;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUserName(String name) {
        this.user_name = name;
    }

    public String getUserName() {
        return user_name;
    }

    public String getUser_photo_url() {
        return user_photo_url;
    }
}
