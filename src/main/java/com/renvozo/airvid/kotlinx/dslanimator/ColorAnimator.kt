package com.renvozo.airvid.kotlinx.dslanimator

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.Color

/**
 * Fades the target's background from startColor to endColor.
 */
class ColorAnimator : BaseAnimator() {
    var startColor: String = ""
    var endColor: String = ""
    private var listenedAnimator: Animator? = null

    fun initAnim() {
        // Without a target and both colors, nothing is built and animator keeps its previous
        // value.
        if (target != null && startColor.isNotEmpty() && endColor.isNotEmpty()) {
            // Values are fixed to 0..1, so animatedValue is the blend fraction between the two
            // colors. For example, 0.5 gives the midpoint of each ARGB channel.
            values = floatArrayOf(0.toFloat(), 1.toFloat())

            values?.let { nonNullValues ->
                animator = when (nonNullValues) {
                    is IntArray -> ValueAnimator.ofInt(*nonNullValues)
                    is FloatArray -> ValueAnimator.ofFloat(*nonNullValues)
                    else -> throw Throwable("values is not a supported data type")
                }

                animator?.let { nonNullAnimator ->
                    nonNullAnimator.duration = duration

                    nonNullAnimator.repeatMode = repeatMode
                    nonNullAnimator.repeatCount = repeatCount

                    nonNullAnimator.interpolator = interpolator
                    nonNullAnimator.startDelay = startDelay

                    nonNullAnimator.addUpdateListener {
                        // 有百分比 做渐变
                        val f = it.animatedValue as Float
                        val mEvaluator = ArgbEvaluator()
                        // Both strings are parsed on every frame with Color.parseColor. An
                        // unparsable string throws IllegalArgumentException inside the update
                        // listener.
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
        animator?.let {
            if (listenedAnimator !== it) {
                listenedAnimator = it
                it.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) = repeatCallback(animation)

                    override fun onAnimationEnd(animation: Animator) = endCallback(animation)

                    override fun onAnimationCancel(animation: Animator) = cancelCallback(animation)

                    override fun onAnimationStart(animation: Animator) = startCallback(animation)
                })

                it.addUpdateListener { updateCallback(it) }
            }

            it.start()

            Unit
        }
    }
}
