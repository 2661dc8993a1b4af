package com.dorrara.dorrara.view;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * The "saved to your profile" message shown over a market screen after an unlock
 * (view_purchase_success_toast, set by the caller). It closes itself after a few seconds, and a
 * tap outside it also closes it when the caller allows outside touches.
 */
public class PurchaseSuccessPopup extends PopupWindow {

    /** How long the message stays, in milliseconds. */
    private static final long SHOW_TIME = 4000;

    private final Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public PurchaseSuccessPopup(Context context) {
        super(context);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        if (getContentView() != null) {
            getContentView().removeCallbacks(autoDismiss);
            getContentView().postDelayed(autoDismiss, SHOW_TIME);
        }
    }

    @Override
    public void dismiss() {
        if (getContentView() != null) {
            getContentView().removeCallbacks(autoDismiss);
        }
        super.dismiss();
    }
}
