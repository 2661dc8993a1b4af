/*
 * Looks up the header's views once, stores the two variables through plain setters and writes them
 * to the views in executeBindings, so a set takes effect only when the bindings next run. The
 * author line's visibility is set on every run, but the texts are set only when an article is
 * present.
 */
package com.dorrara.dorrara.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrara.basiclibrary.bean.article.Article;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.ViewUtils;

/**
 * Binding of layout article_header: the head of an article (cover, type, title, author, date and
 * likes). Variables: article (type, title, author name, picked date, like count) and showUserInfo
 * (the author's picture and name are shown only when true). The cover, the author's picture and
 * the like icon are loaded by ArticleActivity.
 */
public class ArticleHeaderBinding extends ViewDataBinding {

    public final ImageView coverImage;
    public final ProgressBar coverProgress;
    public final TextView typeText;
    public final TextView titleText;
    public final ImageView authorImage;
    public final TextView authorNameText;
    public final TextView dateText;
    public final ImageView likeIcon;
    public final TextView likeCountText;

    /**
     * Both variables start unset: there is no article and showUserInfo is false, so the author's
     * picture and name stay hidden until setShowUserInfo(true) is followed by a run of the
     * bindings.
     */
    private Article article;
    private boolean showUserInfo;

    /**
     * Each lookup runs once here, and an id missing from the inflated layout leaves its field
     * null; executeBindings calls authorImage and authorNameText without a null check, so the
     * layout must contain both.
     */
    public ArticleHeaderBinding(View root) {
        super(root);
        coverImage = root.findViewById(R.id.cover_image);
        coverProgress = root.findViewById(R.id.cover_progress);
        typeText = root.findViewById(R.id.type_text);
        titleText = root.findViewById(R.id.title_text);
        authorImage = root.findViewById(R.id.author_image);
        authorNameText = root.findViewById(R.id.author_name_text);
        dateText = root.findViewById(R.id.date_text);
        likeIcon = root.findViewById(R.id.like_icon);
        likeCountText = root.findViewById(R.id.like_count_text);
    }

    public static ArticleHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.article_header, parent, attachToParent);
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    public Article getArticle() {
        return article;
    }

    public void setShowUserInfo(boolean showUserInfo) {
        this.showUserInfo = showUserInfo;
    }

    public boolean getShowUserInfo() {
        return showUserInfo;
    }

    @Override
    protected void executeBindings() {
        // This is set before the article check so the author line follows showUserInfo even when
        // there is no article; GONE also frees the space the picture and name took.
        int userInfo = showUserInfo ? View.VISIBLE : View.GONE;
        authorImage.setVisibility(userInfo);
        authorNameText.setVisibility(userInfo);
        // With no article the texts keep whatever they last showed, because nothing is cleared.
        if (article == null) {
            return;
        }
        ViewUtils.setText(typeText, article.getTypeName());
        ViewUtils.setText(titleText, article.getTitle());
        ViewUtils.setText(authorNameText, article.getAuthorName());
        ViewUtils.setText(dateText, StringUtils.formatDate(article.getPickedTime()));
        ViewUtils.setText(likeCountText, article.getLikeCountString());
    }
}
