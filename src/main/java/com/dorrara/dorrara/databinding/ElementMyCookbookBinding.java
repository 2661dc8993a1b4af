/*
 * Holds the row's views, each found once by id, and two variables that plain setters store.
 * executeBindings writes the name, the owner's name and the owner line's visibility, so a change
 * shows only after the caller runs the bindings again. The swipe, content and delete views are
 * only exposed here for the caller to wire.
 */
package com.dorrara.dorrara.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrara.basiclibrary.bean.recipe.Recipe;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.ViewUtils;
import com.dorrara.dorrara.view.swipelayout.SwipeLayout;

/**
 * Binding of layout element_my_cookbook: a recipe row of a cookbook that swipes open to a delete
 * button. The recipe fills the name and the owner's name; showOwner shows or hides the owner
 * line. The caller loads the cover and the owner's picture and applies the variables with
 * executePendingBindings.
 */
public class ElementMyCookbookBinding extends ViewDataBinding {

    public final SwipeLayout swipeLayout;
    public final View content;
    public final View deleteView;
    public final ImageView coverPlaceholderView;
    public final ImageView coverImageView;
    public final TextView recipeNameText;
    public final View ownerContainer;
    public final View authorProfile;
    public final ImageView ownerAvatarView;
    public final TextView ownerNameText;

    private Recipe recipe;
    /**
     * This starts false, so the owner line stays hidden until setShowOwner(true) is followed by a
     * later run of the bindings.
     */
    private boolean showOwner;

    public ElementMyCookbookBinding(View root) {
        super(root);
        swipeLayout = root.findViewById(R.id.swipe_layout);
        content = root.findViewById(R.id.content);
        deleteView = root.findViewById(R.id.deleteView);
        coverPlaceholderView = root.findViewById(R.id.cover_placeholder_view);
        coverImageView = root.findViewById(R.id.cover_image_view);
        recipeNameText = root.findViewById(R.id.recipe_name_text);
        ownerContainer = root.findViewById(R.id.owner_container);
        authorProfile = root.findViewById(R.id.authorProfile);
        ownerAvatarView = root.findViewById(R.id.owner_avatar_view);
        ownerNameText = root.findViewById(R.id.owner_name_text);
    }

    public static ElementMyCookbookBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.element_my_cookbook, parent, attachToParent);
    }

    public void setRecipe(Recipe recipe) {
        this.recipe = recipe;
    }

    public Recipe getRecipe() {
        return recipe;
    }

    public void setShowOwner(boolean showOwner) {
        this.showOwner = showOwner;
    }

    public boolean getShowOwner() {
        return showOwner;
    }

    @Override
    protected void executeBindings() {
        Recipe recipe = this.recipe;
        // StringUtils.firstNonEmpty picks the name from recipe_name, which is tried first, and
        // then from name. With no recipe, both texts get null.
        ViewUtils.setText(recipeNameText, recipe == null ? null
                : StringUtils.firstNonEmpty(recipe.recipe_name, recipe.name));
        // The owner's name is written whatever showOwner is, and showOwner only decides whether
        // ownerContainer is seen.
        ViewUtils.setText(ownerNameText, recipe == null ? null : recipe.owner_name);
        // This check is needed because findViewById leaves the field null when the inflated layout
        // has no owner_container; the text views are passed to ViewUtils.setText without this
        // check.
        if (ownerContainer != null) {
            ownerContainer.setVisibility(showOwner ? View.VISIBLE : View.GONE);
        }
    }
}
