/*
 * Connects a RateRecipeActivity to its layout views and click handlers. The constructor looks up
 * each required view by id, stores it in the activity's fields, and attaches debouncing click
 * listeners that call submitComment and onCloseClick. unbind reverses these steps and can succeed
 * only once.
 */
package com.dorrara.dorrara.partner.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class RateRecipeActivity_ViewBinding<T extends RateRecipeActivity> implements Unbinder {
    protected T target;

    private View submitView;
    private View closeView;

    /**
     * Each required lookup fails with an exception naming the field or method when its view is
     * absent, so the layout must contain all six ids.
     */
    public RateRecipeActivity_ViewBinding(final T target, View source) {
        this.target = target;
        View view;

        target.backgroundIv = Utils.findRequiredViewAsType(source, R.id.iv_rate_bg, "field 'backgroundIv'", ImageView.class);
        target.authorImage = Utils.findRequiredViewAsType(source, R.id.profileImage, "field 'authorImage'", ImageView.class);
        target.authorName = Utils.findRequiredViewAsType(source, R.id.profileName, "field 'authorName'", TextView.class);
        target.commentEt = Utils.findRequiredViewAsType(source, R.id.et_rate_comment, "field 'commentEt'", EditText.class);
        // The confirm button is looked up once and serves both as the submitBtn field and as the
        // click target for submitComment.
        view = Utils.findRequiredView(source, R.id.btn_rate_confirm, "field 'submitBtn' and method 'submitComment'");
        target.submitBtn = Utils.castView(view, R.id.btn_rate_confirm, "field 'submitBtn'", Button.class);

        this.submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.submitComment();
            }
        });

        view = Utils.findRequiredView(source, R.id.topBarClose, "method 'onCloseClick'");
        this.closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onCloseClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.backgroundIv = null;
        target.authorImage = null;
        target.authorName = null;
        target.commentEt = null;
        target.submitBtn = null;

        // The listeners are removed so that the views no longer call into the activity.
        this.submitView.setOnClickListener(null);
        this.submitView = null;
        this.closeView.setOnClickListener(null);
        this.closeView = null;

        // Clearing target last makes a second unbind throw, because the null check above then sees
        // the bindings as already cleared.
        this.target = null;
    }
}
