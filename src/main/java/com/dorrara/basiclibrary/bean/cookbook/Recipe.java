/*
 * Merges overlapping field sets into one recipe view: each getter falls back from one field to
 * another when the first is zero or empty.
 */
package com.dorrara.basiclibrary.bean.cookbook;

import com.dorrara.dorrara.utils.StringUtils;

public class Recipe {
    public int id;
    public int user_id;
    public int recipe_id;
    public String recipe_name;
    public String name;
    public int article_id;
    public int author_id;
    public int wiki_id;
    public int owner_id;
    public String author_name;
    public String owner_name;
    public String author_pic_url;
    public String owner_pic_url;
    public String cover_pic_url;
    public String article_type;

    /**
     * recipe_id 0 falls back to id, e.g. id 12 and recipe_id 0 give 12.
     */
    public int getRecipe_id() {
        return recipe_id == 0 ? id : recipe_id;
    }

    public String getName() {
        return StringUtils.isEmpty(name) ? recipe_name : name;
    }

    public int getUser_id() {
        return user_id == 0 ? owner_id : user_id;
    }

    public int getAuthor_id() {
        return author_id == 0 ? owner_id : author_id;
    }

    public String getOwner_name() {
        return StringUtils.isEmpty(owner_name) ? author_name : owner_name;
    }

    public String getOwner_pic_url() {
        return StringUtils.isEmpty(owner_pic_url) ? author_pic_url : owner_pic_url;
    }

    public String getCover_pic_url() {
        return cover_pic_url;
    }

    /**
     * Checks wiki_id, then article_id, then returns the raw recipe_id, which may be 0; getType
     * follows the same order, so the two agree.
     */
    public int getItemId() {
        return wiki_id != 0 ? wiki_id : article_id != 0 ? article_id : recipe_id;
    }

    /**
     * With wiki_id 0 and article_id 7, article_type "Collection" gives "collection", while empty
     * or other text gives "article".
     */
    public String getType() {
        return wiki_id != 0 ? "wiki" : (article_id != 0 ? (StringUtils.isEmpty(article_type) ? "article" : ("collection".equalsIgnoreCase(article_type) ? "collection" : "article")) : "recipe");
    }
}
