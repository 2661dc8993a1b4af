/*
 * Holds a related recipe's id, recipe id, name and cover picture URL, plus the owning user's id,
 * name and photo URL. Fields are public, and only id, recipe name and user name have setters; the
 * other getters return their fields unchanged.
 */
package com.dorrara.dorrara.data.wiki;

public class RelatedRecipes {
    public int id;
    public int recipe_id;
    public String recipe_name;
    public String recipe_cover_pic_url;
    public int user_id;
    public String user_name;
    public String user_photo_url;

    public void setId(int id){
        this.id = id;
    }

    public int getId(){
        return id;
    }

    public int getRecipe_id(){
        return recipe_id;
    }

    public void setRecipeName(String name){
        this.recipe_name = name;
    }

    public String getRecipeName(){
        return recipe_name;
    }

    public String getRecipe_cover_pic_url() {
        return recipe_cover_pic_url;
    }

    public int getUser_id(){
        return user_id;
    }

    public void setUserName(String name){
        this.user_name = name;
    }

    public String getUserName(){
        return user_name;
    }

    public String getUser_photo_url() {
        return user_photo_url;
    }
}
