/*
 * Binds the fragment's refresh layout and bundle list from its inflated root view, and releases
 * both on unbind. The fragment binds in onCreateView and calls unbind from onDestroyView; after
 * that, both fields stay null until the next bind.
 */
package com.dorrara.dorrara.partner.budgetbytes.activity.market.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class MarketHomeBundlesFragment_ViewBinding<T extends MarketHomeBundlesFragment> implements Unbinder {
  protected T target;

  public MarketHomeBundlesFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_frag_market_home_bundlelist, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.bundleListRv = Utils.findRequiredViewAsType(source, R.id.rv_frag_market_home_bundlelist, "field 'bundleListRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, so the fragment nulls its unbinder after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.bundleListRv = null;

    this.target = null;
  }
}
