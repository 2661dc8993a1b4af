/*
 * Models one wiki entry as public fields: title, search keyword, images, share URL, like count,
 * liked flag, several Contents sections, health benefits, related wikis and recipes, seasonality,
 * likes and videos. Most members are plain getters. Only the like count and the liked flag have
 * setters, so they are the values that can change after the object is filled. isSuccess is the one
 * member that derives a result from the fields.
 */
package com.dorrara.dorrara.data.wiki;

import com.dorrara.dorrara.utils.StringUtils;

import java.util.List;

public class Wiki {

    public int id;
    public String title;
    public String search_keyword;
    public int num_likes;
    public String image_url;
    public String image_small_url;
    public String share_url;
    public boolean liked;
    public List<Contents> contents;
    public List<Contents> tips;
    public List<Contents> clever_usages;
    public List<Contents> prep_and_storages;
    public List<HealthBenefits> health_benefits;
    public List<RelatedWikis> related_wikis;
    public List<RelatedRecipes> related_recipes;
    public Seasonality seasonality;
    public List<Contents> food_sciences;
    public List<Likes> likes;
    public List<Videos> videos;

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

    public void setNum_likes(int num){
        this.num_likes = num;
    }

    public int getNum_likes(){
        return this.num_likes;
    }

    public void setLiked(boolean liked){
        this.liked = liked;
    }

    public boolean getLiked(){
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
     * The entry counts as loaded only when it has a nonzero id and a title that
     * StringUtils.isEmpty does not report as empty. A default instance fails on its id of 0 alone,
     * before the title is checked.
     */
    public boolean isSuccess(){
        return id != 0 && !StringUtils.isEmpty(title);
    }
}
