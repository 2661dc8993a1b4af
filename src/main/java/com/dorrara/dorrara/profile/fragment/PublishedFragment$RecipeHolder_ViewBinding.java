/*
 * Wires a recipe grid cell's three views into a RecipeHolder, then releases them: the constructor
 * looks each one up by id in the cell view, and unbind clears them along with the stored target.
 */
package com.dorrara.dorrara.profile.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class PublishedFragment$RecipeHolder_ViewBinding<T extends PublishedFragment.RecipeHolder> implements Unbinder {
    protected T target;

    public PublishedFragment$RecipeHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the id is absent from the cell or the view
        // found is of another class.
        target.ivRecipeCoverImage = Utils.findRequiredViewAsType(source, R.id.iv_profile_recipe_cover_image, "field 'ivRecipeCoverImage'", ImageView.class);
        target.tvRecipeName = Utils.findRequiredViewAsType(source, R.id.tv_profile_recipe_name, "field 'tvRecipeName'", TextView.class);
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.pb_profile_recipe_loading, "field 'loadingView'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivRecipeCoverImage = null;
        target.tvRecipeName = null;
        target.loadingView = null;

        this.target = null;
    }
}
