/*
 * Connects a ProfileActivity to the views of its layout. The constructor looks up each view by id
 * in source, stores it in the activity's fields and attaches click listeners that forward to the
 * activity's handler methods. Each view that gets a listener is also kept in a private field, so
 * unbind can detach that listener after the activity's fields are nulled. unbind may run only once
 * after construction, because a second call throws.
 */
package com.dorrara.dorrara.activity;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.view.ObserveScrollView;

public class ProfileActivity_ViewBinding<T extends ProfileActivity> implements Unbinder {
  /**
   * Held until unbind, which sets it to null; that null is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * The view fields hold the views that carry click listeners, independent of the activity's own
   * fields, so unbind can still reach them to remove the listeners.
   */
  private View viewSetting;

  private View viewEditProfile;

  private View viewEditCredit;

  private View viewFollower;

  private View viewFollowing;

  private View viewFollowingCount;

  private View viewWebsite;

  private View viewFollowerCount;

  public ProfileActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredView and findRequiredViewAsType throw when the id is absent or has the wrong
    // type; the quoted text names the field or method for that error message.
    target.tvTitleUserName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.userName, "field 'tvTitleUserName'", TextView.class);
    View view;
    view = butterknife.internal.Utils.findRequiredView(source, R.id.setting, "field 'settingButton' and method 'onSettingClick'");
    target.settingButton = view;
    viewSetting = view;
    // ButterKnife's debouncing listener drops a click that arrives before clicking is re-enabled
    // after the previous one, including taps on other bound views.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingClick(p0);
      }
    });
    target.loadingView = butterknife.internal.Utils.findRequiredView(source, R.id.pb_profile_loading, "field 'loadingView'");
    target.rgProfileTags = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rg_profile_tags, "field 'rgProfileTags'", RadioGroup.class);
    // The tab radio buttons are looked up as optional, so each may be left null when the layout
    // lacks it, and any use of them has to allow for that.
    target.rbPublish = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.rb_profile_tag_publish, "field 'rbPublish'", RadioButton.class);
    target.rbBundle = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.rb_profile_tag_bundle, "field 'rbBundle'", RadioButton.class);
    target.rbRecipe = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.rb_profile_tag_recipe, "field 'rbRecipe'", RadioButton.class);
    target.rbCookbook = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.rb_profile_tag_cookbook, "field 'rbCookbook'", RadioButton.class);
    target.rbLike = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.rb_profile_tag_like, "field 'rbLike'", RadioButton.class);
    // A plain findViewById, so editContainer is silently null when rl_edit_credit is missing
    // rather than raising an error.
    target.editContainer = source.findViewById(R.id.rl_edit_credit);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_profile_edit_profile, "method 'onEditClick'");
    // The edit-profile view is required for its click handler and is then cast; castView throws if
    // it is not a TextView.
    target.tvEditProfile = butterknife.internal.Utils.castView(view, R.id.tv_profile_edit_profile, "field 'tvEditProfile'", TextView.class);
    viewEditProfile = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClick(p0);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_profile_edit_credit, "method 'onCreditClick'");
    target.tvEditCredit = view;
    viewEditCredit = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreditClick(p0);
      }
    });
    // The follower count and the follower label (bound below) both call onFollowerClicked; the
    // following pair likewise shares onFollowingClicked.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_profile_follower_count, "method 'onFollowerClicked'");
    target.followerCount = view;
    viewFollowerCount = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFollowerClicked(p0);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_profile_following_count, "method 'onFollowingClicked'");
    target.followingCount = view;
    viewFollowingCount = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFollowingClicked(p0);
      }
    });
    target.headerContainer = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.previewScrollView, "field 'headerContainer'", ObserveScrollView.class);
    // This view has no field on the activity; only viewFollower keeps it, for removing the
    // listener.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_profile_follower, "method 'onFollowerClicked'");
    viewFollower = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFollowerClicked(p0);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_profile_following, "method 'onFollowingClicked'");
    viewFollowing = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFollowingClicked(p0);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_profile_website, "method 'onWebSiteClick'");
    viewWebsite = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWebSiteClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy of target lets the null check fail fast before any field is touched.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitleUserName = null;
    target.settingButton = null;
    target.loadingView = null;
    target.rgProfileTags = null;
    target.rbPublish = null;
    target.rbBundle = null;
    target.rbRecipe = null;
    target.rbCookbook = null;
    target.rbLike = null;
    target.editContainer = null;
    target.tvEditProfile = null;
    target.tvEditCredit = null;
    target.followerCount = null;
    target.followingCount = null;
    target.headerContainer = null;

    // Listeners are removed through the private copies, because the activity's fields were already
    // nulled above.
    viewSetting.setOnClickListener(null);
    viewSetting = null;
    viewEditProfile.setOnClickListener(null);
    viewEditProfile = null;
    viewEditCredit.setOnClickListener(null);
    viewEditCredit = null;
    viewFollowerCount.setOnClickListener(null);
    viewFollowerCount = null;
    viewFollowingCount.setOnClickListener(null);
    viewFollowingCount = null;
    viewFollower.setOnClickListener(null);
    viewFollower = null;
    viewFollowing.setOnClickListener(null);
    viewFollowing = null;
    viewWebsite.setOnClickListener(null);
    viewWebsite = null;

    // Clearing target makes any later unbind throw "Bindings already cleared.".
    this.target = null;
  }
}
