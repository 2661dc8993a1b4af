/*
 * Holds a like's id and user_id; only id has accessors.
 */
package com.dorrara.basiclibrary.bean.wiki;

public class Likes {

    public int id;
    public int user_id;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

}
