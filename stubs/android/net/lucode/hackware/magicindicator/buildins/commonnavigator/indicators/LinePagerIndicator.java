/*
 * Stand-in for MagicIndicator (not served by any registry): a line under the selected title that
 * slides with the pager.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A line at the bottom of the strip under the selected title: as wide as the title
 * ({@link #MODE_MATCH_EDGE}), as its text ({@link #MODE_WRAP_CONTENT}) or a fixed 10dp, centred
 * ({@link #MODE_EXACTLY}). While the pager scrolls the line moves and resizes from one title to the
 * next, and with several colours (one per page, repeating) its colour blends between them.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    /**
     * Fixed at 10dp for MODE_EXACTLY. This stub has no setLineWidth, and no x or y offsets or
     * start and end interpolators, unlike MagicIndicator, which lets each of these be set.
     */
    private final float lineWidth;
    private List<Integer> colors;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private List<PositionData> positions = new ArrayList<>();
    private int lastPosition;
    private float lastOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        lineHeight = UIUtil.dip2px(context, 3);
        lineWidth = UIUtil.dip2px(context, 10);
    }

    public void setMode(int mode) {
        if (mode != MODE_MATCH_EDGE && mode != MODE_WRAP_CONTENT && mode != MODE_EXACTLY) {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
        this.mode = mode;
        update();
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
        update();
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        update();
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions = new ArrayList<>(dataList);
        update();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        lastPosition = position;
        lastOffset = positionOffset;
        update();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void update() {
        if (positions.isEmpty()) {
            lineRect.setEmpty();
            invalidate();
            return;
        }
        int last = positions.size() - 1;
        // Past either end this stub clamps to the first or last title, so the line stops there.
        // MagicIndicator instead builds an imitative position beyond the ends.
        PositionData current = positions.get(Math.max(0, Math.min(lastPosition, last)));
        PositionData next = positions.get(Math.max(0, Math.min(lastPosition + 1, last)));

        float currentLeft = left(current);
        float currentRight = right(current);
        float nextLeft = left(next);
        float nextRight = right(next);
        lineRect.left = currentLeft + (nextLeft - currentLeft) * lastOffset;
        lineRect.right = currentRight + (nextRight - currentRight) * lastOffset;
        lineRect.bottom = getHeight();
        lineRect.top = getHeight() - lineHeight;

        if (colors != null && !colors.isEmpty()) {
            int currentColor = colors.get(Math.abs(lastPosition) % colors.size());
            int nextColor = colors.get(Math.abs(lastPosition + 1) % colors.size());
            paint.setColor((Integer) argbEvaluator.evaluate(lastOffset, currentColor, nextColor));
        }
        invalidate();
    }

    private float left(PositionData data) {
        switch (mode) {
            case MODE_WRAP_CONTENT:
                return data.mContentLeft;
            case MODE_EXACTLY:
                return data.horizontalCenter() - lineWidth / 2;
            default:
                return data.mLeft;
        }
    }

    private float right(PositionData data) {
        switch (mode) {
            case MODE_WRAP_CONTENT:
                return data.mContentRight;
            case MODE_EXACTLY:
                return data.horizontalCenter() + lineWidth / 2;
            default:
                return data.mRight;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        update();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!lineRect.isEmpty()) {
            // Square corners only. MagicIndicator draws a rounded rectangle whose corner radius
            // can be set.
            canvas.drawRect(lineRect, paint);
        }
    }
}
