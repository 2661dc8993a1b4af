/*
 * Connects LandingActivity's annotated view fields and click methods to views in a given layout,
 * and undoes that on unbind. The constructor looks up seven required views by id and stores them
 * in the target's fields. It then puts a DebouncingOnClickListener on seven clickable views, each
 * forwarding to one target method, and keeps those views so the listeners can be detached later.
 * unbind clears all of it and may run only once.
 */
package com.dorrara.dorrara.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.view.FixedTextureVideoView;

public class LandingActivity_ViewBinding<T extends LandingActivity> implements Unbinder {
    /**
     * Set by the constructor and nulled at the end of unbind; a null value is how a repeated
     * unbind is detected.
     */
    protected T target;
    /**
     * The seven clickable views are kept only so unbind can remove their listeners.
     */
    private View signUpEmailView;
    private View signUpGoogleView;
    private View signUpFacebookView;
    private View loginAccountView;
    private View skipView;
    private View termsView;
    private View privacyView;

    public LandingActivity_ViewBinding(T target, View source) {
        this.target = target;
        // The quoted description names the field in the error raised when the id is absent from
        // the layout or holds a view of another type.
        target.bgVideoView = Utils.findRequiredViewAsType(source, R.id.video, "field 'bgVideoView'", FixedTextureVideoView.class);
        target.videoBackgroundIv = Utils.findRequiredViewAsType(source, R.id.backgroundImage, "field 'videoBackgroundIv'", ImageView.class);
        target.videoContainer = Utils.findRequiredViewAsType(source, R.id.video_container, "field 'videoContainer'", FrameLayout.class);
        target.allViewRl = Utils.findRequiredViewAsType(source, R.id.rl_landing_all_view, "field 'allViewRl'", RelativeLayout.class);
        target.landingContentView = Utils.findRequiredViewAsType(source, R.id.rl_landing_content, "field 'landingContentView'", RelativeLayout.class);
        target.loginPb = Utils.findRequiredViewAsType(source, R.id.pb_landing_logining, "field 'loginPb'", ProgressBar.class);
        target.backgroundIv = Utils.findRequiredViewAsType(source, R.id.iv_landing_background, "field 'backgroundIv'", ImageView.class);
        View view;
        // Each click view is looked up with a description naming its handler method. The
        // debouncing listener suppresses rapid repeated clicks and forwards to the target through
        // doClick.
        view = Utils.findRequiredView(source, R.id.tv_landing_signup, "method 'signUpWithEmail'");
        signUpEmailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.signUpWithEmail();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_landing_google, "method 'signUpWithGoogle'");
        signUpGoogleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.signUpWithGoogle();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_landing_facebook, "method 'signUpWithFacebook'");
        signUpFacebookView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.signUpWithFacebook();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_landing_havaaccount, "method 'loginWithAccount'");
        loginAccountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loginWithAccount();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_landing_skip, "method 'skipSignUp'");
        skipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.skipSignUp();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_landing_terms, "method 'checkTerm'");
        termsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.checkTerm();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_landing_privacy, "method 'checkPrivacy'");
        privacyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.checkPrivacy();
            }
        });
    }

    @Override
    public void unbind() {
        // A second call finds target null and throws, so bindings cannot be cleared twice.
        T target1 = this.target;
        if (target1 == null) {
           throw new IllegalStateException("Bindings already cleared.");
        }

        // Nulling the bound fields stops the activity from keeping references to the views after
        // unbinding.
        this.target.bgVideoView = null;
        this.target.videoBackgroundIv = null;
        this.target.videoContainer = null;
        this.target.allViewRl = null;
        this.target.landingContentView = null;
        this.target.loginPb = null;
        this.target.backgroundIv = null;

        // Each listener holds the target, so it is detached before the view reference is dropped.
        this.signUpEmailView.setOnClickListener(null);
        this.signUpEmailView = null;
        this.signUpGoogleView.setOnClickListener(null);
        this.signUpGoogleView = null;
        this.signUpFacebookView.setOnClickListener(null);
        this.signUpFacebookView = null;
        this.loginAccountView.setOnClickListener(null);
        this.loginAccountView = null;
        this.skipView.setOnClickListener(null);
        this.skipView = null;
        this.termsView.setOnClickListener(null);
        this.termsView = null;
        this.privacyView.setOnClickListener(null);
        this.privacyView = null;

        // Cleared last; it marks this binding as released.
        this.target = null;
    }
}
