/*
 * Binds the list screen's four views into the target activity's fields when constructed, and
 * clears those fields again on unbind. The target reference also records whether views are bound:
 * unbind nulls it, so a second unbind throws IllegalStateException instead of clearing twice.
 */
package com.dorrara.dorrara.partner.budgetbytes.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class MarketBundleListActivity_ViewBinding<T extends MarketBundleListActivity> implements Unbinder {
  protected T target;

  public MarketBundleListActivity_ViewBinding(T paramT, View paramView) {
    this.target = paramT;
    // findRequiredViewAsType throws if the id is absent from the view tree or the view is not of
    // the given class; the quoted text names the field in that error.
    paramT.topBarTitle = Utils.findRequiredViewAsType(paramView, R.id.topBarTitle, "field 'topBarTitle'", TextView.class);
    paramT.listCountTitle = Utils.findRequiredViewAsType(paramView, R.id.tv_list_counts, "field 'listCountTitle'", TextView.class);
    paramT.bundleListView = Utils.findRequiredViewAsType(paramView, R.id.rv_bundle_list, "field 'bundleListView'", RecyclerView.class);
    paramT.swipeRefreshLayout = Utils.findRequiredViewAsType(paramView, R.id.srl_bundle_list, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T t = this.target;
    if (t == null)
      throw new IllegalStateException("Bindings already cleared."); 
    t.topBarTitle = null;
    t.listCountTitle = null;
    t.bundleListView = null;
    t.swipeRefreshLayout = null;
    this.target = null;
  }
}
