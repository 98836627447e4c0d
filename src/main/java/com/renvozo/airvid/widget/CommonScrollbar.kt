/*
 * A custom View draws a bitmap thumb beside a RecyclerView, placed in proportion to the list's
 * scroll offset, and dragging the thumb scrolls the list. setRecyclerView must be called to attach
 * a scroll listener. Each scroll stores the range and offset, shows the thumb and schedules run()
 * to hide it after 2000 ms. Touches that start on the thumb go to GestureDetectorPro, whose
 * listener turns the finger's y into a scroll distance.
 */
package com.renvozo.airvid.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.renvozo.airvid.R

class CommonScrollbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): View(context, attrs, defStyleAttr), Runnable {

    private var gestureDetector: GestureDetectorPro? = null

    private var recyclerView: RecyclerView? = null

    private var drawable: Bitmap? = null

    /**
     * Scroll range minus visible extent, which is the largest possible offset; it stays zero until
     * the first scroll update, and onDraw skips drawing while it is zero.
     */
    private var totalHeightRange: Int = 0
    private var offset: Int = 0
    private var paint: Paint? = null

    // 滚动条top坐标
    private var barTopPosition: Float = 0F

    private var showScrollbar: Boolean = false

    /**
     * Until the first callback with a non-zero dy, onScrolled callbacks are ignored.
     */
    private var isFirstScroll = true

    private val handler = Handler()

    init {
        init(context)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (totalHeightRange == 0 ) return

        if (showScrollbar) {
            // Example: offset 500 of range 1000, view 800 tall, thumb 100 tall gives a top of 0.5
            // * 700 = 350.
            val barPositionPer = offset.toFloat() / totalHeightRange
            barTopPosition = Math.round(barPositionPer * (height - drawable!!.height)).toFloat()
            drawable?.let {
                canvas.drawBitmap(it, 0F, barTopPosition, paint)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width is the bitmap's width; the height comes from the parent's spec, with 0 as the
        // default.
        setMeasuredDimension(drawable!!.width, View.getDefaultSize(0, heightMeasureSpec))
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
         // Returning false on a down outside the thumb stops the rest of that gesture from
         // reaching this view.
         if(event.action == MotionEvent.ACTION_DOWN && !isTouchBar(event.y)) {
             return false
         }

        var result = false

        if (gestureDetector!!.onTouchEvent(event)) {
            result = true
        }
        return result
    }

    /**
     * Posted from onScrolled, so the thumb hides once 2000 ms pass without scrolling.
     */
    override fun run() {
        showScrollbar = false
        invalidate()
    }

    fun setRecyclerView(mRecyclerView: RecyclerView) {
        this.recyclerView = mRecyclerView
        mRecyclerView.computeVerticalScrollRange()
        mRecyclerView.addOnScrollListener(OnScrollChange())
    }

    private fun init(context: Context) {
        gestureDetector = GestureDetectorPro(context, GestureListener())
        drawable = BitmapFactory.decodeResource(context.resources, R.drawable.album_scroll_bar_ic)
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
    }

    private fun isTouchBar(y: Float): Boolean {
        return showScrollbar && y > barTopPosition && y < (barTopPosition + drawable!!.height)
    }

    inner class OnScrollChange: RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (isFirstScroll) {
                if (dy == 0) {
                    return
                }
                isFirstScroll = false
            }
            val verticalScrollExtent = recyclerView.computeVerticalScrollExtent()
            totalHeightRange = recyclerView.computeVerticalScrollRange() - verticalScrollExtent
            offset = recyclerView.computeVerticalScrollOffset()
            showScrollbar = true
            // Removing the pending hide first restarts the 2000 ms timer on every scroll.
            handler.removeCallbacks(this@CommonScrollbar)
            handler.postDelayed(this@CommonScrollbar, 2000)
            invalidate()
        }
    }

    inner class GestureListener: GestureDetectorPro.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            if (!isTouchBar(e.y)) {
                return false
            }
            // Centres the thumb on the finger, then subtracts the current offset because scrollBy
            // is relative. Example: y 400, thumb 100, height 800 gives 350 / 700 = 0.5; with range
            // 1000 and offset 200 it scrolls 300.
            var oldY = Math.max(0F, e.y - drawable!!.height / 2)
            val ratioY = oldY / (height - drawable!!.height)
            val scrollHeight = ratioY * totalHeightRange - offset
            recyclerView!!.scrollBy(0, scrollHeight.toInt())
            return true
        }

        override fun onMultiTouchScroll(event: MotionEvent?, moveEvent: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // Uses the same mapping as onDown for each move event.
            var oldY = Math.max(0F, moveEvent.y - drawable!!.height / 2)
            val ratioY = oldY / (height - drawable!!.height)
            val scrollHeight = ratioY * totalHeightRange - offset
            recyclerView!!.scrollBy(0, scrollHeight.toInt())

            return true
        }
    }

}
