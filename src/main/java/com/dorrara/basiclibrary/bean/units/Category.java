/*
 * Unit-table category with id, name and image; DataTable indexes these by id.
 */
package com.dorrara.basiclibrary.bean.units;

public class Category {

    public int id;
    public String name;
    public String image;
}
