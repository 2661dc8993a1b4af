/*
 * Connects SettingVoiceActivity's list field and Done handler to its layout. The constructor finds
 * the list and the rightButton view in the source view and sends clicks on that button to
 * onDoneClicked. unbind undoes both, and a second call throws because the target has already been
 * cleared.
 */
package com.dorrara.dorrara.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class SettingVoiceActivity_ViewBinding<T extends SettingVoiceActivity> implements Unbinder {
    protected T target;

    private View doneButton;

    public SettingVoiceActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Throws if voicesList is missing or is not a RecyclerView, naming the field in the
        // message.
        target.voicesList = Utils.findRequiredViewAsType(source, R.id.voicesList, "field 'voicesList'", RecyclerView.class);
        doneButton = Utils.findRequiredView(source, R.id.rightButton, "method 'onDoneClicked'");
        // The debouncing listener ignores further clicks until the current one has been delivered,
        // which keeps onDoneClicked from running twice for one double tap.
        doneButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onDoneClicked();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so calling it twice fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.voicesList = null;

        doneButton.setOnClickListener(null);
        doneButton = null;

        this.target = null;
    }
}
