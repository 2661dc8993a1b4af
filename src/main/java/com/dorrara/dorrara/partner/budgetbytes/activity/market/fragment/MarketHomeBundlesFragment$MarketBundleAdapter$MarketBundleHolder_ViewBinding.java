/*
 * Fills the six view fields of a preview-cell holder by looking each one up by id in a given root
 * view, and empties them again on unbind. The constructor does every lookup at once, so the
 * holder's fields are usable as soon as it returns. unbind nulls the same fields and drops the
 * target, so each instance can be unbound once.
 */
package com.dorrara.dorrara.partner.budgetbytes.activity.market.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class MarketHomeBundlesFragment$MarketBundleAdapter$MarketBundleHolder_ViewBinding<T extends MarketHomeBundlesFragment.MarketBundleAdapter.MarketBundleHolder> implements Unbinder {
  protected T target;

  public MarketHomeBundlesFragment$MarketBundleAdapter$MarketBundleHolder_ViewBinding(T target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is not of the requested
    // class; the quoted text names the field in that message.
    target.itemContainer = Utils.findRequiredViewAsType(source, R.id.rl_market_home_preview_content, "field 'itemContainer'", ViewGroup.class);
    target.previewItemIv = Utils.findRequiredViewAsType(source, R.id.iv_market_home_preview_image, "field 'previewItemIv'", ImageView.class);
    target.previewItemPriceTv = Utils.findRequiredViewAsType(source, R.id.tv_market_home_preview_price, "field 'previewItemPriceTv'", TextView.class);
    target.previewItemNameTv = Utils.findRequiredViewAsType(source, R.id.tv_market_home_preview_name, "field 'previewItemNameTv'", TextView.class);
    target.previewItemRecipesTv = Utils.findRequiredViewAsType(source, R.id.tv_market_home_preview_recipes, "field 'previewItemRecipesTv'", TextView.class);
    target.previewItemFlag = Utils.findRequiredViewAsType(source, R.id.iv_market_home_preview_flag, "field 'previewItemFlag'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemContainer = null;
    target.previewItemIv = null;
    target.previewItemPriceTv = null;
    target.previewItemNameTv = null;
    target.previewItemRecipesTv = null;
    target.previewItemFlag = null;

    this.target = null;
  }
}
