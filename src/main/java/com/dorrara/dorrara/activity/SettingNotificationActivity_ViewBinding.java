/*
 * Connects the notification settings screen's views to the activity. The constructor finds the
 * list and the done button in the given view tree and routes button clicks to onDoneClicked, and
 * unbind releases both.
 */
package com.dorrara.dorrara.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

/**
 * activity_voices - ButterKnife
 *
 */
public class SettingNotificationActivity_ViewBinding<T extends SettingNotificationActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can detach the button's click listener.
     */
    private View rightButtonView;

    public SettingNotificationActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.settingList = Utils.findRequiredViewAsType(source, R.id.voicesList, "field 'settingList'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.rightButton, "method 'onDoneClicked'");
        rightButtonView = view;
        // DebouncingOnClickListener drops a click that follows another too closely, which limits
        // repeated save requests from fast taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDoneClicked();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.settingList = null;

        rightButtonView.setOnClickListener(null);
        rightButtonView = null;

        this.target = null;
    }
}
