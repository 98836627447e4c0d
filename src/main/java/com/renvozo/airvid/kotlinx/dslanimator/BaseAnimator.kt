/*
 * Holds the settings and callbacks shared by the DSL's animators and wraps a ValueAnimator kept in
 * mAnimator. Settings are plain fields with defaults (300 ms duration, no repeats, restart mode).
 * The on* methods only store lambdas, and the query and control methods act on mAnimator only when
 * it has been set.
 */
package com.renvozo.airvid.kotlinx.dslanimator

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.TargetApi
import android.os.Build
import android.view.View
import android.view.animation.Interpolator

open class BaseAnimator(
) {

    var values: Any? = null
    var repeatCount: Int = 0
    var target: View? = null
    var repeatMode = ValueAnimator.RESTART
    var startDelay: Long = 0
    var duration: Long = 300
    var interpolator: Interpolator? = null

    /**
     * Callback slots default to no-op lambdas, so they are never null; each on* setter replaces
     * the previous lambda rather than adding another.
     */
    internal var mStart: ((Animator) -> Unit) = {}
    internal var mEnd: ((Animator) -> Unit) = {}
    internal var mRepeat: ((Animator) -> Unit) = {}
    internal var mCancel: ((Animator) -> Unit) = {}
    internal var mUpdate: (ValueAnimator) -> Unit = {}

    internal var mAnimator: ValueAnimator? = null

    /**
     * Throws NullPointerException if mAnimator has not been assigned yet, whereas the query
     * methods below return null in that case.
     */
    fun getAnimator(): ValueAnimator {
        if (mAnimator == null) {
            throw NullPointerException()
        }
        return mAnimator!!
    }

    fun isRunning(): Boolean? = mAnimator?.isRunning

    fun isStarted(): Boolean? = mAnimator?.isStarted

    /**
     * 动画逆向执行
     */
    fun rewind() {
        // Every listener attached to mAnimator is dropped before reversing, so none of them are
        // notified during or after the reversed run.
        mAnimator?.removeAllListeners()
        mAnimator?.reverse()
    }

    /**
     * ValueAnimator.isPaused exists from API 19; the annotation marks that requirement for lint
     * and adds no runtime version check.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun isPaused(): Boolean? = mAnimator?.isPaused

    fun onRepeat(onRepeat: (animation: Animator) -> Unit) {
        this.mRepeat = onRepeat
    }

    fun onStart(onStart: (animator: Animator) -> Unit) {
        this.mStart = onStart
    }


    fun onUpdate(onUpdate: (it: ValueAnimator) -> Unit) {
        this.mUpdate = onUpdate
    }


    fun onEnd(onEnd: (animation: Animator) -> Unit) {
        this.mEnd = onEnd
    }

    fun cancel() {
        mAnimator?.cancel()
    }

    fun onCancel(onCancel: (animation: Animator) -> Unit) {
        this.mCancel = onCancel
    }


}
