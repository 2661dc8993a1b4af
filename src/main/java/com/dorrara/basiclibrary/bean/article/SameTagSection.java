package com.dorrara.basiclibrary.bean.article;

/**
 * An article that shares a tag with the one shown, as listed under it ("more like this"). Field
 * names match the JSON keys.
 */
public class SameTagSection {
    public int id;
    public String type_name;
    public String title;
    public String cover_pic_url;

    public int getId() {
        return id;
    }

    public String getTypeName() {
        return type_name;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverPic() {
        return cover_pic_url;
    }
}
