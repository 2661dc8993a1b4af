/*
 * Holds one chronicle entry with owner, cover, link, type, video and a list of points.
 */
package com.dorrara.basiclibrary.bean.chronicles;

import com.dorrara.dorrara.utils.StringUtils;

import java.util.List;

public class ChronicleEntry {
    private static final String NO_IMAGE = "NO_IMAGE";
    private static final String NO_VIDEO = "NO_VIDEO";
    private static final int NO_USER_ID = 0;
    private String videoLocalPath;

    public int id;
    public int user_id;
    public String owner_name;
    public String profile_pic_url;
    public String title;
    /**
     * Starts as the NO_IMAGE marker text rather than null, so an unset cover reads as that marker.
     */
    public String cover_pic_url = NO_IMAGE;
    public String extra;
    public int link_id;
    public int link_type;
    public int type;
    public String video_url;
    public String article_title;
    public List<ChronicleDot> explore_point_list;

    /**
     * True when either the remote video URL or the local path is non-empty; false only when both
     * are empty.
     */
    public boolean hasVideo() {
        return !(StringUtils.isEmpty(video_url) && StringUtils.isEmpty(videoLocalPath));

    }

    public String getUserPic() {
        return profile_pic_url;
    }

    public String getUserName() {
        return owner_name;
    }

    public String getArticleTitle() {
        return title;
    }
}
