/*
 * Holds one home-feed or search item whose fields can arrive under two naming schemes, snake_case
 * and capitalized, and most getters merge each pair into one value. Pairs of strings go through
 * StringUtils.firstNonEmpty in a fixed argument order, and that order differs between getters:
 * getUser_name passes user_name first, while getUserName passes OwnerDisplayName first. getType
 * narrows type to four known kinds, and isLike is a private flag read and written through isLike
 * and setLike.
 */
package com.dorrara.basiclibrary.bean.homedata;

import com.dorrara.dorrara.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class HomeData implements Serializable {

    public boolean isPartner;
    public Partner partner;

    public boolean premium_recipe;
    public String type;
    public int user_id;
    public int id;
    public String title;
    public String cover_pic_url;
    public String user_name;
    public String user_photo_url;
    public boolean showTag;

    public boolean VideoRecipe;
    public boolean video_recipe;
    public String Name;
    public String CoverPicURL;

    public int OwnerID;
    public String OwnerName;
    public String OwnerPhotoURL;
    public String OwnerDisplayName;
    public String last_update_time;
    public List<String> resources;

    private boolean isLike = false;

    public int getId() {
        return id;
    }

    public int getUser_id() {
        // A user_id of 0 counts as unset, so the capitalized OwnerID is returned instead.
        if (user_id == 0) {
            return OwnerID;
        } else {
            return user_id;
        }
    }

    public String getType() {
        // Any other type, null included, is reported as "recipe"; for example "video" becomes
        // "recipe".
        if (isSupportType()) {
            return type;
        } else {
            return "recipe";
        }
    }

    public String getTitle() {
        return StringUtils.firstNonEmpty(title, Name);
    }

    public String getCover_pic_url() {
        return StringUtils.firstNonEmpty(CoverPicURL, cover_pic_url);
    }

    public String getUser_name() {
        return StringUtils.firstNonEmpty(user_name, OwnerDisplayName);
    }

    public String getUser_photo_url() {
        return StringUtils.firstNonEmpty(user_photo_url, OwnerPhotoURL);
    }

    public boolean showTag() {
        // The tag shows only when the flag is set and getUserName matches one fixed brand name,
        // ignoring case; when the flag is false the result is false.
        if (showTag) {
            return "Vitamix".equalsIgnoreCase(getUserName());
        } else {
            return showTag;
        }
    }

    public String getUserName() {
        return StringUtils.firstNonEmpty(OwnerDisplayName, user_name);
    }


    public boolean getVideoRecipe() {
        // True when either naming scheme marks the item as a video recipe.
        return video_recipe || VideoRecipe;
    }

    public boolean isSupportType() {
        return "recipe".equalsIgnoreCase(type)
                || "collection".equalsIgnoreCase(type)
                || "article".equalsIgnoreCase(type)
                || "wiki".equalsIgnoreCase(type);
    }

    public static class Partner implements Serializable {

        public String key;
        public String name;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

}
