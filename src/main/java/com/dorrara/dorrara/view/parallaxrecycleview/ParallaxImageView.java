/*
 * Shows its drawable scaled and shifted vertically through the image matrix, using bounds from a
 * ParallaxListener, to give a parallax effect; with parallax disabled it uses center-crop instead.
 * Measuring, layout and every image setter call updateIfNeeded, which recomputes only while
 * needsUpdate is set and clears it once refreshParallax succeeds. requestRefresh sets the flag
 * again, and refreshParallax can be called directly to reapply the offset.
 */
package com.dorrara.dorrara.view.parallaxrecycleview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dorrara.dorrara.utils.ResourceUtils;

@SuppressLint("AppCompatCustomView")
public class ParallaxImageView extends ImageView {

    private ParallaxListener listener;
    /**
     * Starts true so the first measure or layout that finds both a drawable and a listener applies
     * the offset.
     */
    private boolean needsUpdate = true;
    /**
     * These four stay -1 until the listener first returns bounds.
     */
    private int startOffset = -1;
    private int centerOffset = -1;
    private int endOffset = -1;
    private int extent = -1;
    /**
     * Nothing in this class changes this, so applyParallaxOffset always scales through
     * computeScale.
     */
    private boolean scaleToFill = true;
    /**
     * With the defaults, parallaxRange * parallaxValue / 2 multiplies the offset ratio by 100.
     */
    private float parallaxValue= 2;
    private float parallaxRange= 100;
    public ParallaxImageView(Context context) {
        super(context);
        init(context, null);
    }

    public ParallaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ParallaxImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        // setImageMatrix only affects drawing under the MATRIX scale type, so the parallax path
        // needs it.
        if (ResourceUtils.isParallaxDisabled()) {
            setScaleType(ScaleType.CENTER_CROP);
        } else {
            setScaleType(ScaleType.MATRIX);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateIfNeeded();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateIfNeeded();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateIfNeeded();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        updateIfNeeded();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateIfNeeded();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateIfNeeded();
    }

    public void requestRefresh() {
        needsUpdate = true;
    }

    public void setParallaxValue(float floatValue) {
        parallaxValue = floatValue;
    }

    public void setListener(ParallaxListener listener) {
        this.listener = listener;
    }

    public ParallaxListener getListener() {
        return listener;
    }

    /**
     * Succeeds only when a drawable, a listener and non-null bounds are all present.
     */
    public synchronized boolean refreshParallax() {
        if (getDrawable() != null && getListener() != null) {
            if (getValues()) {
                applyParallaxOffset();
                return true;
            }
        }

        return false;
    }

    private boolean updateIfNeeded() {
        if (needsUpdate) {
            // A failed refresh leaves the flag set, so the next measure, layout or image change
            // tries again.
            needsUpdate = !refreshParallax();
        }
        return !needsUpdate;
    }

    private boolean getValues() {
        int[] bounds = getListener().getParallaxBounds();
        // Null bounds leave the previous offsets in place and report failure.
        if (bounds != null) {
            startOffset = bounds[0];
            centerOffset = bounds[1];
            endOffset = bounds[2];
            extent = bounds[3];
            return true;

        }
        return false;
    }

    private void applyParallaxOffset(){
        float fraction=1;
        // The halving is integer division: extent 1000, endOffset 500 and centerOffset 600 give
        // 750 - 600 = 150.
        float offset=(extent+endOffset)/2 - centerOffset;
        int height=getDrawable().getIntrinsicHeight();
        if (scaleToFill){
            fraction= computeScale();
            height=(int) (height*fraction);
        }
        // The scaled image's overflow past startOffset, halved in the next step, centres it
        // vertically before the parallax shift.
        float diff=height-startOffset;
        // Continuing the example: 150 / 500 * 100 * 2 / 2 = 30; with a scaled height of 1200 and
        // startOffset 800, diff is 400, so the translation is 30 - 200 = -170.
        applyMatrix(offset/endOffset*parallaxRange*parallaxValue/2 - diff/2, fraction);
    }

    private float computeScale() {
        float fraction;
        int vwidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int vheight = getHeight() - getPaddingTop() - getPaddingBottom();
        int dwidth = getDrawable().getIntrinsicWidth();
        int dheight = getDrawable().getIntrinsicHeight();

        // Compares the aspect ratios by cross-multiplying: a 400x300 view and an 800x400 drawable
        // give 240000 > 160000, so fraction is 300 / 400 + 0.42 = 1.17.
        if ( vheight * dwidth > vwidth * dheight ) {
            // The drawable is relatively wider than the view:
            // scale by the height ratio, with some extra room for the parallax
            fraction = vheight / (float) dheight + 0.42f;
        } else {
            // Otherwise scale by the width ratio
            fraction = vwidth / (float) dwidth;
        }

        return fraction;
    }

    private void applyMatrix(float offset, float fraction) {
        // Get the current image matrix
        Matrix matrix = getImageMatrix();
        // setScale replaces the whole matrix, translation included; a fraction of 1 leaves the
        // current matrix as it is.
        if (fraction != 1) {
            // Apply the scale
            matrix.setScale(fraction, fraction);
        }

        // Get matrix values to post translate the offset along the height
        float matrixValues[] = new float[9];
        matrix.getValues(matrixValues);
        // Subtracting the current Y translation makes the final one exactly offset, so repeated
        // refreshes do not add up.
        matrix.postTranslate(0, offset - matrixValues[Matrix.MTRANS_Y]);

        // Update image matrix
        setImageMatrix(matrix);
        invalidate();
    }

    /**
     * getParallaxBounds returns start, center and end offsets then extent, in that order, or null
     * when they are not available.
     */
    public interface ParallaxListener {
        int[] getParallaxBounds();
    }
}
