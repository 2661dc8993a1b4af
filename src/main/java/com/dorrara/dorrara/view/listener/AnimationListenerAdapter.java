package com.dorrara.dorrara.view.listener;

import android.view.animation.Animation;

/**
 * An animation listener whose callers override only the callbacks they need.
 */
public class AnimationListenerAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
