/*
 * Binds the submit dialog's icon, tip and balance views by id onto its fields. It wires OK to
 * clickOk through a debouncing listener. unbind clears the fields, detaches the listener and drops
 * the target, throwing if called again.
 */
package com.dorrara.dorrara.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class DailySubmitDialog_ViewBinding<T extends DailySubmitDialog> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can detach the OK listener.
     */
    private View okClickView;

    public DailySubmitDialog_ViewBinding(final T target, View source) {
        this.target = target;

        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
        target.tips = Utils.findRequiredViewAsType(source, com.dorrara.dorrara.partner.budgetbytes.R.id.tips, "field 'tips'", TextView.class);
        target.balanceTv = Utils.findRequiredViewAsType(source, com.dorrara.dorrara.partner.budgetbytes.R.id.balance, "field 'balanceTv'", TextView.class);

        // OK is bound as a click target only, with no matching field.
        View okView = Utils.findRequiredView(source, com.dorrara.dorrara.partner.budgetbytes.R.id.ok, "method 'clickOk'");
        this.okClickView = okView;
        okView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickOk();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.icon = null;
        target.tips = null;
        target.balanceTv = null;

        // Detaching releases the anonymous listener that references the dialog.
        okClickView.setOnClickListener(null);
        okClickView = null;

        this.target = null;
    }
}
