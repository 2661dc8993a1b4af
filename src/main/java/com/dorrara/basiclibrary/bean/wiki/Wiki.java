/*
 * Gathers one wiki entry: title, images, search keyword, like state, seasonality, several lists of
 * content sections, related wikis and recipes, videos and a share URL. Getters return the stored
 * fields and lists as they are, with no copying and no null replacement. isSuccess is the single
 * derived check, testing that id and title were filled in.
 */
package com.dorrara.basiclibrary.bean.wiki;

import com.dorrara.dorrara.utils.StringUtils;

import java.util.List;

public class Wiki {

    public int id;
    public String title;
    public String image_url;
    public String image_small_url;

    public String search_keyword;

    public int num_likes;
    /**
     * setLiked and setNum_likes are independent, so changing one never updates the other.
     */
    public boolean liked;

    public List<Likes> likes;

    public Seasonality seasonality;

    public List<Contents> contents;

    public List<RelatedWikis> related_wikis;

    public List<HealthBenefits> health_benefits;

    /**
     * tips, prep_and_storages, clever_usages and food_sciences share the Contents element type
     * with contents, so the same item handling applies to all five lists.
     */
    public List<Contents> tips;

    public List<Contents> prep_and_storages;

    public List<Contents> clever_usages;

    public List<Contents> food_sciences;

    public List<Contents> getClever_usages() {
        return clever_usages;
    }

    public List<Contents> getFood_sciences() {
        return food_sciences;
    }

    public List<Contents> getTips() {
        return tips;
    }

    public List<Contents> getPrep_and_storages() {
        return prep_and_storages;
    }

    /**
     * Declared after the getters above but still plain public fields, returned by
     * getRelated_recipes and getShare_url.
     */
    public List<RelatedRecipes> related_recipes;
    public String share_url;

    public List<Videos> videos;

    public int getId() {
        return id;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getTitle() {
        return title;
    }

    public List<Contents> getContents() {
        return contents;
    }

    public String getImage_url() {
        return image_url;
    }

    public List<HealthBenefits> getHealth_benefits() {
        return health_benefits;
    }

    public void setNum_likes(int num_likes) {
        this.num_likes = num_likes;
    }

    public int getNum_likes() {
        return num_likes;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    /**
     * Named with a get prefix instead of is, unlike User.isFollowing.
     */
    public boolean getLiked() {
        return liked;
    }

    public List<RelatedWikis> getRelated_wikis() {
        return related_wikis;
    }


    public List<RelatedRecipes> getRelated_recipes() {
        return related_recipes;
    }


    public Seasonality getSeasonality() {
        return seasonality;
    }

    public String getSearch_keyword() {
        return search_keyword;
    }

    public List<Videos> getVideos() {
        return videos;
    }

    public String getImage_small_url() {
        return image_small_url;
    }

    /**
     * True only when id is non-zero and StringUtils.isEmpty reports title as not empty; for
     * example id 0 gives false whatever the title holds.
     */
    public boolean isSuccess() {
        return id != 0 && !StringUtils.isEmpty(title);
    }
}
