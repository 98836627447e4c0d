/*
 * Scales one view inside each visible page of a RecyclerViewPager between minScale and 1,
 * depending on how far the page is from the centred slot. wrap stores the pager, the id of the
 * view to scale and a listener. It then adds a scroll listener that forwards events and recomputes
 * the scales. It also adds a layout listener that, when the pager is not scrolling, sets the
 * current page to 1 and every other page to minScale. wrap must run before either handler fires,
 * because both read the pager with !!.
 */
package com.renvozo.airvid.widget.recyclerview

import android.support.v7.widget.RecyclerView
import android.view.View
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager

/**
 * 设置mRecyclerViewPager中间item的缩放比例大小, 缩放比例范围[0.9, 1]
 */
class RecyclerViewPagerScrollWrapper {

    private var mFadeViewId = 0

    private var mListener: OnScrollListener? = null

    private var mRecyclerViewPager: RecyclerViewPager? = null

    /**
     * 是否处于滑动状态，滑动时不在布局变化回调中变换缩放比例
     */
    private var mScrolling = false

    companion object {
        /**
         * Lives in the companion object, so it is shared by every instance.
         */
        private var minScale = 0.9f

        private const val halfScale = 0.5f
    }

    interface OnScrollListener {
        fun onScrolled2(recyclerView: RecyclerView, dx: Int, dy: Int)

        fun onScrollStateChanged2(recyclerView: RecyclerView, newState: Int)
    }

    private fun handleScrolled() {
        val pager = mRecyclerViewPager!!
        val childCount = pager.childCount
        if (childCount <= 0) {
            return
        }

        val view = pager.getChildAt(0)
        val childWidth = view.width
        // Left edge of the centred slot, taking the first child's width for all children. For a
        // 1080px pager with 900px children this is 90.
        val space = (pager.width - childWidth) / 2
        for (i in 0 until childCount) {
            val child = pager.getChildAt(i)

            val fadeView = child.findViewById<View>(mFadeViewId)
            if (child.left <= space) {
                var offset = 0f

                // A child partly left of the slot gets an offset from 0 to 1 across one child
                // width. With space 90, width 900 and left -360, the offset is 450/900 = 0.5, so
                // the scale is 0.95.
                if (child.left >= space - child.width) {
                    offset = (space - child.left) * 1.0f / child.width
                } else {
                    offset = 1.0f
                }
                val scale = 1 - (1 - minScale) * offset
                fadeView.scaleY = scale
                fadeView.scaleX = scale
                fadeView.alpha = 1.0f
            } else {
                var offset = 0f
                // For a child right of the slot, the offset is the part of its width left of
                // pager.width - space. A left of 540 gives (990 - 540) / 900 = 0.5, so the scale
                // is 0.95. Past 990 the offset stays 0, which leaves minScale.
                if (child.left <= pager.width - space) {
                    offset = (pager.width - space - child.left) * 1.0f / child.width
                }
                val scale = minScale + (1 - minScale) * offset
                fadeView.scaleY = scale
                fadeView.scaleX = scale
                fadeView.alpha = 1.0f
            }
        }
    }

    private fun handleLayoutChanged() {
        val pager = mRecyclerViewPager!!
        if (pager.layoutManager != null) {
            val childCount = pager.childCount

            for (i in 0 until childCount) {
                val child = pager.getChildAt(i)
                val fadeView = child.findViewById<View>(mFadeViewId)

                // Each child's tag must be an Int position; any other tag makes this cast throw.
                val position = child.tag as Int

                if (pager.currentPosition == position) {
                    fadeView.scaleX = 1.0f
                    fadeView.scaleY = 1.0f
                    fadeView.alpha = 1.0f
                } else {
                    fadeView.scaleX = minScale
                    fadeView.scaleY = minScale
                    fadeView.alpha = 1.0f
                }
            }
        }
    }

    /**
     * recyclerViewPager：需要在那个RecyclerView上实现mRecyclerViewPager动画
     */
    fun wrap(recyclerViewPager: RecyclerViewPager, fadeViewId: Int, listener: OnScrollListener): RecyclerViewPagerScrollWrapper {
        mRecyclerViewPager = recyclerViewPager
        mFadeViewId = fadeViewId
        mListener = listener

        if (mRecyclerViewPager != null) {
            mRecyclerViewPager!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    mListener?.onScrolled2(recyclerView, dx, dy)

                    handleScrolled()
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    mListener?.onScrollStateChanged2(recyclerView, newState)
                    // State 0 is idle, so any other state counts as scrolling and blocks the
                    // layout listener from resetting scales.
                    mScrolling = newState != 0
                }
            })

            mRecyclerViewPager!!.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                if (!mScrolling) {
                    handleLayoutChanged()
                }
            }
        }
        // Returns this so the call can be chained after construction.
        return this
    }
}
