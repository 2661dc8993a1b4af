package com.dorrara.dorrara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that tells a listener each time it scrolled, and whether it reached the end of its
 * content.
 */
public class ObserveScrollView extends ScrollView {

    /**
     * Told after every scroll; isAtEnd is true when the bottom of the content is shown. Screens
     * override the one method they use.
     */
    public abstract static class ScrollListener {
        public void onScroll(boolean isAtEnd) {
        }

        public void onScrollChanged(boolean isAtEnd) {
        }

        public void onScrolled(boolean isAtEnd) {
        }

        public void onScrolledToEnd(boolean isAtEnd) {
        }
    }

    private ScrollListener scrollListener;

    public ObserveScrollView(Context context) {
        super(context);
    }

    public ObserveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObserveScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Scrolls to the position at once (no animation).
     */
    public void scrollToPosition(int x, int y) {
        scrollTo(x, y);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            boolean isAtEnd = isAtEnd();
            scrollListener.onScroll(isAtEnd);
            scrollListener.onScrollChanged(isAtEnd);
            scrollListener.onScrolled(isAtEnd);
            if (isAtEnd) {
                scrollListener.onScrolledToEnd(true);
            }
        }
    }

    /**
     * True when the bottom of the content is on screen.
     */
    public boolean isAtEnd() {
        if (getChildCount() == 0) {
            return true;
        }
        View content = getChildAt(getChildCount() - 1);
        return content.getBottom() - (getHeight() + getScrollY()) <= 0;
    }
}
