/*
 * Carries one section of an article, which may hold text, media with a thumbnail and tip, or a
 * linked recipe with its own name, author and cover. The media URL getter swaps an empty stored
 * value for a literal empty string. Besides id, title and content, the local video path and the
 * recipe cover are the only values with setters.
 */
package com.dorrara.basiclibrary.bean.article;

import com.dorrara.dorrara.utils.StringUtils;

public class ArticleSelection {
    /**
     * Four fixed media kind codes, 1 through 4; nothing in this class compares media_type against
     * them.
     */
    public static final int TYPE_RECIPE = 1;
    public static final int TYPE_PICTURE = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_TEXT = 4;

    public int id;
    public int recipe_id;
    public String title;
    public String content;
    public String media_url;
    public int media_type;
    public int media_source;
    public String thumb_url;
    public int video_source;
    public String media_tip;
    public String videoLocalUrl;

    public String recipe_name;
    public String recipe_author;
    public String recipe_author_pic;
    public int recipe_author_id;
    public String recipe_coverpic;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
    public int getRecipeId() {
        return recipe_id;
    }
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns "" whenever StringUtils.isEmpty reports the stored URL empty, so callers receive
     * that literal instead of the stored value.
     */
    public String getMediaUrl() {
        return StringUtils.isEmpty(media_url) ? "" : media_url;
    }

    public int getMediaType() {
        return media_type;
    }

    public String getThumbUrl() {
        return thumb_url;
    }

    public String getMediaTip() {
        return media_tip;
    }

    public String getVideoLocalUrl() {
        return videoLocalUrl;
    }

    public void setVideoLocalUrl(String videoLocalUrl) {
        this.videoLocalUrl = videoLocalUrl;
    }

    public String getRecipeName() {
        return recipe_name;
    }

    public String getRecipeAuthor() {
        return recipe_author;
    }

    public String getAuthorProfieUrl() {
        return recipe_author_pic;
    }

    public String getRecipeCoverPic() {
        return recipe_coverpic;
    }

    public void setRecipeCoverPic(String recipe_coverpic) {
        this.recipe_coverpic = recipe_coverpic;
    }

    public int getRecipeAuthorId() {
        return recipe_author_id;
    }
}
