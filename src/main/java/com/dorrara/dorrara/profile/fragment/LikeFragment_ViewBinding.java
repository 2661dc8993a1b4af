/*
 * Binds the LikeFragment's empty text, loading spinner and list by id from the fragment's root
 * view through ButterKnife, and clears those fields on unbind. Each view is required and
 * type-checked, so a layout without one of these ids or with a different widget type fails when
 * binding.
 */
package com.dorrara.dorrara.profile.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class LikeFragment_ViewBinding<T extends LikeFragment> implements Unbinder {
  protected T target;

  public LikeFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tvProfileEmpty = Utils.findRequiredViewAsType(source, R.id.tv_profile_fragment_empty, "field 'tvProfileEmpty'", TextView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_profile_fragment_loading, "field 'pbLoading'", ProgressBar.class);
    target.rvLikes = Utils.findRequiredViewAsType(source, R.id.lv_profile_fragment, "field 'rvLikes'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the fragment drop its view references.
    target.tvProfileEmpty = null;
    target.pbLoading = null;
    target.rvLikes = null;
  }
}
