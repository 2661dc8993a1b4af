package com.dorrara.dorrara.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout that tells a listener when it comes into view: once it is laid out and
 * part of it is on screen, and again each time it scrolls back into view after leaving it.
 */
public class VisibleView extends LinearLayout {

    /**
     * Told when the view came into view.
     */
    public abstract static class OnVisibilityChangedListener {
        public abstract void onVisible();

        public void onInvisible() {
        }
    }

    private OnVisibilityChangedListener listener;
    private boolean shown;
    private final Rect visibleRect = new Rect();

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            checkVisibility();
        }
    };

    private final ViewTreeObserver.OnGlobalLayoutListener layoutWatcher = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            checkVisibility();
        }
    };

    public VisibleView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public VisibleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Sets the listener; when the view is in view already, it is told at once.
     */
    public void setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.listener = listener;
        shown = false;
        checkVisibility();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
        getViewTreeObserver().addOnGlobalLayoutListener(layoutWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutWatcher);
        shown = false;
        super.onDetachedFromWindow();
    }

    private void checkVisibility() {
        boolean inView = isShown() && getWidth() > 0 && getHeight() > 0 && getGlobalVisibleRect(visibleRect);
        if (inView == shown) {
            return;
        }
        shown = inView;
        if (listener != null) {
            if (inView) {
                listener.onVisible();
            } else {
                listener.onInvisible();
            }
        }
    }
}
