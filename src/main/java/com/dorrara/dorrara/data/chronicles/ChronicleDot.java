/*
 * Draws one tappable, pulsing ring marker over a chronicle image and opens its tip when tapped.
 * load first builds a ChronicleTip from the dot's public fields and stops if its link type is
 * unsupported. Otherwise it turns x and y into pixel margins inside the dotsView child of parent,
 * gives two inner views their own ring drawables, and schedules the pulse animation. It then wires
 * a click that notifies the listener, shows the tip and records analytics.
 */
package com.dorrara.dorrara.data.chronicles;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.dorrara.dorrara.DorraRaApplication;
import com.dorrara.dorrara.chronicle.ChronicleFragment;
import com.dorrara.dorrara.common.manager.AnalyticsManager;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.ResourceUtils;

public class ChronicleDot {

    /**
     * Set by load and passed to analytics when the dot is tapped.
     */
    public int chronicleId;

    /**
     * The reference size of the image space that x and y are measured in; getX and getY scale by
     * these.
     */
    private static final float CHRONICLE_IMAGE_WIDTH = 768;
    private static final float CHRONICLE_IMAGE_HEIGHT = 1024;
    private static final int DOT_STROKE_DP = 3;

    public int x;
    public int y;
    public String description;
    public String title;
    public String button_text;
    public int link_type;
    public int link_id;
    public String extra;

    public ChronicleTip getChronicleTip() {
        return new ChronicleTip(this);
    }

    public void load(final Context context,
                     final RelativeLayout parent,
                     final int chronicleId,
                     final LayoutInflater inflater,
                     final ViewGroup container,
                     final ChronicleFragment.ChronicleListener onDotClickListener,
                     final long animationDelay) {

        // Stored before the support check, so the id is kept even when no dot is drawn.
        this.chronicleId = chronicleId;
        ChronicleTip chronicleTip = getChronicleTip();
        if (!chronicleTip.isSupported()) {
            return;
        }

        RelativeLayout dotsView = parent.findViewById(R.id.dotsView);
        final View dotView = inflater.inflate(R.layout.element_chronicles_dot, container, false);

        int dotContainerSize = context.getResources().getDimensionPixelSize(R.dimen.chronicles_dot_container);
        int navBarHeight = DorraRaApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.nav_bar_height);
        // Margins place the container's top-left corner, so half its size is subtracted to centre
        // the dot on the point; Y is also lifted by the nav bar height dimension.
        final int positionX = this.getX(parent.getRootView(), x) - dotContainerSize / 2;
        final int positionY = this.getY(parent.getRootView(), y) - dotContainerSize / 2 - navBarHeight;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dotContainerSize, dotContainerSize);
        layoutParams.setMargins(positionX, positionY, 0, 0);
        dotsView.addView(dotView, layoutParams);

        View dotMainView = dotView.findViewById(R.id.dotMainView);
        dotMainView.setBackground(this.createDotDrawable());

        final View dotAnimatableView = dotView.findViewById(R.id.dotAnimatableView);
        dotAnimatableView.setBackground(this.createDotDrawable());

        // ChronicleEntry.loadDots passes delays of 0, 500, 1000 and so on, so the first dot starts
        // pulsing after 2500 ms, the second after 3000 ms, and so on.
        dotAnimatableView.postOnAnimationDelayed(new Runnable() {
            @Override
            public void run() {

                Animation pulseAnimation = AnimationUtils.loadAnimation(DorraRaApplication.getInstance(),
                        R.anim.pulse_chronicles_dot);
                dotAnimatableView.startAnimation(pulseAnimation);
            }
        }, 2500 + animationDelay);

        dotView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onDotClickListener != null) {
                    onDotClickListener.onDotClick();
                }
                // A fresh tip is built on every tap, and the raw image-space x and y, not pixels,
                // become the start offset of the tip's entry animation.
                ChronicleDot.this.getChronicleTip().load(context, parent, ChronicleDot.this.x, ChronicleDot.this.y);

                AnalyticsManager.getInstance().trackChronicleClick(chronicleId);
            }
        });
    }

    /**
     * x is an offset from the view's horizontal centre, scaled by width over 768. With left 0,
     * right 1080 and x 100: the centre is 540, the offset is 1080 / 768 * 100 = 140.625, truncated
     * to 140, so the result is 680. The float constant makes the division fractional, and the cast
     * truncates toward zero for negative x as well.
     */
    private int getX(View view, float x) {
        int viewCenterX = (view.getLeft() + view.getRight()) / 2;
        int diffOfX = (int) ((view.getRight() - view.getLeft()) / CHRONICLE_IMAGE_WIDTH * x);
        return viewCenterX + diffOfX;
    }

    /**
     * Positive y points up, so the scaled offset is subtracted from the centre. With top 0, bottom
     * 1920 and y 100: the centre is 960, the offset is 1920 / 1024 * 100 = 187.5, truncated to
     * 187, so the result is 773.
     */
    private int getY(View view, float y) {
        int viewCenterY = (view.getBottom() + view.getTop()) / 2;
        int diffOfY = (int) ((view.getBottom() - view.getTop()) / CHRONICLE_IMAGE_HEIGHT * y);
        return viewCenterY - diffOfY;
    }

    /**
     * Returns a new transparent oval with a white stroke of DOT_STROKE_DP dp on each call, so the
     * main view and the animated view do not share one drawable.
     */
    private Drawable createDotDrawable() {

        int dotSize = DorraRaApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.chronicles_dot);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setStroke(ResourceUtils.dpToPx(DOT_STROKE_DP), Color.parseColor("#FFFFFF"));
        drawable.setSize(dotSize, dotSize);

        return drawable;
    }
}
