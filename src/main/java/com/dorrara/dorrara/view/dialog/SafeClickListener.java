package com.dorrara.dorrara.view.dialog;

import android.view.View;

/**
 * A click listener that guards against double taps: a click disables the view for
 * CLICK_INTERVAL ms. A disabled view that is clickable still takes the touches, so the plain
 * listener also makes an overlay catch every tap meant for what lies beneath. Subclasses call
 * super.onClick(v) and then act.
 */
public class SafeClickListener implements View.OnClickListener {

    public static final long CLICK_INTERVAL = 600;

    @Override
    public void onClick(final View v) {
        if (v == null) {
            return;
        }
        v.setEnabled(false);
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setEnabled(true);
            }
        }, CLICK_INTERVAL);
    }
}
