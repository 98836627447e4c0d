/*
 * Wraps a lambda as a ValueAnimator update listener, handing it the animator on every frame.
 */
package com.renvozo.airvid.widget.edittext

import android.animation.ValueAnimator

class AnimatorUpdateAdapter(private val callback: (animation: ValueAnimator) -> Unit) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        callback.invoke(animation)
    }
}
