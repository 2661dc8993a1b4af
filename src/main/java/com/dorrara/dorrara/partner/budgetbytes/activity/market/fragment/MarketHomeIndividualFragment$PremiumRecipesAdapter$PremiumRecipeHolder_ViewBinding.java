/*
 * Binds the six view fields of a PremiumRecipeHolder to child views of the given source, matched
 * by resource id, and clears them again on unbind. Each lookup is optional, so a cell layout
 * without one of the ids leaves that field null instead of failing. The holder's own fields are
 * filled in by assignment.
 */
package com.dorrara.dorrara.partner.budgetbytes.activity.market.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class MarketHomeIndividualFragment$PremiumRecipesAdapter$PremiumRecipeHolder_ViewBinding<T extends MarketHomeIndividualFragment.PremiumRecipesAdapter.PremiumRecipeHolder> implements Unbinder {
  /**
   * Holder whose fields are written; set to null by unbind, which is how a second unbind is
   * detected.
   */
  protected T target;

  public MarketHomeIndividualFragment$PremiumRecipesAdapter$PremiumRecipeHolder_ViewBinding(T target,
      View source) {
    this.target = target;

    // A missing view yields null here, and bindRecipe then dereferences that field without a
    // check.
    target.recipeCoverIv = Utils.findOptionalViewAsType(source, R.id.iv_market_home_recipe_cover, "field 'recipeCoverIv'", ImageView.class);
    target.recipeNameTv = Utils.findOptionalViewAsType(source, R.id.tv_market_home_recipe_name, "field 'recipeNameTv'", TextView.class);
    target.flagIv = Utils.findOptionalViewAsType(source, R.id.iv_market_home_recipe_flag, "field 'flagIv'", ImageView.class);
    target.priceTv = Utils.findOptionalViewAsType(source, R.id.tv_market_home_recipe_price, "field 'priceTv'", TextView.class);
    target.recipeLikeNumTv = Utils.findOptionalViewAsType(source, R.id.tv_market_home_recipe_like_num, "field 'recipeLikeNumTv'", TextView.class);
    target.recipeCommentNumTv = Utils.findOptionalViewAsType(source, R.id.tv_market_home_recipe_comment_num, "field 'recipeCommentNumTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recipeCoverIv = null;
    target.recipeNameTv = null;
    target.flagIv = null;
    target.priceTv = null;
    target.recipeLikeNumTv = null;
    target.recipeCommentNumTv = null;

    // Dropping the reference ends this binding, so a later unbind call throws.
    this.target = null;
  }
}
