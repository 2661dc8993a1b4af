/*
 * Connects a PendingSuccessActivity instance to its inflated layout. The constructor looks up the
 * container, the message text and the icon, writes them into the target's fields, and wires the
 * done button to the target's onDoneClick. unbind undoes all of this and may run only once,
 * because it clears the target reference that it checks.
 */
package com.dorrara.dorrara.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class PendingSuccessActivity_ViewBinding<T extends PendingSuccessActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the listener, because the target has no field for this view.
     */
    private View doneButton;

    public PendingSuccessActivity_ViewBinding(final T target, View view) {
        this.target = target;

        target.rootContainer = Utils.findRequiredViewAsType(view, R.id.rl_gen_msg_container, "field 'rootContainer'", RelativeLayout.class);
        target.tipMessageTv = Utils.findRequiredViewAsType(view, R.id.tv_gen_msg_waring_text, "field 'tipMessageTv'", TextView.class);
        target.iconIv = Utils.findRequiredViewAsType(view, R.id.iv_gen_msg_waring, "field 'iconIv'", ImageView.class);
        View onDoneClick = Utils.findRequiredView(view, R.id.tv_gen_msg_ok, "method 'onDoneClick'");
        doneButton = onDoneClick;
        // The debouncing listener ignores rapid repeat taps, so one double tap calls onDoneClick
        // once.
        onDoneClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDoneClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rootContainer = null;
        target.tipMessageTv = null;
        target.iconIv = null;

        // Removing the listener drops the anonymous class's hold on the target, so the view no
        // longer keeps the activity reachable.
        doneButton.setOnClickListener(null);
        doneButton = null;

        this.target = null;
    }
}
