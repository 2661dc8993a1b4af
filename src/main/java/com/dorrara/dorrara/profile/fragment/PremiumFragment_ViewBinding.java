/*
 * Binds the PremiumFragment's empty text, loading spinner and recipe list by id from its root view
 * via ButterKnife, storing each in the fragment's field, and unbind sets them back to null. Every
 * lookup is required and type-checked, so the layout must supply all three ids.
 */
package com.dorrara.dorrara.profile.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class PremiumFragment_ViewBinding<T extends PremiumFragment> implements Unbinder {
  protected T target;

  public PremiumFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tvProfileEmpty = Utils.findRequiredViewAsType(source, R.id.tv_profile_fragment_empty, "field 'tvProfileEmpty'", TextView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_profile_fragment_loading, "field 'pbLoading'", ProgressBar.class);
    target.rvRecipes = Utils.findRequiredViewAsType(source, R.id.lv_profile_fragment, "field 'rvRecipes'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws when unbind is called a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the fragment release its views.
    target.tvProfileEmpty = null;
    target.pbLoading = null;
    target.rvRecipes = null;
  }
}
