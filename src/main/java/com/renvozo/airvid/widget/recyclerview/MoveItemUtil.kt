/*
 * Scrolls a RecyclerView horizontally by a child's offset from a given x, spread over
 * MAX_SCROLL_STEPS handler messages. moveItemToMiddle posts the distance as a MSG_SPEED message.
 * Its handler resets the step counter, turns the distance into a per-step speed and starts a
 * MSG_SCROLL chain. Each step scrolls and re-posts itself until the counter reaches the limit. The
 * handler holds the util only weakly, so messages that arrive after the util is collected do
 * nothing.
 */
package com.renvozo.airvid.widget.recyclerview

import android.os.Handler
import android.os.Message
import android.support.v7.widget.RecyclerView
import android.view.View
import java.lang.ref.WeakReference

class MoveItemUtil(private val mRCV: RecyclerView) {
    companion object {
        const val MAX_SCROLL_STEPS = 20
        const val MSG_SPEED = 3
        const val MSG_SCROLL = 4
    }

    var mIntervalTimes = 0 //  滑动间隔次数
    var mSpeed = 0f
    private val mHandler by lazy {
        MoveItemUtilHandler(this)
    }

    private fun autoScroll() {
        // Counts 0 through MAX_SCROLL_STEPS - 1, so a move takes MAX_SCROLL_STEPS steps. Each step
        // re-posts itself until the counter reaches the limit.
        if (mIntervalTimes < MAX_SCROLL_STEPS) {
            mRCV.scrollBy(mSpeed.toInt(), 0)
            mHandler.sendEmptyMessage(MSG_SCROLL)
        }
        mIntervalTimes++
    }

    private fun handleSpeedMessage(msg: Message) {
        mIntervalTimes = 0
        mSpeed = msg.obj as Float
        // Splits the distance evenly over the steps: 200px gives 10px per step. Because autoScroll
        // truncates each step with toInt, 30px gives 1.5, so each step moves only 1px and the
        // total is 20px.
        mSpeed /= MAX_SCROLL_STEPS
        mHandler.sendEmptyMessage(MSG_SCROLL)
    }

    /**
     * 将RecyclerView的子item移动至屏幕的中间位置
     *
     * @param item
     * @param screenMid 屏幕中间位置的x坐标
     */
    fun moveItemToMiddle(item: View, screenMid: Int) {
        // Positive when the child sits right of screenMid, so scrollBy moves content left to bring
        // it back.
        val dis: Float = item.x - screenMid
        val msg = Message.obtain()
        msg.obj = dis
        msg.what = MSG_SPEED
        mHandler.sendMessage(msg)
    }

    private fun dispatchMessage(msg: Message) {
        when (msg.what) {
            MSG_SPEED -> handleSpeedMessage(msg)
            MSG_SCROLL -> autoScroll()
        }
    }

    private class MoveItemUtilHandler(clazz: MoveItemUtil) : Handler() {
        private val utilRef: WeakReference<MoveItemUtil> = WeakReference(clazz)

        override fun handleMessage(msg: Message) {
            utilRef.get()?.dispatchMessage(msg)
        }
    }
}
