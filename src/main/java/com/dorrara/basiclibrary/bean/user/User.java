/*
 * Describes one user as public fields, with getters and setters that mostly return or store them
 * unchanged. A few getters instead derive a value: getUser_id, getUser_name and getUser_pic_url
 * pick the first usable field out of several, and the count getters also return decimal text.
 * setPhoto_url writes three photo fields together, so the later fallbacks read a consistent
 * picture. Every field can still be assigned directly, which skips that syncing.
 */
package com.dorrara.basiclibrary.bean.user;

import com.dorrara.dorrara.utils.StringUtils;

import java.io.Serializable;

public class User implements Serializable {

    public int id;
    public int user_id;

    public String name;
    public String full_name;
    public String first_name;
    public String user_name;
    public String email;

    public String photo_url;

    public String photo_url_small;

    public String photo_url_large;

    public String user_pic_url;

    public String personal_sign;
    public String personal_site;

    public String user_type;

    public int balance;

    public boolean following;

    public int cookbook_count;

    public int follower_count;
    public int following_count;

    public int premium_count;
    public int published_count;
    public int likes_count;

    public int recipe_count;

    public int bundles_count;

    public boolean free_credits_valid;

    public User() {

    }

    /**
     * Runs the empty constructor first, then sets only id; user_id stays 0, so getUser_id returns
     * this id.
     */
    public User(int id) {

        this();
        this.id = id;

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPersonal_sign() {
        return personal_sign;
    }

    /**
     * Unlike the other string getters, this one passes the field through StringUtils.nullToEmpty
     * instead of returning it raw.
     */
    public String getPersonal_site() {
        return StringUtils.nullToEmpty(personal_site);
    }

    public String getPhoto_url() {
        return photo_url;
    }

    /**
     * Copies the same URL into photo_url_large and photo_url_small as well, so getUser_pic_url and
     * getPhoto_url_small agree after an update; user_pic_url is left untouched.
     */
    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
        this.photo_url_large = this.photo_url_small = photo_url;
    }

    public int getFollowing_count() {
        return following_count;
    }

    /**
     * String concatenation gives the decimal form, e.g. a count of 12 becomes "12".
     */
    public String getFollowing_count_String() {
        return "" + following_count;
    }

    public int getFollower_count() {
        return follower_count;
    }

    public String getFollower_count_String() {
        return "" + follower_count;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public void setPersonal_sign(String personal_sign) {
        this.personal_sign = personal_sign;
    }

    public void setPersonal_site(String personal_site) {
        this.personal_site = personal_site;
    }

    /**
     * Falls back to id whenever user_id is zero or negative: user_id 0 with id 42 gives 42, while
     * user_id 7 gives 7 whatever id holds.
     */
    public int getUser_id() {
        return user_id > 0 ? user_id : id;
    }

    /**
     * Prefers first_name; when StringUtils.isEmpty reports it empty, user_name is returned as is,
     * and it may be null.
     */
    public String getUser_name() {
        return !StringUtils.isEmpty(first_name) ? first_name : user_name;
    }

    /**
     * Checks photo_url, then photo_url_small, then returns user_pic_url unchecked; photo_url_large
     * is never consulted here.
     */
    public String getUser_pic_url() {
        return !StringUtils.isEmpty(photo_url) ? photo_url : !StringUtils.isEmpty(photo_url_small) ? photo_url_small : user_pic_url;
    }

    public int getRecipe_count() {
        return recipe_count;
    }

    public void setFollowing_count(int following_count) {
        this.following_count = following_count;
    }

    public String getPhoto_url_small() {
        return photo_url_small;
    }

    public int getBalance() {
        return balance;
    }
}
