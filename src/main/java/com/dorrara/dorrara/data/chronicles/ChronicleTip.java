/*
 * Shows the tip panel for a tapped dot and animates it in from the dot's position. The panel views
 * are found by id inside the given parent, so every tip reuses the same container and overwrites
 * its texts and listeners. Two static fields record whether a tip is showing and which container
 * was shown last; they are shared by all instances, and hideLastVisibleTip uses them to close the
 * panel.
 */
package com.dorrara.dorrara.data.chronicles;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class ChronicleTip {

    /**
     * Set true at the end of load and false by either close handler or by hideLastVisibleTip.
     */
    private static boolean isTipVisible = false;
    /**
     * Only replaced by load, never cleared, so hideLastVisibleTip can still hide the container
     * after it was closed by tap.
     */
    private static View lastVisibleTip = null;

    private String titleCopy;
    private String messageCopy;
    private String buttonCopy;
    private ChronicleNotification chronicleNotification;

    public static boolean isTipVisible() {
        return isTipVisible;
    }

    public static void hideLastVisibleTip() {
        if (lastVisibleTip != null) {
            lastVisibleTip.setVisibility(View.INVISIBLE);
        }
        isTipVisible = false;
    }

    /**
     * Copies the dot's texts and builds a notification from its link fields, so the tip no longer
     * reads the dot after construction.
     */
    public ChronicleTip(ChronicleDot chronicleDot) {
        titleCopy = chronicleDot.title;
        messageCopy = chronicleDot.description;
        buttonCopy = chronicleDot.button_text;
        chronicleNotification = new ChronicleNotification(chronicleDot.link_type, chronicleDot.link_id, chronicleDot.extra);
    }

    public void load(final Context context,
                     final RelativeLayout parent,
                     int toX,
                     int toY) {

        final View tipContainer = parent.findViewById(R.id.tipContainer);
        tipContainer.setVisibility(View.VISIBLE);

        final View tipView = parent.findViewById(R.id.tipView);

        TextView titleTextView = tipContainer.findViewById(R.id.tipTitleText);
        titleTextView.setText(titleCopy);

        TextView messageTextView = tipContainer.findViewById(R.id.tipMainText);
        messageTextView.setText(messageCopy);


        TextView buttonTextView = tipContainer.findViewById(R.id.tipButtonText);
        buttonTextView.setText(buttonCopy);
        TextView closeText = tipContainer.findViewById(R.id.closeText);

        // The close text and the container itself both hide the panel and clear the static flag,
        // but leave lastVisibleTip as it is.
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipContainer.setVisibility(View.INVISIBLE);
                isTipVisible = false;
            }
        });

        buttonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chronicleNotification != null) {
                    chronicleNotification.requestNotification(context);
                }
            }
        });

        tipContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipContainer.setVisibility(View.INVISIBLE);
                isTipVisible = false;
            }
        });

        // Passing true makes both child animations share the set's decelerating interpolator.
        final AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillEnabled(true);
        animationSet.setInterpolator(new DecelerateInterpolator());

        Animation scaleAnimation = new ScaleAnimation(0, 1, 0, 1,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

        scaleAnimation.setDuration(250L);
        animationSet.addAnimation(scaleAnimation);

        // The view starts toX pixels right and toY pixels up from its place and moves back over
        // 250 ms. Y is negated because positive dot y points up. Example: a dot at x 100, y 200
        // starts the tip 100 px right and 200 px up.
        Animation translateAnimation = new TranslateAnimation(toX, 0, -toY, 0);
        translateAnimation.setDuration(250L);
        animationSet.addAnimation(translateAnimation);

        tipView.startAnimation(animationSet);

        final View blackShade = parent.findViewById(R.id.blackShade);
        // Kept invisible until the fade actually starts, where onAnimationStart makes it visible
        // for the 500 ms fade-in.
        blackShade.setVisibility(View.INVISIBLE);

        Animation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(500L);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                blackShade.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        blackShade.startAnimation(alphaAnimation);

        lastVisibleTip = tipContainer;
        isTipVisible = true;
    }

    /**
     * False when the dot's link type maps to NOTIFICATION_INVALID, in which case ChronicleDot.load
     * draws nothing.
     */
    public boolean isSupported() {
        return chronicleNotification.isSupported();
    }

}
