/*
 * Binds the dialog's views in ButterKnife's binding-class form. The constructor looks up each
 * required view by id in source, casts it and assigns it to the target's field. It also attaches
 * debouncing click listeners that call the dialog's left and right handlers. unbind undoes this by
 * clearing the fields, detaching the listeners and dropping the target, and a second unbind
 * throws.
 */
package com.dorrara.dorrara.view.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class CommonDialog_ViewBinding<T extends CommonDialog> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the click listeners it added.
     */
    private View leftClickView;
    private View rightClickView;

    public CommonDialog_ViewBinding(final T target, View source) {
        this.target = target;

        // Throws if the id is missing or has the wrong type, and the quoted description is used in
        // that error message.
        target.tv_dialog_dorrara_icon = Utils.findRequiredViewAsType(source, R.id.tv_dialog_dorrara_icon, "field 'tv_dialog_dorrara_icon'", ImageView.class);
        target.tv_dialog_dorrara_message = Utils.findRequiredViewAsType(source, R.id.tv_dialog_dorrara_message, "field 'tv_dialog_dorrara_message'", TextView.class);

        // One lookup serves both the field and the click binding, which is why the description
        // names both.
        View leftView = Utils.findRequiredView(source, R.id.leftButton, "field 'leftButton' and method 'onLeftButtonClicked'");
        target.leftButton = Utils.castView(leftView, R.id.leftButton, "field 'leftButton'", Button.class);
        leftClickView = leftView;
        // The debouncing listener stops rapid repeated taps from each reaching the handler.
        leftView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onLeftButtonClicked(view);
            }
        });

        View rightView = Utils.findRequiredView(source, R.id.rightButton, "field 'rightButton' and method 'onRigthButtonClicked'");
        target.rightButton = Utils.castView(rightView, R.id.rightButton, "field 'rightButton'", Button.class);
        rightClickView = rightView;
        rightView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onRigthButtonClicked(view);
            }
        });
    }


    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so calling it twice fails here instead of
        // dereferencing cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_dialog_dorrara_icon = null;
        target.tv_dialog_dorrara_message = null;

        target.leftButton = null;
        target.rightButton = null;

        // The listener is removed before the reference is dropped, so the button no longer holds a
        // callback that points at the target.
        leftClickView.setOnClickListener(null);
        leftClickView = null;
        rightClickView.setOnClickListener(null);
        rightClickView = null;

        this.target = null;
    }
}
