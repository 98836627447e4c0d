/*
 * Builds and starts property animations on Views. scaleAndTranYAnimation and the two scale
 * overloads set the view's pivot and then run SCALE_X and SCALE_Y together in an AnimatorSet. The
 * edit-page helpers reuse scaleAndTranYAnimation with a 44 dp offset and 500 ms, and
 * setSelectedScaleAnimation pulses a view and then hides it. Each function starts its animation at
 * once and returns nothing, so callers hold no handle to cancel it.
 */
package com.renvozo.airvid.utils

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.renvozo.library.ui.display.DensityUtil

class ObjectAnimatorUtil {
    companion object {
        /**
         * 同时缩放并沿Y轴位移
         */
        fun scaleAndTranYAnimation(view: View, scaleFrom: Float, scaleTo: Float, tranFrom: Float, tranTo: Float, duration: Long) {
            val animatorSet = AnimatorSet()
            //x坐标轴缩放
            val scaleXAnim = ObjectAnimator.ofFloat(view, View.SCALE_X.name, scaleFrom, scaleTo)
            //y坐标轴缩放
            val scaleYAnim = ObjectAnimator.ofFloat(view, View.SCALE_Y.name, scaleFrom, scaleTo)
            //y坐标位移
            val yAnim = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y.name, tranFrom, tranTo)
            //缩放中心x坐标
            view.pivotX = (view.width / 2).toFloat()
            //缩放中心y坐标
            view.pivotY = 0.toFloat()
            animatorSet.duration = duration

            animatorSet.interpolator = DecelerateInterpolator()
            // All three animators share the set's duration and run together.
            animatorSet.play(scaleXAnim).with(scaleYAnim).with(yAnim)
            animatorSet.interpolator = AccelerateDecelerateInterpolator()
            animatorSet.start()
        }

        /**
         * 编辑页面创建时候的动画
         */
        fun editVideoStartAnimation(view: View, scaleFrom: Float, scaleTo: Float) {
            // Starts 44 dp above its resting place and slides to translation 0 while scaling; on a
            // density of 3 that is -132 px to 0.
            scaleAndTranYAnimation(view, scaleFrom, scaleTo, -DensityUtil.dpToPxFloat(44F).toFloat(), 0F, 500L)
        }

        /**
         * 编辑页面关闭时候的动画
         */
        fun editVideoCloseAnimation(view: View, scaleFrom: Float, scaleTo: Float) {
            // The reverse of the start animation: moves from 0 to 44 dp above.
            scaleAndTranYAnimation(view, scaleFrom, scaleTo, 0F, -DensityUtil.dpToPxFloat(44F).toFloat(), 500L)
        }

        /**
         * 以视图顶部中点为中心缩放
         */
        fun scale(view: View, from: Float, to: Float, duration: Long, listener: Animator.AnimatorListener? = null) {
            // Delegates to the pivoted overload with the top-centre pivot.
            scale(view, from, to, (view.width / 2).toFloat(), 0.toFloat(), duration, listener)
        }

        /**
         * 缩放动画，结束后隐藏视图
         */
        fun setSelectedScaleAnimation(view: View) {
            // Made visible first so the pulse can be seen; HideViewOnEndListener sets the view
            // GONE when the set ends.
            view.visibility = View.VISIBLE
            val mScaleAnimatorSet = AnimatorSet()
            mScaleAnimatorSet.addListener(HideViewOnEndListener(view))
            // The keyframes 1 → 0.95 → 1 shrink the view by 5% and restore it over 500 ms.
            val mScaleXAnim = ObjectAnimator.ofFloat(view, View.SCALE_X.name, 1F, 0.95F, 1F)
            val mScaleYAnim = ObjectAnimator.ofFloat(view, View.SCALE_Y.name, 1F, 0.95F, 1F)
            mScaleAnimatorSet.duration = 500L
            mScaleAnimatorSet.interpolator = DecelerateInterpolator()
            mScaleAnimatorSet.play(mScaleXAnim).with(mScaleYAnim)
            mScaleAnimatorSet.interpolator = DecelerateInterpolator(1.5F)
            mScaleAnimatorSet.start()
        }

        /**
         * 以指定的中心点进行缩放
         */
        fun scale(view: View, from: Float, to: Float, pivotX: Float, pivotY: Float, duration: Long, listener: Animator.AnimatorListener? = null) {
            val animatorSet = AnimatorSet()

            //x坐标轴缩放
            val scaleXAnim = ObjectAnimator.ofFloat(view, View.SCALE_X.name, from, to)
            //y坐标轴缩放
            val scaleYAnim = ObjectAnimator.ofFloat(view, View.SCALE_Y.name, from, to)
            //缩放中心x坐标
            view.pivotX = pivotX
            //缩放中心y坐标
            view.pivotY = pivotY
            animatorSet.duration = duration

            animatorSet.interpolator = DecelerateInterpolator()
            animatorSet.play(scaleXAnim).with(scaleYAnim)
            animatorSet.start()
            // A null listener just runs the animation with no callbacks.
            if (listener != null) {
                animatorSet.addListener(listener)
            }
        }

        /**
         * Y轴位移动画
         */
        fun translationY(view: View, from: Float, to: Float, duration: Long) {
            // Runs on its own, outside any set, with the animator's default interpolator.
            val animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y.name, from, to)
            animator.duration = duration
            animator.start()
        }


        /**
         * Only the end callback acts, and onAnimationEnd also fires after a cancel, so a cancelled
         * pulse still hides the view.
         */
        private class HideViewOnEndListener internal constructor(private val view: View) : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                view.visibility = View.GONE
            }

            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        }
    }
}
