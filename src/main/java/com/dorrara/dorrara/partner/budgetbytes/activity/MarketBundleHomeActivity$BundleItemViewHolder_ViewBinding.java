/*
 * Connects a recipe row's views to the public fields of a BundleItemViewHolder and later releases
 * them. The constructor looks up each view in the row's root by id and stores it on the holder.
 * unbind clears those fields and drops the held target.
 */
package com.dorrara.dorrara.partner.budgetbytes.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class MarketBundleHomeActivity$BundleItemViewHolder_ViewBinding<T extends MarketBundleHomeActivity.BundleItemViewHolder> implements Unbinder {
  protected T target;

  public MarketBundleHomeActivity$BundleItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws at once with a message naming the field if the id is missing from the row
    // layout or the view has another class, so layout mismatches surface at bind time.
    target.bundleItemCoverIv = Utils.findRequiredViewAsType(source, R.id.iv_market_recipe_search_el_cover, "field 'bundleItemCoverIv'", ImageView.class);
    target.bundleItemNameTv = Utils.findRequiredViewAsType(source, R.id.tv_market_recipe_search_result_el_name, "field 'bundleItemNameTv'", TextView.class);
    target.bundleItemPrice = Utils.findRequiredViewAsType(source, R.id.tv_market_recipe_search_result_el_price, "field 'bundleItemPrice'", TextView.class);
    target.bundleItemLikesTv = Utils.findRequiredViewAsType(source, R.id.tv_market_recipe_search_result_el_likes, "field 'bundleItemLikesTv'", TextView.class);
    target.bundleItemCommentsTv = Utils.findRequiredViewAsType(source, R.id.tv_market_recipe_search_result_el_comments, "field 'bundleItemCommentsTv'", TextView.class);
    target.loadingPb = Utils.findRequiredViewAsType(source, R.id.pb_market_recipe_search_el_loading, "field 'loadingPb'", ProgressBar.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.rl_market_recipe_search_result_el_content, "field 'content'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first call already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bundleItemCoverIv = null;
    target.bundleItemNameTv = null;
    target.bundleItemPrice = null;
    target.bundleItemLikesTv = null;
    target.bundleItemCommentsTv = null;
    target.loadingPb = null;
    target.content = null;

    // Clearing the target frees the holder for collection and marks this binding as used up.
    this.target = null;
  }
}
