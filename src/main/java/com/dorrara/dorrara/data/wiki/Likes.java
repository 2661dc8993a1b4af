/*
 * Carries a like's id and user id; only the id has accessors.
 */
package com.dorrara.dorrara.data.wiki;

public class Likes {
    public int id;
    public int user_id;

    public void setId(int id) {
        this.id = id;
    }

    public int getId(){
        return id;
    }
}
