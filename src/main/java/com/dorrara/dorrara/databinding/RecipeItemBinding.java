/*
 * Looks up the feed row's views once in the constructor and keeps one HomeData item. setItem only
 * stores it, so the texts change when executeBindings next runs. The title and author name come
 * from the item's getters. The cover, its progress bar and the author's picture are never touched
 * here.
 */
package com.dorrara.dorrara.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrara.basiclibrary.bean.homedata.HomeData;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.ViewUtils;
import com.dorrara.dorrara.view.parallaxrecycleview.ParallaxImageView;

/**
 * Binding of layout recipe_item: a recipe row of the home feed (parallax cover, title, author).
 * The variable item fills the title and the author's name; the caller loads the cover and the
 * author's picture itself.
 */
public class RecipeItemBinding extends ViewDataBinding {

    public final View recipeCard;
    public final ParallaxImageView coverImage;
    public final ProgressBar coverProgress;
    public final TextView titleText;
    public final TextView authorNameText;

    private HomeData item;

    public RecipeItemBinding(View root) {
        super(root);
        recipeCard = root.findViewById(R.id.recipe_card);
        coverImage = root.findViewById(R.id.cover_image);
        coverProgress = root.findViewById(R.id.cover_progress);
        titleText = root.findViewById(R.id.title_text);
        authorNameText = root.findViewById(R.id.author_name_text);
    }

    public static RecipeItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.recipe_item, parent, attachToParent);
    }

    public void setItem(HomeData item) {
        this.item = item;
    }

    @Override
    protected void executeBindings() {
        // Read into a local so that both texts come from the same item; a null item passes null to
        // ViewUtils.setText for both views.
        HomeData item = this.item;
        ViewUtils.setText(titleText, item == null ? null : item.getTitle());
        ViewUtils.setText(authorNameText, item == null ? null : item.getUser_name());
    }
}
