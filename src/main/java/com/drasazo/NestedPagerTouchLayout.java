package com.drasazo;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

/**
 * A {@link FrameLayout} that decides whether the nearest enclosing {@link ViewPager2} may
 * intercept touches. While the first child can still scroll along the pager's axis, the
 * parent is kept from intercepting; gestures across that axis, or along it when the child
 * cannot scroll any further, are released to the parent.
 */
public final class NestedPagerTouchLayout extends FrameLayout {
    /**
     * Only stored and returned here; null until set.
     */
    private Integer initialIndex;
    private float downX;
    private float downY;
    /**
     * Read once when the layout is built; the move checks below compare scaled distances against
     * it.
     */
    private int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    public NestedPagerTouchLayout(Context context) {
        super(context);
    }

    /**
     * The sign of delta picks the direction, and its size is ignored. Any orientation other than
     * the two ViewPager2 ones throws.
     */
    private boolean canChildScroll(int parentOrientation, float delta) {
        // A drag in the negative direction moves the content forward, and the other way round.
        int direction = -(int) Math.signum(delta);
        switch (parentOrientation) {
            case ViewPager2.ORIENTATION_HORIZONTAL: {
                View child = getChild();
                return child != null && child.canScrollHorizontally(direction);
            }
            case ViewPager2.ORIENTATION_VERTICAL: {
                View child = getChild();
                return child != null && child.canScrollVertically(direction);
            }
            default:
                throw new IllegalArgumentException();
        }
    }

    private void updateParentIntercept(MotionEvent event) {
        ViewPager2 parentViewPager = getParentViewPager();
        if (parentViewPager == null) {
            return;
        }
        int parentOrientation = parentViewPager.getOrientation();
        // If the child cannot scroll either way along the pager's axis, nothing is requested, so
        // the pager intercepts as it normally would.
        if (!canChildScroll(parentOrientation, -1f) && !canChildScroll(parentOrientation, 1f)) {
            return;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            // The gesture is claimed at the down event, before the pager can start intercepting.
            // Later moves may release it.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            boolean isHorizontal = parentOrientation == ViewPager2.ORIENTATION_HORIZONTAL;
            // Movement along the pager's axis counts half, so the cross axis wins more easily.
            float scaledDx = Math.abs(dx) * (isHorizontal ? 0.5f : 1f);
            float scaledDy = Math.abs(dy) * (isHorizontal ? 1f : 0.5f);
            // Nothing changes until one scaled distance passes the slop. For example, with a
            // horizontal pager and a slop of 8, dx=12 scales to 6 and dy=5 stays 5, so no decision
            // is made yet.
            if (scaledDx > touchSlop || scaledDy > touchSlop) {
                if (isHorizontal == (scaledDy > scaledDx)) {
                    // The gesture runs across the pager's axis: let the parent intercept.
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else if (canChildScroll(parentOrientation, isHorizontal ? dx : dy)) {
                    // Along the pager's axis the child keeps the gesture while it can scroll.
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    // The child is at its edge in this direction, so the pager may take over and
                    // turn the page.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
    }

    private ViewPager2 getParentViewPager() {
        ViewParent parent = getParent();
        View current = parent instanceof View ? (View) parent : null;
        // Walks up the ancestors to the nearest ViewPager2. Returns null once a parent is not a
        // View.
        while (current != null && !(current instanceof ViewPager2)) {
            ViewParent next = current.getParent();
            current = next instanceof View ? (View) next : null;
        }
        return current instanceof ViewPager2 ? (ViewPager2) current : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Runs before super so the parent's intercept flag is set for this same event. This
        // layout's own interception is left to FrameLayout.
        updateParentIntercept(e);
        return super.onInterceptTouchEvent(e);
    }

    private View getChild() {
        // Only the first child is consulted. With no children, canChildScroll is always false.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    public Integer getInitialIndex() {
        return initialIndex;
    }

    public void setInitialIndex(Integer initialIndex) {
        this.initialIndex = initialIndex;
    }
}
