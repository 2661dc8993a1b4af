/*
 * Lays out a content child at full width and a second child just past the right edge, then slides
 * the second child in by changing the view's own scrollX, clamped between 0 and that child's
 * measured width. Touches go to the children until a horizontal drag passes the touch slop. From
 * then on onTouchEvent moves the scroll with the finger, and on release a Scroller animates it to
 * fully open or closed through computeScroll.
 */
package com.dorrara.dorrara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A row that slides open to a delete button: the first child is the row's content and fills the
 * width, the second (the delete button) waits beyond the right edge. A drag to the left reveals
 * it; on release the row snaps open when more than half of the button shows and closed
 * otherwise. setDisabled(true) closes the row and stops it sliding.
 */
public class SlideDelete extends ViewGroup {

    /**
     * Animates the snap after release; startTouch and setDisabled abort it so that a running snap
     * cannot undo a new gesture or a close.
     */
    private final Scroller scroller;
    private final int touchSlop;

    private View contentView;
    private View deleteView;
    private boolean disabled;

    /**
     * Where the gesture began and how far the row was already open then, so a drag on an open row
     * continues from its open position.
     */
    private float downX;
    private float downY;
    private int downScrollX;
    private boolean dragging;

    public SlideDelete(Context context) {
        this(context, null);
    }

    public SlideDelete(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideDelete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Stops (true) or allows (false) sliding; a disabled row is closed.
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        if (disabled) {
            scroller.abortAnimation();
            scrollTo(0, 0);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are taken only at inflation: the first as content, the second as the delete
        // button. Without a second child the row never slides.
        contentView = getChildCount() > 0 ? getChildAt(0) : null;
        deleteView = getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int deleteWidth() {
        return deleteView == null ? 0 : deleteView.getMeasuredWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (contentView != null) {
            measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
            width = contentView.getMeasuredWidth();
            height = contentView.getMeasuredHeight();
        }
        if (deleteView != null) {
            LayoutParams lp = deleteView.getLayoutParams();
            // A positive layout width fixes the button's width; otherwise it is measured unbounded
            // at its own size. Its height is forced to the content's height.
            int deleteWidthSpec = lp.width > 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int deleteHeightSpec = height > 0
                    ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    : heightMeasureSpec;
            deleteView.measure(deleteWidthSpec, deleteHeightSpec);
            height = Math.max(height, deleteView.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (contentView != null) {
            contentView.layout(0, 0, width, height);
        }
        if (deleteView != null) {
            // The button is placed from x = width onward and stays hidden until scrollX grows;
            // e.g. with a 200 px button, scrollX 200 shows all of it.
            deleteView.layout(width, 0, width + deleteView.getMeasuredWidth(), height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (disabled || deleteView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // Only a drag wider than the slop and more horizontal than vertical is taken. The
                // parent is told not to intercept, so a list around the row does not scroll with
                // it.
                if (dx > touchSlop && dx > dy) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (disabled || deleteView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises scrollX: from downScrollX 0 and downX 300 to x 220
                // gives 80, which is then clamped to 0..deleteWidth.
                int target = downScrollX + (int) (downX - ev.getX());
                scrollTo(Math.max(0, Math.min(deleteWidth(), target)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Snaps to the nearer end: with a 200 px button, scrollX 120 opens to 200 and
                // scrollX 80 closes to 0.
                smoothScrollTo(getScrollX() > deleteWidth() / 2 ? deleteWidth() : 0);
                return true;
            default:
                return true;
        }
    }

    private void startTouch(MotionEvent ev) {
        scroller.abortAnimation();
        downX = ev.getX();
        downY = ev.getY();
        downScrollX = getScrollX();
        dragging = false;
    }

    private void smoothScrollTo(int x) {
        // The snap runs 200 ms. invalidate leads to computeScroll, which moves the row each frame
        // and asks for another frame until the Scroller is done.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }
}
