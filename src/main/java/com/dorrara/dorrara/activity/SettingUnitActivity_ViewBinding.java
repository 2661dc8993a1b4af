/*
 * Connects the unit settings list to the activity's voicesList field, and unbind clears it. This
 * screen has no click binding here, since the row clicks are set up by the adapter.
 */
package com.dorrara.dorrara.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

/**
 * activity_setting_unit - ButterKnife
 *
 */
public class SettingUnitActivity_ViewBinding<T extends SettingUnitActivity> implements Unbinder {
    protected T target;

    public SettingUnitActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.voicesList = Utils.findRequiredViewAsType(source, R.id.voicesList, "field 'voicesList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.voicesList = null;

        this.target = null;
    }
}
