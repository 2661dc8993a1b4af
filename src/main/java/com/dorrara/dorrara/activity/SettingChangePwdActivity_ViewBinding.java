/*
 * Connects the change-password screen's views to the activity. The constructor finds the three
 * password fields and the done button in the given view tree and routes button clicks to
 * onDoneClick. unbind releases them all, and it can run only once.
 */
package com.dorrara.dorrara.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

/**
 * activity_change_pwd - ButterKnife
 *
 */
public class SettingChangePwdActivity_ViewBinding<T extends SettingChangePwdActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can detach the button's click listener.
     */
    private View rightButtonView;

    public SettingChangePwdActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.currentPwd = Utils.findRequiredViewAsType(source, R.id.currentPwd, "field 'currentPwd'", EditText.class);
        target.newPwd = Utils.findRequiredViewAsType(source, R.id.newPwd, "field 'newPwd'", EditText.class);
        target.confirmPwd = Utils.findRequiredViewAsType(source, R.id.confirmPwd, "field 'confirmPwd'", EditText.class);
        view = Utils.findRequiredView(source, R.id.rightButton, "method 'onDoneClick'");
        rightButtonView = view;
        // DebouncingOnClickListener drops a click that follows another too closely, in addition to
        // the activity's own isSubmitting guard.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDoneClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.currentPwd = null;
        target.newPwd = null;
        target.confirmPwd = null;

        rightButtonView.setOnClickListener(null);
        rightButtonView = null;

        this.target = null;
    }
}
