/*
 * Implements every Animator.AnimatorListener callback as an empty method, so subclasses override
 * only the events they care about.
 */
package com.renvozo.airvid.base.animation

import android.animation.Animator

/**
 * 空实现监听器
 */
open class EmptyAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }

}
