/*
 * Holds one comment with its author's id, name and photo, plus a flagged state that is the only
 * value with a setter.
 */
package com.dorrara.basiclibrary.bean.article;

public class Comment {
    public int id;
    public int user_id;
    public String text;
    public String user_name;
    public String photo_url;
    public boolean is_flagged;

    public int getId() {
        return id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getText() {
        return text;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public boolean is_flagged() {
        return is_flagged;
    }

    public void set_flagged(boolean is_flagged) {
        this.is_flagged = is_flagged;
    }

    /**
     * Lists id, user id, text, user name and flag, leaving out photo_url; the string fields are
     * quoted.
     */
    @Override
    public String toString() {
        return "Comment{" +
                "id=" + id +
                ", user_id=" + user_id +
                ", text='" + text + '\'' +
                ", user_name='" + user_name + '\'' +
                ", is_flagged=" + is_flagged +
                '}';
    }
}
