/*
 * Feed entry whose raw server type code is folded by getType into one of the category constants,
 * with NONE for any code not listed.
 */
package com.dorrara.dorrara.data.notification;

public class Newsfeed {
    public static final int NONE = -1;
    public static final int RECIPE = 1;
    public static final int ARTICLE = 2;
    public static final int COLLECTION = 3;
    public static final int WIKI = 4;
    public static final int PROFILE = 5;

    public int id;
    public String user_name;
    public int user_id;
    public int type;
    public int relation_id;
    public String content;
    public String user_photo;
    public String time;
    public boolean read;

    /**
     * Raw codes and categories are separate ranges: raw 1 yields PROFILE (5), raw 2 yields RECIPE
     * (1), and raw 99 yields NONE.
     */
    public int getType() {
        if (isRecipe(type)) return RECIPE;
        else if (isArticle(type)) return ARTICLE;
        else if (type == 18) return COLLECTION;
        else if (type == 41) return WIKI;
        else if (type == 1) return PROFILE;
        else return NONE;
    }

    private boolean isRecipe(int type) {
        return type == 2 || type == 10 || type == 8 ||
                type == 39 || type == 3 || type == 37;
    }

    private boolean isArticle(int type) {
        return type == 36 || type == 38 || type == 25;
    }

}
