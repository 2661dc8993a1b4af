/*
 * Assigns SearchResultsActivity's six bound views from its layout by id. Each lookup checks that
 * the view is present and of the expected type, so a missing or mismatched view fails with an
 * exception naming the field. unbind sets all six back to null and drops the target.
 */
package com.dorrara.dorrara.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class SearchResultsActivity_ViewBinding<T extends SearchResultsActivity> implements Unbinder {
  protected T target;

  public SearchResultsActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup's message string names the field that fails when its view is missing or of
    // another type.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.topBarTitle, "field 'titleView'", TextView.class);
    target.searchResultsListView = Utils.findRequiredViewAsType(source, R.id.searchResultsList, "field 'searchResultsListView'", RecyclerView.class);
    target.noResultTip = Utils.findRequiredViewAsType(source, R.id.noResultTip, "field 'noResultTip'", TextView.class);
    target.filter = Utils.findRequiredViewAsType(source, R.id.filter, "field 'filter'", TextView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", ProgressBar.class);
    target.srlFresh = Utils.findRequiredViewAsType(source, R.id.srlFresh, "field 'srlFresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws here, because the end of the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;
    target.searchResultsListView = null;
    target.noResultTip = null;
    target.filter = null;
    target.loadingView = null;
    target.srlFresh = null;

    // Clearing target last is what makes a second unbind fail the check above instead of clearing
    // the fields again.
    this.target = null;
  }
}
