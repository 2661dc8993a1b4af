/*
 * Connects a premium recipe card holder to its views. The constructor looks up the cover image,
 * name label and progress bar by id under the item's root view and stores them in the holder, and
 * unbind nulls them so the holder drops its view references. Each view is required and must match
 * its widget type.
 */
package com.dorrara.dorrara.profile.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class PremiumFragment$RecipeHolder_ViewBinding<T extends PremiumFragment.RecipeHolder> implements Unbinder {
  protected T target;

  public PremiumFragment$RecipeHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivRecipeCoverImage = Utils.findRequiredViewAsType(source, R.id.iv_profile_recipe_cover_image, "field 'ivRecipeCoverImage'", ImageView.class);
    target.tvRecipeName = Utils.findRequiredViewAsType(source, R.id.tv_profile_recipe_name, "field 'tvRecipeName'", TextView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.pb_profile_recipe_loading, "field 'loadingView'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind works only once; calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivRecipeCoverImage = null;
    target.tvRecipeName = null;
    target.loadingView = null;
  }
}
