/*
 * Connects a like-card holder to its item layout. The constructor finds the cover image, type
 * label, name label and container by id under the holder's root view and assigns them to the
 * holder's fields, and unbind sets them back to null. Each lookup is required and type-checked, so
 * the layout must contain all four ids with matching widget types.
 */
package com.dorrara.dorrara.profile.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class LikeFragment$LikeHolder_ViewBinding<T extends LikeFragment.LikeHolder> implements Unbinder {
  protected T target;

  public LikeFragment$LikeHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivLikeCoverImage = Utils.findRequiredViewAsType(source, R.id.iv_profile_like_cover_image, "field 'ivLikeCoverImage'", ImageView.class);
    target.tvLikeType = Utils.findRequiredViewAsType(source, R.id.tv_profile_like_type, "field 'tvLikeType'", TextView.class);
    target.tvLikeItemName = Utils.findRequiredViewAsType(source, R.id.tv_profile_like_name, "field 'tvLikeItemName'", TextView.class);
    target.rlLikeContainer = Utils.findRequiredViewAsType(source, R.id.rl_profile_like_container, "field 'rlLikeContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second unbind, since target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLikeCoverImage = null;
    target.tvLikeType = null;
    target.tvLikeItemName = null;
    target.rlLikeContainer = null;
  }
}
