/*
 * Starts endless animations on a view and returns the running animator so the caller can cancel
 * it; both loops use a 2500 ms cycle with deceleration.
 */
package com.renvozo.airvid.utils

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

class EditFrameAnimator {
    companion object {

        fun createScalePulseAnimator(view: View): AnimatorSet {
            val animatorSet = AnimatorSet()

            // Seven values make six equal segments of the animated fraction: the view grows to
            // full size and back within the first two, then stays at zero scale for the rest of
            // each cycle.
            val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f, 0f, 0f, 0f, 0f, 0f)
            scaleX.repeatMode = ValueAnimator.RESTART
            scaleX.repeatCount = ValueAnimator.INFINITE

            val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f, 0f, 0f, 0f, 0f, 0f)
            scaleY.repeatMode = ValueAnimator.RESTART
            scaleY.repeatCount = ValueAnimator.INFINITE

            // The set's duration and interpolator are applied to both children, keeping X and Y in
            // lockstep.
            animatorSet.duration = 2500
            animatorSet.interpolator = android.view.animation.DecelerateInterpolator()
            animatorSet.play(scaleX).with(scaleY)
            animatorSet.start()
            return animatorSet
        }

        fun createTranslationLoopAnimator(view: View, leng: Float): ObjectAnimator {
            // The view moves by leng and back twice, then rests at its start for the last third of
            // the cycle.
            val ObjectAnim = ObjectAnimator.ofFloat(view, "translationY", 0f, leng, 0f, leng, 0f, 0f, 0f)
            ObjectAnim.setRepeatMode(ValueAnimator.RESTART)
            ObjectAnim.setRepeatCount(ValueAnimator.INFINITE)
            ObjectAnim.duration = 2500
            ObjectAnim.interpolator = DecelerateInterpolator()
            ObjectAnim.start()
            return ObjectAnim
        }

    }
}
