package com.dorrara.dorrara.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch feedback for tappable views: the view (or the target given with withTarget) dims while
 * it is pressed and comes back when the finger lifts or leaves. The touch is not consumed, so the
 * view's click listener still runs.
 */
public class TouchFeedbackListener implements View.OnTouchListener {

    /** The alpha of a pressed view. */
    public static final float PRESSED_ALPHA = 0.5f;

    private View target;

    public TouchFeedbackListener() {
    }

    /**
     * Dims this view instead of the touched one (e.g. the box around a tappable row).
     */
    public TouchFeedbackListener withTarget(View target) {
        this.target = target;
        return this;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View view = target != null ? target : v;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(PRESSED_ALPHA);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                view.setAlpha(1f);
                break;
            default:
                break;
        }
        return false;
    }
}
