/*
 * Binds a bundle row holder's four views (title text, horizontal preview list, view-all text and
 * container) from the row's root view, and clears them on unbind. Lookups happen once in the
 * constructor; unbind nulls the fields and the target, so calling it twice throws.
 */
package com.dorrara.dorrara.partner.budgetbytes.activity.market.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class MarketHomeBundlesFragment$MarketBundleListAdapter$MarketBundleListHodler_ViewBinding<T extends MarketHomeBundlesFragment.MarketBundleListAdapter.MarketBundleListHodler> implements Unbinder {
  protected T target;

  public MarketHomeBundlesFragment$MarketBundleListAdapter$MarketBundleListHodler_ViewBinding(T target,
      View source) {
    this.target = target;

    // A lookup throws, naming the field, when its id is missing or the view has another type.
    target.itemNameTv = Utils.findRequiredViewAsType(source, R.id.tv_market_home_item_name, "field 'itemNameTv'", TextView.class);
    target.itemPreviewRv = Utils.findRequiredViewAsType(source, R.id.rv_market_home_item_preview, "field 'itemPreviewRv'", RecyclerView.class);
    target.viewAllTv = Utils.findRequiredViewAsType(source, R.id.tv_market_home_item_viewall, "field 'viewAllTv'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container_market_home_item, "field 'container'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemNameTv = null;
    target.itemPreviewRv = null;
    target.viewAllTv = null;
    target.container = null;

    this.target = null;
  }
}
