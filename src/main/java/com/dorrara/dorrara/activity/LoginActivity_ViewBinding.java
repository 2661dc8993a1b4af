/*
 * Connects a LoginActivity to its layout. The constructor looks up five required views by id into
 * the activity's public fields, and wires the forgot-password and sign-in views to the matching
 * activity methods through debouncing click listeners. The two clickable views are kept in fields
 * only so that unbind can remove their listeners, after which it clears the view fields and the
 * target.
 */
package com.dorrara.dorrara.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {

    protected T target;

    private View forgotPasswordView;
    private View emailLoginView;

    /**
     * Each findRequired call names the field or method it serves, which ButterKnife puts into its
     * error when the id is absent from the layout or the view has another type.
     */
    public LoginActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.titleTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.topBarTitle, "field 'titleTv'", TextView.class);
        target.tipTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_login_tip, "field 'tipTv'", TextView.class);
        target.shadow = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.nav_shadow, "field 'shadow'", ImageView.class);
        target.btnGroupLL = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_login_btnGroup, "field 'btnGroupLL'", LinearLayout.class);
        target.backgroundIv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_login_background, "field 'backgroundIv'", ImageView.class);

        forgotPasswordView = butterknife.internal.Utils.findRequiredView(source, R.id.tv_login_forgot, "method 'forgotPassword'");
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // calls the activity method once.
        forgotPasswordView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.forgotPassword();
            }
        });

        emailLoginView = butterknife.internal.Utils.findRequiredView(source, R.id.btn_login_signin, "method 'emailLogin'");
        emailLoginView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.emailLogin();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;

        // A null target means unbind already ran; a second call fails instead of touching cleared
        // fields.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.titleTv = null;
        target.tipTv = null;
        target.shadow = null;
        target.btnGroupLL = null;
        target.backgroundIv = null;

        forgotPasswordView.setOnClickListener(null);
        forgotPasswordView = null;
        emailLoginView.setOnClickListener(null);
        emailLoginView = null;

        this.target = null;
    }
}
