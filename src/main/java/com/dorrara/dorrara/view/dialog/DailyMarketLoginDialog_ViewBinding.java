/*
 * Binds the sign-in dialog's container, two texts, day list and scroll view by id onto its fields.
 * It wires the OK button to onBackPressed through a debouncing listener. unbind clears the fields,
 * detaches the listener and drops the target, throwing on a second call.
 */
package com.dorrara.dorrara.view.dialog;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class DailyMarketLoginDialog_ViewBinding<T extends DailyMarketLoginDialog> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the OK listener.
     */
    private View okClickView;

    public DailyMarketLoginDialog_ViewBinding(final T target, View source) {
        this.target = target;

        target.container = Utils.findRequiredViewAsType(source, R.id.container_signin_credits, "field 'container'", RelativeLayout.class);
        target.userBalanceTv = Utils.findRequiredViewAsType(source, R.id.tv_signin_credits_bal, "field 'userBalanceTv'", TextView.class);
        target.userGetAmount = Utils.findRequiredViewAsType(source, R.id.tv_credits_tips, "field 'userGetAmount'", TextView.class);
        target.listContainer = Utils.findRequiredViewAsType(source, R.id.ll_day_list, "field 'listContainer'", LinearLayout.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.hsv_list, "field 'mScrollView'", HorizontalScrollView.class);

        // OK has no field of its own; its click calls onBackPressed, so pressing it acts like the
        // back key.
        View okView = Utils.findRequiredView(source, R.id.tv_signin_credits_ok, "method 'onBackPressed'");
        okClickView = okView;
        okView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBackPressed();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target shows the bindings were already cleared, so a repeat call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.container = null;
        target.userBalanceTv = null;
        target.userGetAmount = null;
        target.listContainer = null;
        target.mScrollView = null;

        // Removing the listener releases the anonymous class that holds the dialog.
        this.okClickView.setOnClickListener(null);
        this.okClickView = null;

        this.target = null;
    }
}
