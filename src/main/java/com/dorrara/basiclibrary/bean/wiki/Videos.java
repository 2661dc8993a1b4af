/*
 * Describes one video by id, title, file id, cover picture and three separate source URLs:
 * youtube_url, youku_url and local_url. Each getter returns its raw field, which may be null, and
 * no method here chooses among the sources.
 */
package com.dorrara.basiclibrary.bean.wiki;

public class Videos {

    public int id;

    public String title;

    public String file_id;

    public String cover_pic_url;

    public String youtube_url;

    public String youku_url;

    public String local_url;


    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getFile_id() {
        return file_id;
    }

    public String getCover_pic_url() {
        return cover_pic_url;
    }

    public String getYoutube_url() {
        return youtube_url;
    }

    public String getYouku_url() {
        return youku_url;
    }

    public String getLocal_url() {
        return local_url;
    }
}
