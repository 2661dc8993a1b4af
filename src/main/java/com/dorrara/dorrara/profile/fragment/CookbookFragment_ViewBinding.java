/*
 * Wires three views of a CookbookFragment through ButterKnife. The constructor looks up each view
 * by id under the source view and stores it in the fragment's field, and unbind clears those
 * fields again. The constructor must run before the fragment touches these views.
 */
package com.dorrara.dorrara.profile.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class CookbookFragment_ViewBinding<T extends CookbookFragment> implements Unbinder {
  protected T target;

  public CookbookFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tvProfileEmpty = Utils.findRequiredViewAsType(source, R.id.tv_profile_fragment_empty, "field 'tvProfileEmpty'", TextView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_profile_fragment_loading, "field 'pbLoading'", ProgressBar.class);
    target.rvCookbooks = Utils.findRequiredViewAsType(source, R.id.lv_profile_fragment, "field 'rvCookbooks'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so clearing happens only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding its views after unbinding.
    target.tvProfileEmpty = null;
    target.pbLoading = null;
    target.rvCookbooks = null;
  }
}
