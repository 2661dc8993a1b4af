/*
 * Stores its two variables through plain setters that do not start a rebind, so new values reach
 * the views only when executeBindings next runs. That method applies the author views' visibility
 * first, without regard to the selection, and then fills the text views from the selection. The
 * cover and author images are never loaded here.
 */
package com.dorrara.dorrara.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrara.basiclibrary.bean.article.ArticleSelection;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.StringUtils;

/**
 * Binding of layout recipe_card: a recipe selection of an article as a card (the selection's
 * title, the recipe's cover, name and author). Variables: selection and showUserInfo (the
 * author's picture and name are shown only when true). ArticleActivity loads the cover and the
 * author's picture.
 */
public class RecipeCardBinding extends ViewDataBinding {

    public final TextView titleText;
    public final ImageView coverImage;
    public final ImageView authorImage;
    public final TextView recipeNameText;
    public final TextView authorNameText;

    private ArticleSelection selection;
    private boolean showUserInfo;

    public RecipeCardBinding(View root) {
        super(root);
        titleText = root.findViewById(R.id.title_text);
        coverImage = root.findViewById(R.id.cover_image);
        authorImage = root.findViewById(R.id.author_image);
        recipeNameText = root.findViewById(R.id.recipe_name_text);
        authorNameText = root.findViewById(R.id.author_name_text);
    }

    public static RecipeCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.recipe_card, parent, attachToParent);
    }

    public void setSelection(ArticleSelection selection) {
        this.selection = selection;
    }

    public ArticleSelection getSelection() {
        return selection;
    }

    public void setShowUserInfo(boolean showUserInfo) {
        this.showUserInfo = showUserInfo;
    }

    public boolean getShowUserInfo() {
        return showUserInfo;
    }

    @Override
    protected void executeBindings() {
        // Visibility is set before the null check so that showUserInfo takes effect even while no
        // selection is set; for example, false hides both the author picture and name on an empty
        // card.
        int userInfo = showUserInfo ? View.VISIBLE : View.GONE;
        authorImage.setVisibility(userInfo);
        authorNameText.setVisibility(userInfo);
        if (selection == null) {
            return;
        }
        String title = selection.getTitle();
        // A null or empty title both clears the text and collapses the view, so a card without a
        // title takes no space for it.
        titleText.setText(StringUtils.isEmpty(title) ? "" : title);
        titleText.setVisibility(StringUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        // Null or empty recipe and author names become an empty string, so text from an earlier
        // selection does not remain; unlike the title, these views stay visible.
        recipeNameText.setText(StringUtils.isEmpty(selection.getRecipeName()) ? "" : selection.getRecipeName());
        authorNameText.setText(StringUtils.isEmpty(selection.getRecipeAuthor()) ? "" : selection.getRecipeAuthor());
    }
}
