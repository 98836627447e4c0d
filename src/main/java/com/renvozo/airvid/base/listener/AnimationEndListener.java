package com.renvozo.airvid.base.listener;

import android.view.animation.Animation;

/** An animation listener with empty callbacks, for callers that need only the end. */
public class AnimationEndListener implements Animation.AnimationListener {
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
