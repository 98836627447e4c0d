/*
 * Runs one-off ValueAnimators that move a view vertically or resize it through its layout params.
 * The two View extension functions are shorthands that pass the receiver to animateY and
 * animateSize.
 */
package com.renvozo.airvid.utils

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View

/** Animates a view's y position and its layout size. */
object ViewAnimator {
    fun animateY(view: View, from: Float, to: Float, duration: Long) {
        // Each frame writes the animated value straight into view.y, so the view jumps to from on
        // the first frame wherever it was before.
        ValueAnimator.ofFloat(from, to).setDuration(duration).apply { addUpdateListener { view.y = it.animatedValue as Float } }.start()
    }

    fun animateSize(view: View, fromW: Int, fromH: Int, toW: Int, toH: Int, duration: Long, listener: Animator.AnimatorListener? = null) {
        ValueAnimator.ofFloat(0f, 1f).setDuration(duration).apply {
            addUpdateListener {
                val f = it.animatedFraction
                // Width and height move linearly with the animation's fraction and are truncated:
                // from 100 to 200 at fraction 0.25 gives 125. Reassigning layoutParams makes the
                // view lay out again.
                view.layoutParams = view.layoutParams.apply { width = (fromW + (toW - fromW) * f).toInt(); height = (fromH + (toH - fromH) * f).toInt() }
            }
            listener?.let { addListener(it) }
        }.start()
    }

    fun View.setY(from: Float, to: Float, duration: Long) = animateY(this, from, to, duration)

    fun View.setLayoutSize(fromW: Int, fromH: Int, toW: Int, toH: Int, duration: Long) = animateSize(this, fromW, fromH, toW, toH, duration)
}
