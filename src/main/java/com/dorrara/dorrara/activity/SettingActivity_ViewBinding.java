/*
 * Connects each view of the settings layout to the SettingActivity fields and click handlers, and
 * undoes the connections on unbind. The constructor looks every view up by id in the given root.
 * Found views are cast into the activity's fields, and a debounced click listener is attached that
 * calls the matching handler. Each view that got a listener is also kept in a private field so
 * unbind can detach it. unbind works only once; a second call throws.
 */
package com.dorrara.dorrara.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

/**
 * The type parameter lets the binding be reused for subclasses of SettingActivity, since it only
 * touches the fields and handlers declared there.
 */
public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as cleared.
   */
  protected T target;

  /**
   * These row fields exist only so unbind can remove the listeners attached in the constructor;
   * the activity never reads them.
   */
  private View changePwdRow;
  private View editProfileRow;
  private View marketVideoRow;
  private View pushRow;
  private View measureUnitsRow;
  private View voiceRow;
  private View emailUsRow;
  private View tutorialRow;
  private View logoutRow;
  private View fbPartnerLikeRow;
  private View insPartnerFollowRow;
  private View twitterPartnerFollowRow;
  private View pinPartnerFollowRow;
  private View fbLikeRow;
  private View insFollowRow;
  private View twitterFollowRow;
  private View pinFollowRow;
  private View linkInFollowRow;
  private View termsRow;
  private View privacyRow;

  /**
   * Every lookup is required: a missing id or a view of the wrong type makes the constructor
   * throw, naming the field or method in the message.
   */
  public SettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.topBarTitle = Utils.findRequiredViewAsType(source, R.id.topBarTitle, "field 'topBarTitle'", TextView.class);
    target.fbLikeIcon = Utils.findRequiredViewAsType(source, R.id.fbLikeIcon, "field 'fbLikeIcon'", ImageView.class);
    target.insIcon = Utils.findRequiredViewAsType(source, R.id.insIcon, "field 'insIcon'", ImageView.class);
    target.twitterIcon = Utils.findRequiredViewAsType(source, R.id.twitterIcon, "field 'twitterIcon'", ImageView.class);
    target.pinIcon = Utils.findRequiredViewAsType(source, R.id.pinIcon, "field 'pinIcon'", ImageView.class);
    target.linkInIcon = Utils.findRequiredViewAsType(source, R.id.linkInIcon, "field 'linkInIcon'", ImageView.class);
    target.changePwdDivider = Utils.findRequiredView(source, R.id.changePwdDivider, "field 'changePwdDivider'");
    // The change-password view serves both as a field and as a click source, so it is found once,
    // then cast for the field and kept for its listener.
    view = Utils.findRequiredView(source, R.id.changePwd, "field 'changePwd' and method 'onAccountClicked'");
    target.changePwd = Utils.castView(view, R.id.changePwd, "field 'changePwd'", TextView.class);
    changePwdRow = view;
    // The debouncing listener drops a repeat tap that lands before the previous click has been
    // handled, so a double tap runs the handler once. SettingActivity.updateChangePwdVisibility
    // may later replace this listener on the same view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAccountClicked(v);
      }
    });
    target.versionText = Utils.findRequiredViewAsType(source, R.id.version, "field 'versionText'", TextView.class);
    target.viewAboutPartner = Utils.findRequiredView(source, R.id.view_about_partner, "field 'viewAboutPartner'");
    // The edit-profile view is stored as a plain View, so no cast is needed here.
    view = Utils.findRequiredView(source, R.id.tv_edit_profile, "field 'viewEditProfile' and method 'onEditProfileClicked'");
    target.viewEditProfile = view;
    editProfileRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditProfileClicked(v);
      }
    });
    target.viewEditProfileSpace = Utils.findRequiredView(source, R.id.tv_edit_profile_space, "field 'viewEditProfileSpace'");
    target.viewEditProfileDivider = Utils.findRequiredView(source, R.id.tv_edit_profile_divider, "field 'viewEditProfileDivider'");
    view = Utils.findRequiredView(source, R.id.marketVideo, "field 'marketVideo' and method 'onClickMarketVideo'");
    target.marketVideo = Utils.castView(view, R.id.marketVideo, "field 'marketVideo'", TextView.class);
    marketVideoRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMarketVideo();
      }
    });
    target.marketVideoDivider = Utils.findRequiredView(source, R.id.marketVideoDivider, "field 'marketVideoDivider'");
    // Rows from here on are click sources only; no activity field receives them, and the activity
    // finds the voice row with findViewById instead.
    view = Utils.findRequiredView(source, R.id.push, "method 'onAccountClicked'");
    pushRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAccountClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.measureUnits, "method 'onAccountClicked'");
    measureUnitsRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAccountClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.voice, "method 'onAccountClicked'");
    voiceRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAccountClicked(v);
      }
    });
    // The email and tutorial rows share onSupportClicked, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.emailUs, "method 'onSupportClicked'");
    emailUsRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSupportClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tutorial, "method 'onSupportClicked'");
    tutorialRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSupportClicked(v);
      }
    });
    // The logout row calls onLogOut, which hands the logout to the presenter.
    view = Utils.findRequiredView(source, R.id.logout, "method 'onLogOut'");
    logoutRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogOut(v);
      }
    });
    // The four partner rows share onPartnerAboutClicked and the seven follow, terms and privacy
    // rows share follow; each handler switches on the view id.
    view = Utils.findRequiredView(source, R.id.fb_p_Like, "method 'onPartnerAboutClicked'");
    fbPartnerLikeRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPartnerAboutClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ins_p_Follow, "method 'onPartnerAboutClicked'");
    insPartnerFollowRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPartnerAboutClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.twitter_p_Follow, "method 'onPartnerAboutClicked'");
    twitterPartnerFollowRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPartnerAboutClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pin_p_Follow, "method 'onPartnerAboutClicked'");
    pinPartnerFollowRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPartnerAboutClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fbLike, "method 'follow'");
    fbLikeRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.follow(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.insFollow, "method 'follow'");
    insFollowRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.follow(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.twitterFollow, "method 'follow'");
    twitterFollowRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.follow(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pinFollow, "method 'follow'");
    pinFollowRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.follow(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.linkInFollow, "method 'follow'");
    linkInFollowRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.follow(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.terms, "method 'follow'");
    termsRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.follow(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy, "method 'follow'");
    privacyRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.follow(v);
      }
    });
  }

  /**
   * Clears the activity's view fields, then removes each listener and drops the stored rows.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end, so a second unbind reaches this check and throws instead of
    // dereferencing the already-cleared rows.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topBarTitle = null;
    target.fbLikeIcon = null;
    target.insIcon = null;
    target.twitterIcon = null;
    target.pinIcon = null;
    target.linkInIcon = null;
    target.changePwdDivider = null;
    target.changePwd = null;
    target.versionText = null;
    target.viewAboutPartner = null;
    target.viewEditProfile = null;
    target.viewEditProfileSpace = null;
    target.viewEditProfileDivider = null;
    target.marketVideo = null;
    target.marketVideoDivider = null;

    // setOnClickListener(null) removes whatever listener the view holds at this point, including
    // one that the activity installed in place of the original.
    changePwdRow.setOnClickListener(null);
    changePwdRow = null;
    editProfileRow.setOnClickListener(null);
    editProfileRow = null;
    marketVideoRow.setOnClickListener(null);
    marketVideoRow = null;
    pushRow.setOnClickListener(null);
    pushRow = null;
    measureUnitsRow.setOnClickListener(null);
    measureUnitsRow = null;
    voiceRow.setOnClickListener(null);
    voiceRow = null;
    emailUsRow.setOnClickListener(null);
    emailUsRow = null;
    tutorialRow.setOnClickListener(null);
    tutorialRow = null;
    logoutRow.setOnClickListener(null);
    logoutRow = null;
    fbPartnerLikeRow.setOnClickListener(null);
    fbPartnerLikeRow = null;
    insPartnerFollowRow.setOnClickListener(null);
    insPartnerFollowRow = null;
    twitterPartnerFollowRow.setOnClickListener(null);
    twitterPartnerFollowRow = null;
    pinPartnerFollowRow.setOnClickListener(null);
    pinPartnerFollowRow = null;
    fbLikeRow.setOnClickListener(null);
    fbLikeRow = null;
    insFollowRow.setOnClickListener(null);
    insFollowRow = null;
    twitterFollowRow.setOnClickListener(null);
    twitterFollowRow = null;
    pinFollowRow.setOnClickListener(null);
    pinFollowRow = null;
    linkInFollowRow.setOnClickListener(null);
    linkInFollowRow = null;
    termsRow.setOnClickListener(null);
    termsRow = null;
    privacyRow.setOnClickListener(null);
    privacyRow = null;

    // Cleared last, after all listeners are gone, so the check above can tell a finished unbind
    // from one that has not run.
    this.target = null;
  }
}
