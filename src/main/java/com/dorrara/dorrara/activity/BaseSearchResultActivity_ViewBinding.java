/*
 * Fills the five views that BaseSearchResultActivity declares with @BindView, looking each one up
 * by id under the source view and casting it to the field's type. Any missing id makes the
 * constructor throw. unbind() nulls those same fields and drops the target, and a repeated
 * unbind() throws IllegalStateException. It binds no click handlers, so there are no views of its
 * own to release.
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

public class BaseSearchResultActivity_ViewBinding<T extends BaseSearchResultActivity> implements Unbinder {
  protected T target;

  /**
   * Lookups must run before the activity touches any of these fields, since they stay null until
   * assigned here.
   */
  public BaseSearchResultActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.topBarTitle, "field 'titleView'", TextView.class);
    target.searchResultsListView = Utils.findRequiredViewAsType(source, R.id.searchResultsList, "field 'searchResultsListView'", RecyclerView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", ProgressBar.class);
    target.srlFresh = Utils.findRequiredViewAsType(source, R.id.srlFresh, "field 'srlFresh'", SwipeRefreshLayout.class);
    target.filter = Utils.findRequiredViewAsType(source, R.id.filter, "field 'filter'", TextView.class);
  }

  @Override
  public void unbind() {
    // A local copy lets the null check detect an unbind() that has already run.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;
    target.searchResultsListView = null;
    target.loadingView = null;
    target.srlFresh = null;
    target.filter = null;

    this.target = null;
  }
}
