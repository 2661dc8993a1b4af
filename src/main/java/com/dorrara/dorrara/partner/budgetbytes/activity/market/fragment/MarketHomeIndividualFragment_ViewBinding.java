/*
 * Binds the fragment's recipe list and refresh layout to views in the given source by resource id,
 * and sets both fields back to null on unbind. These lookups are required, so a layout missing
 * either id throws. A second unbind throws because target is already null.
 */
package com.dorrara.dorrara.partner.budgetbytes.activity.market.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class MarketHomeIndividualFragment_ViewBinding<T extends MarketHomeIndividualFragment> implements Unbinder {
  protected T target;

  public MarketHomeIndividualFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recipeRv = Utils.findRequiredViewAsType(source, R.id.rv_frag_market_home_recipelist, "field 'recipeRv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_frag_market_home_recipelist, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recipeRv = null;
    // The fragment's onCreateView binds again afterwards, so these fields are valid only between
    // bind and unbind.
    target.refreshLayout = null;

    this.target = null;
  }
}
