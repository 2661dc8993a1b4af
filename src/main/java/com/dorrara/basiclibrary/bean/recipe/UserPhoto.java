/*
 * Deserialized user-uploaded recipe photo with like, ownership and flag state, its author and any
 * credits earned.
 */
package com.dorrara.basiclibrary.bean.recipe;

import com.dorrara.basiclibrary.bean.user.User;
import com.dorrara.dorrara.utils.StringUtils;

import java.io.Serializable;

public class UserPhoto implements Serializable {

    public int id;
    public int user_id;
    public int recipe_id;
    public String photo_url;
    public int like_count;
    public boolean is_liked;
    public boolean is_owner;
    public boolean is_flagged;
    public String type;
    public UserComment.Credits credits;
    public User user;

    public int getId() {
        return id;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public User getUser() {
        return user;
    }

    /**
     * Falls back to an empty string when there is no user or the user's full name is empty, so
     * callers never receive null.
     */
    public String getUserFullName() {
        return user != null && !StringUtils.isEmpty(user.full_name)?user.full_name:"";
    }

    public void setIs_flagged(boolean is_flagged) {
        this.is_flagged = is_flagged;
    }
}
