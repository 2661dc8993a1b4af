/*
 * Connects one photo row's views to its holder by looking each one up by id in the row view, and
 * undoes this in unbind. The holder fields stay set until unbind clears them.
 */
package com.dorrara.dorrara.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.view.swipelayout.SwipeLayout;

public class RecipePhotoActivity$UserPhotoQuickAdapter$UserPhotoQuickHolder_ViewBinding<T extends RecipePhotoActivity.UserPhotoQuickAdapter.UserPhotoQuickHolder> implements Unbinder {
  protected T target;

  public RecipePhotoActivity$UserPhotoQuickAdapter$UserPhotoQuickHolder_ViewBinding(T target, View source) {
    this.target = target;

    // These are optional lookups, so a row layout without one of these ids leaves that field null
    // instead of failing.
    target.swipeLayout = Utils.findOptionalViewAsType(source, R.id.sl_user_photo_layout, "field 'swipeLayout'", SwipeLayout.class);
    target.userProfilePhoto = Utils.findOptionalViewAsType(source, R.id.iv_user_photo_avatar, "field 'userProfilePhoto'", ImageView.class);
    target.userPhotoImage = Utils.findOptionalViewAsType(source, R.id.iv_user_photo_image, "field 'userPhotoImage'", ImageView.class);
    target.likeIv = Utils.findOptionalViewAsType(source, R.id.iv_user_photo_like, "field 'likeIv'", ImageView.class);
    target.ownerNameTv = Utils.findOptionalViewAsType(source, R.id.tv_user_photo_username, "field 'ownerNameTv'", TextView.class);
    target.reportTv = Utils.findOptionalViewAsType(source, R.id.tv_user_photo_report, "field 'reportTv'", TextView.class);
    target.delTv = Utils.findOptionalViewAsType(source, R.id.tv_user_photo_del, "field 'delTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The last step sets target to null, so a second unbind call ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.swipeLayout = null;
    target.userProfilePhoto = null;
    target.userPhotoImage = null;
    target.likeIv = null;
    target.ownerNameTv = null;
    target.reportTv = null;
    target.delTv = null;

    this.target = null;
  }
}
