/*
 * Binds a SignupActivity's views to its fields and click handlers, and later undoes that binding.
 * The constructor looks up each required view under the given source view and casts it to the
 * field's type. It also installs debouncing click listeners that call the activity's handler
 * methods. Views that only carry a listener are kept in private fields so unbind can reach them
 * later. unbind nulls the activity's view fields, detaches every listener and drops the target, so
 * it works only once per binding; a second call throws.
 */
package com.dorrara.dorrara.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

/**
 * The type parameter lets the binding serve SignupActivity or a subclass, while target stays typed
 * to that exact class.
 */
public class SignupActivity_ViewBinding<T extends SignupActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared at the end of unbind; its null state is what marks the
   * binding as already released.
   */
  protected T target;

  /**
   * Held only so unbind can remove the listener; target.triggerTv is cleared before listeners are
   * detached, so it cannot be used for that.
   */
  private View viewSignupTrigger;

  private View viewLandingTerms;

  private View viewLandingPrivacy;

  private View viewSignupLogin;

  private View viewSignupConfirm;

  public SignupActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the description string, when the id is missing under
    // source or the view has another type, so a layout lacking any of these ids stops the binding
    // here.
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.et_signup_email, "field 'emailEditText'", EditText.class);
    target.usernameEditText = Utils.findRequiredViewAsType(source, R.id.et_signup_username, "field 'usernameEditText'", EditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.et_signup_password, "field 'passwordEditText'", EditText.class);
    target.tipTv = Utils.findRequiredViewAsType(source, R.id.tv_signup_tip, "field 'tipTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.topBarTitle, "field 'titleTv'", TextView.class);
    target.shadowIv = Utils.findRequiredViewAsType(source, R.id.nav_shadow, "field 'shadowIv'", ImageView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.rl_signup_content, "field 'contentView'", RelativeLayout.class);
    // One lookup serves both the triggerTv field and its click handler: findRequiredView gets the
    // untyped view, castView checks it is a TextView, and the same view then gets the listener.
    view = Utils.findRequiredView(source, R.id.tv_signup_trigger, "field 'triggerTv' and method 'triggerPassword'");
    target.triggerTv = Utils.castView(view, R.id.tv_signup_trigger, "field 'triggerTv'", TextView.class);
    viewSignupTrigger = view;
    // DebouncingOnClickListener suppresses repeated clicks delivered in quick succession, so a
    // fast double tap reaches triggerPassword once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.triggerPassword();
      }
    });
    target.backgroundIv = Utils.findRequiredViewAsType(source, R.id.iv_signup_background, "field 'backgroundIv'", ImageView.class);
    // The terms, privacy, login and confirm views have no field on the activity; they are looked
    // up only to attach click handlers.
    view = Utils.findRequiredView(source, R.id.tv_landing_terms, "method 'checkTerm'");
    viewLandingTerms = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkTerm();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_landing_privacy, "method 'checkPrivacy'");
    viewLandingPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkPrivacy();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_signup_login, "method 'alreadyLogin'");
    viewSignupLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.alreadyLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_signup_confirm, "method 'emailSignIn'");
    viewSignupConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.emailSignIn();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws here instead of dereferencing the listener views that the first
    // call already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.emailEditText = null;
    target.usernameEditText = null;
    target.passwordEditText = null;
    target.tipTv = null;
    target.titleTv = null;
    target.shadowIv = null;
    target.contentView = null;
    target.triggerTv = null;
    target.backgroundIv = null;

    // Clearing each listener removes the path from the view through the anonymous listener back to
    // target, so the activity is not held by views that outlive it.
    viewSignupTrigger.setOnClickListener(null);
    viewSignupTrigger = null;
    viewLandingTerms.setOnClickListener(null);
    viewLandingTerms = null;
    viewLandingPrivacy.setOnClickListener(null);
    viewLandingPrivacy = null;
    viewSignupLogin.setOnClickListener(null);
    viewSignupLogin = null;
    viewSignupConfirm.setOnClickListener(null);
    viewSignupConfirm = null;

    // Cleared last, because this null is what the check at the top of unbind relies on.
    this.target = null;
  }
}
