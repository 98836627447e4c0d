/*
 * A touch-driven color picker: each down or move event shifts the touch point by this view's own
 * x/y, clamps it to the bounds from setMoveLimit, and asks mPickerView to sample the pixel there.
 * The sampled color comes back through pixelColor and is kept in mPickerColor. A Handler dismisses
 * the picker 3 s after setResource or 0.5 s after the finger lifts, and a new touch cancels that.
 * A timed dismiss hides both views, passes the last color to the listener and moves the picker
 * back to the center from setCenter.
 */
package com.renvozo.airvid.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import java.lang.ref.WeakReference

/**
 * @desc 取色view 跟随手势移动
 */
class GetColorTouchView(context: Context, attrs: AttributeSet?) : View(context, attrs) , GetColorView.GetColorViewListener{

    companion object {
        private const val MSG_DISMISS = 1

        // 默认dismiss的延时
        private const val DEFAULT_DISMISS_DELAY = 3000L
        // 点击事件的dismiss延时
        private const val CLICK_DISMISS_DELAY = 500L
    }

    /**
     * All four bounds start at 0, so until setMoveLimit is called every point is clamped to (0,
     * 0).
     */
    private var mLeft = 0f
    private var mRight = 0f
    private var mTop = 0f
    private var mBottom = 0f

    var mPickerView: GetColorView? = null

    /**
     * The handler holds this view only weakly, so a queued delayed dismiss does not keep it from
     * being garbage collected.
     */
    private var mHandler: GetColorViewHandler? = GetColorViewHandler(this)

    private var mStartX = 0f
    private var mStartY = 0f


    private var mPickerColor = Color.RED
    private var centerX = 0f
    private var centerY = 0f

    private var mListener: GetColorTouchViewListener? = null

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return true
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Cancels any pending dismiss so the picker stays visible while the finger is
                // down.
                mHandler?.removeMessages(MSG_DISMISS)
                mStartX = event.x
                mStartY = event.y
                move(mStartX, mStartY)
            }
            MotionEvent.ACTION_UP -> {
                postDelayDismissMsg(CLICK_DISMISS_DELAY)
            }
            MotionEvent.ACTION_MOVE -> {
                move(event.x,event.y)
            }
        }

        return true
    }


    fun show(){
        visibility = View.VISIBLE
        mPickerView?.visibility = View.VISIBLE
    }

    fun setListener(listener: GetColorTouchViewListener){
        mListener = listener
    }

    /**
     * 限制移动范围
     */
    fun setMoveLimit(left: Float, top: Float, right: Float, bottom: Float) {
        mLeft = left
        mTop = top
        mRight = right
        mBottom = bottom

        mPickerView?.setMoveLimit(mLeft, mTop, mRight, mBottom)
    }

    private fun move(moveX: Float, moveY: Float) {
        // Event coordinates are relative to this view, so adding its x gives the parent's frame.
        // For example, with x = 100, a touch at 20 gives 120, which becomes 110 if mRight is 110.
        var x = x + moveX
        var y = y +moveY
        x = when {
            x < mLeft -> mLeft
            x > mRight -> mRight
            else -> x
        }

        y = when {
            y < mTop -> mTop
            y > mBottom -> mBottom
            else -> y
        }

        mPickerView?.getPixelColor(x,y)
    }

    /**
     * 设置取色中心
     * @param centerX 中心x坐标
     * @param centerY 中心y坐标
     */
    fun setCenter(centerX: Float, centerY: Float) {
        // The pixel is sampled before the center is stored. The stored center is only used later,
        // when dismiss resets the picker.
        mPickerView?.getPixelColor(centerX,centerY)
        this.centerX = centerX
        this.centerY = centerY
    }

    /**
     * 设置Resource 这里是bitmap 刷新取色图
     */
    fun setResource(containView: View, resource: Bitmap, scale: Float) {
        mPickerView?.setResource(containView,resource,scale)
        postDelayDismissMsg(DEFAULT_DISMISS_DELAY)
    }

    private fun postDelayDismissMsg(delayTime: Long = 0L) {
        mHandler?.apply {
            // Clears any queued dismiss so that only the latest delay is ever pending.
            removeMessages(MSG_DISMISS)
            if (delayTime == 0L) {
                sendEmptyMessage(MSG_DISMISS)
            } else {
                sendEmptyMessageDelayed(MSG_DISMISS, delayTime)
            }
        }
    }

    /**
     * @param isNeedCallback 是否需要回调给外部监听
     */
    fun dismiss(isNeedCallback: Boolean = false) {
        // Removes the queued message so a manual dismiss cannot be followed by a second, timed one
        // that fires the callback.
        mHandler?.removeMessages(MSG_DISMISS)
        visibility = View.GONE
        mPickerView?.visibility = View.GONE
        if (isNeedCallback) {
            mListener?.onColorPicked(mPickerColor)
        }
        mPickerView?.resetPosition(centerX,centerY,false)
    }

    private fun handleMessage(msg: Message) {
        when (msg.what) {
            MSG_DISMISS -> {
                dismiss(true)
            }
        }
    }

    override fun pixelColor(color: Int) {
        mPickerColor = color
    }

    interface GetColorTouchViewListener {

        fun onColorPicked(color: Int)
    }


    private class GetColorViewHandler(backgroundFragment: GetColorTouchView) : Handler() {
        private val viewRef: WeakReference<GetColorTouchView> =
                WeakReference(backgroundFragment)

        override fun handleMessage(msg: Message) {
            // If the view has already been collected, the message is simply dropped.
            val view = viewRef.get()
            view?.handleMessage(msg)
        }
    }
}
