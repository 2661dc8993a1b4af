/*
 * Holds an article or collection with its author, like state, sections and related tag sections,
 * and derives display strings from those fields. The type text decides both the share label and
 * whether the item counts as an article. The like flag and count change together through
 * updateLike, which keeps the count from going below zero, and getLikeAndDate joins the pluralized
 * count with a formatted picked time.
 */
package com.dorrara.basiclibrary.bean.article;

import com.dorrara.dorrara.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class Article {
    public int id;
    public String type_name;
    public String title;
    public String cover_pic_url;
    public int author_id;
    public String author_name;
    public String author_pic_url;
    public boolean article_liked;
    public int article_like_count;
    public String picked_time;
    public int comment_count;
    public String share_url;
    /**
     * Both lists start empty, so their getters return a list rather than null unless null is
     * assigned to the public field.
     */
    public List<ArticleSelection> section_list = new ArrayList<>();
    public List<SameTagSection> related_tag = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTypeName() {
        return type_name;
    }

    /**
     * Case-insensitive: "collection" or "COLLECTION" gives "Collection"; any other text, including
     * null, gives "Article".
     */
    public String getTypeShareName() {
        return "collection".equalsIgnoreCase(type_name) ? "Collection" : "Article";
    }

    public boolean isArticle() {
        return "article".equalsIgnoreCase(type_name);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverPic() {
        return cover_pic_url;
    }

    public int getAuthorId() {
        return author_id;
    }

    public String getAuthorName() {
        return author_name;
    }

    public String getAuthorPic() {
        return author_pic_url;
    }

    public boolean getLiked() {
        return article_liked;
    }

    public void setLiked(boolean is_liked) {
        article_liked = is_liked;
    }

    public int getLikeCount() {
        return article_like_count;
    }

    public String getLikeCountString() {
        return StringUtils.pluralize(article_like_count, "like", "likes");
    }

    public void setLikeCount(int count) {
        article_like_count = count;
    }

    public String getPickedTime() {
        return picked_time;
    }

    public int getCommentCount() {
        return comment_count;
    }

    public String getShareUrl() {
        return share_url;
    }

    public List<ArticleSelection> getSelectionList() {
        return section_list;
    }

    public List<SameTagSection> getSameTagList() {
        return related_tag;
    }

    /**
     * Applies one like or unlike step without checking the previous flag, so two calls with true
     * add two. A negative count is first reset to zero; unliking then subtracts one and clamps at
     * zero, so count 0 unliked stays 0, while count -3 liked becomes 1.
     */
    public void updateLike(boolean isLiked) {
        article_liked = isLiked;
        if (article_like_count < 0) {
            article_like_count = 0;
        }
        if (isLiked) {
            article_like_count = article_like_count + 1;
        } else {
            article_like_count = article_like_count - 1;
            if (article_like_count <= 0) {
                article_like_count = 0;
            }
        }
    }

    /**
     * Maps two-digit month text "01" to "12" onto three-letter names; any other value, such as "1"
     * or null, falls through to "Aug".
     */
    public static String getUSMonth(String month) {
        return "01".equals(month) ? "Jan"
                : "02".equals(month) ? "Feb"
                : "03".equals(month) ? "Mar"
                : "04".equals(month) ? "Apr"
                : "05".equals(month) ? "May"
                : "06".equals(month) ? "Jun"
                : "07".equals(month) ? "Jul"
                : "08".equals(month) ? "Aug"
                : "09".equals(month) ? "Sep"
                : "10".equals(month) ? "Oct"
                : "11".equals(month) ? "Nov"
                : "12".equals(month) ? "Dec" : "Aug";
    }

    /**
     * If the formatted picked time is empty per StringUtils.isEmpty, only the like text is
     * returned; otherwise three spaces, a middle dot and three spaces separate the like text from
     * the date.
     */
    public String getLikeAndDate() {
        String content = StringUtils.formatDate(getPickedTime());
        if (!StringUtils.isEmpty(content)) {
            content = "   " + "\u00b7" + "   " + content;
        }
        return getLikeCountString() + content;
    }
}
