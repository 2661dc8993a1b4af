/*
 * Deserialized user comment carrying a star rating, author, photo, flag and credit data, plus a
 * relative-time label derived from its creation timestamp.
 */
package com.dorrara.basiclibrary.bean.recipe;

import com.dorrara.basiclibrary.bean.user.User;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.basiclibrary.util.TimeFormat;

import java.io.Serializable;

public class UserComment implements Serializable {

    public int id;
    public String text;
    public int star;
    public String created_at;
    public String photo_url;
    public User user;
    public Credits credits;
    public boolean is_flagged;

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getStar() {
        return star;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public User getUser() {
        return user;
    }

    /**
     * An empty created_at gives an empty label; otherwise the text is parsed to a date and
     * formatted as time ago.
     */
    public String getTimeAgo() {
        return StringUtils.isEmpty(created_at) ? "" : TimeFormat.toTimeAgo(TimeFormat.toDate(this.created_at));
    }

    /**
     * Credit amounts attached to a comment; UserPhoto reuses this type.
     */
    public static class Credits {
        public int amount;
        public int balance;
        public boolean isComment;
        public String tag;
    }

}
