/*
 * Animates a target view's background between two color strings. initAnim builds a float animator
 * running from 0 to 1, copies timing settings from the inherited fields, and on each frame blends
 * the two colors and paints the target. start then attaches forwarding to mStart, mEnd, mCancel,
 * mRepeat and mUpdate and runs the animator, so initAnim must be called first.
 */
package com.renvozo.airvid.kotlinx.dslanimator

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.Color

class ColorAnimator : BaseAnimator() {
    var startColor: String = ""
    var endColor: String = ""
    /**
     * Holds the animator that already carries the forwarding listeners, so repeated start calls on
     * it add no duplicates.
     */
    private var listenedAnimator: Animator? = null

    fun initAnim() {
        // Without a target and both colors, nothing is built and mAnimator keeps its previous
        // value.
        if (target != null && startColor.isNotEmpty() && endColor.isNotEmpty()) {
            // The 0 to 1 range is the blend fraction later fed to ArgbEvaluator.
            values = floatArrayOf(0.toFloat(), 1.toFloat())

            values?.let { nonNullValues ->
                mAnimator = when (nonNullValues) {
                    is IntArray -> ValueAnimator.ofInt(*nonNullValues)
                    is FloatArray -> ValueAnimator.ofFloat(*nonNullValues)
                    else -> throw Throwable("values is not a supported data type")
                }

                mAnimator?.let { nonNullAnimator ->
                    nonNullAnimator.duration = duration

                    nonNullAnimator.repeatMode = repeatMode
                    nonNullAnimator.repeatCount = repeatCount

                    nonNullAnimator.interpolator = interpolator
                    nonNullAnimator.startDelay = startDelay

                    nonNullAnimator.addUpdateListener {
                        // 有百分比 做渐变
                        val f = it.animatedValue as Float
                        val mEvaluator = ArgbEvaluator()
                        // Fraction 0 yields the start color and 1 the end color. Both strings are
                        // parsed on every frame, and Color.parseColor throws
                        // IllegalArgumentException for an unrecognized string.
                        val c = mEvaluator.evaluate(f, Color.parseColor(startColor), Color.parseColor(endColor)) as Int
                        target?.setBackgroundColor(c)

                        Unit
                    }
                    Unit
                }
            }
        }
    }

    fun start() {
        // When mAnimator is null, start does nothing.
        mAnimator?.let {
            // Identity check, so an animator newly built by initAnim gets its listeners once.
            if (listenedAnimator !== it) {
                listenedAnimator = it
                it.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) = mRepeat(animation)

                    override fun onAnimationEnd(animation: Animator) = mEnd(animation)

                    override fun onAnimationCancel(animation: Animator) = mCancel(animation)

                    override fun onAnimationStart(animation: Animator) = mStart(animation)
                })

                it.addUpdateListener { mUpdate(it) }
            }

            it.start()

            Unit
        }
    }
}
