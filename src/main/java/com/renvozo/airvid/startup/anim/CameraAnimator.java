/*
 * Runs a one-shot 300 ms transition on four caller-supplied views. start shows the layer, hides
 * the record button and scales the background from 1 to a size that covers the screen while the
 * icon fades out. reset undoes all of it. animatorSet is the only state shared by the two: it
 * blocks a second start while one is running, and reset cancels it before putting the views back.
 */
package com.renvozo.airvid.startup.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The home screen's camera transition: the layer shows over the record button, its background
 * grows to cover the screen while the icon fades, and the listener is told when it ends.
 */
public class CameraAnimator {
    /**
     * Milliseconds; the scale and the fade share it because they play together.
     */
    private static final long DURATION = 300;
    private final View decorView;
    private final View cameraIc;
    private final View cameraBackground;
    private final View recordBtn;
    /**
     * May be null. It is read only when the animation ends, so it can also be set after start.
     */
    private OnAnimationEndListener listener;
    private AnimatorSet animatorSet;

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    public CameraAnimator(View decorView, View cameraIc, View cameraBackground, View recordBtn) {
        this.decorView = decorView;
        this.cameraIc = cameraIc;
        this.cameraBackground = cameraBackground;
        this.recordBtn = recordBtn;
    }

    public void setOnAnimationEndListener(OnAnimationEndListener listener) {
        this.listener = listener;
    }

    public void start() {
        // A second start during the run is ignored, so a repeated tap does not restart the growth
        // from scale 1.
        if (animatorSet != null && animatorSet.isRunning()) {
            return;
        }
        decorView.setVisibility(View.VISIBLE);
        recordBtn.setVisibility(View.INVISIBLE);
        // Twice the larger screen side over the background's width. For example, 2×1920/120 gives
        // 32. Math.max(1, …) avoids dividing by zero when the background has not been laid out and
        // its width is 0.
        float scale = 2f * Math.max(decorView.getWidth(), decorView.getHeight())
                / Math.max(1, cameraBackground.getWidth());
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(DURATION);
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(cameraBackground, View.SCALE_X, 1f, scale),
                ObjectAnimator.ofFloat(cameraBackground, View.SCALE_Y, 1f, scale),
                ObjectAnimator.ofFloat(cameraIc, View.ALPHA, 1f, 0f));
        // Android also calls onAnimationEnd after cancel(), so without reset's removal the
        // listener would hear of a cancelled run too.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        animatorSet.start();
    }

    /** Puts the views back as they were before the animation. */
    public void reset() {
        if (animatorSet != null) {
            // Listeners come off before cancel, so cancelling does not tell the listener that the
            // transition finished.
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }
        // Set directly, because cancel leaves the properties at their mid-animation values.
        cameraBackground.setScaleX(1f);
        cameraBackground.setScaleY(1f);
        cameraIc.setAlpha(1f);
        decorView.setVisibility(View.GONE);
        recordBtn.setVisibility(View.VISIBLE);
    }
}
