package com.renvozo.airvid.utils

import android.animation.ValueAnimator
import android.view.View

/** Animates a view's y position and its layout size over a duration. */
object ViewAnimator {
    fun View.setY(from: Float, to: Float, duration: Long) {
        ValueAnimator.ofFloat(from, to).setDuration(duration).apply { addUpdateListener { y = it.animatedValue as Float } }.start()
    }

    fun View.setLayoutSize(fromW: Int, fromH: Int, toW: Int, toH: Int, duration: Long) {
        ValueAnimator.ofFloat(0f, 1f).setDuration(duration).apply {
            addUpdateListener {
                val f = it.animatedFraction
                layoutParams = layoutParams.apply { width = (fromW + (toW - fromW) * f).toInt(); height = (fromH + (toH - fromH) * f).toInt() }
            }
        }.start()
    }
}
