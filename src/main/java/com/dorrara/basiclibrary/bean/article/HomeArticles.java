/*
 * Minimal article card data: type name, id, title and cover URL.
 */
package com.dorrara.basiclibrary.bean.article;

public class HomeArticles {
    public String type_name;
    public int id;
    public String title;
    public String cover_pic_url;
}
