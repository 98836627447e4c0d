/*
 * Hosts one VideoTextFrameView over the video preview, placing it by scaling the track's centre
 * from MV size to this view's pixels, and draws dashed outlines of the label track's inner boxes
 * plus optional centre guide lines. addVideoTextView clears the previous state, stores the view
 * and posts onAddCallback 300 ms later; that callback adds the child, builds innerPaths from
 * getBoundingMsg and queues a 200 ms handler message whose updateInnerFrame re-sizes, re-lays out
 * and rebuilds the paths. A short, near-still tap inside a path's bounds counts as an inner-frame
 * click: it blinks that frame and calls the registered callback. The reset flag stops reset() from
 * running twice in a row.
 */
package com.renvozo.airvid.widget.edittext

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.os.Handler
import android.os.Message
import android.support.v4.view.animation.FastOutSlowInInterpolator
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import com.renvozo.airvid.event.LEUtil
import com.renvozo.airvid.kotlinx.dpToPx
import com.renvozo.airvid.kotlinx.vibe
import com.renvozo.airvid.utils.MainThreadUtils
import com.renvozo.airvid.utils.getPath
import com.renvozo.media.mtmvcore.MTBoundingBox
import com.renvozo.media.mtmvcore.MTMVConfig
import java.lang.ref.WeakReference
import java.util.Timer

class VideoTextFrameLayout(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0)
    : ViewGroup(context, attributeSet, defStyle) {
    init {
        // Setting a background, even a transparent one, clears the ViewGroup's will-not-draw flag
        // so onDraw below actually runs.
        setBackgroundColor(Color.TRANSPARENT)
    }

    private var editBtnVisible = false

    private var currVideoTextView: VideoTextFrameView? = null

    /**
     * True once reset() has cleared everything; addVideoTextView sets it back to false while a
     * view is attached.
     */
    private var reset = false

    var showInnerFrame: Boolean = true
        set(value) {
            field = value
            // Redraw only when there are outlines whose visibility would change.
            if (innerPaths.isNotEmpty()) invalidate()
        }

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    private val borderRect by lazy { RectF() }

    var showHorizontalLine: Boolean = false
        set(value) {
            // vibe() fires only on the false-to-true transition, so repeated true assignments
            // during a drag stay silent.
            if (field.not() && value) vibe()
            field = value
            invalidate()
        }

    var showVerticalLine: Boolean = false
        set(value) {
            if (field.not() && value) vibe()
            field = value
            invalidate()
        }

    private var onInnerFrameClick: ((MTBoundingBox) -> Unit)? = null

    private val lineLength = dpToPx(30)

    /**
     * Centre of this layout, recomputed in onMeasure; used by the guide lines and as the point
     * passed to getBoundingMsg in reLayout.
     */
    private var cy = 0f

    private var cx = 0f

    private var downX = 0f
    private var downY = 0f
    private var downMs = 0L

    private val linePaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeWidth = dpToPx(1)
            style = Paint.Style.STROKE
            color = Color.WHITE
        }
    }

    /**
     * True while onAddCallback is posted and has not yet completed its work.
     */
    private var needShowEditBtn = false
    private var timer: Timer? = null
    /**
     * mName of the box last tapped; onDraw blinks only the outline with this name.
     */
    private var needAnimFrameName = ""
    private var drawAnimFrame: Boolean = true

    private val borderPaint by lazy {
        Paint().apply {
            isAntiAlias = true
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = BORDER_STROKE_WIDTH
            pathEffect = DashPathEffect(floatArrayOf(dpToPx(1) * 4F, dpToPx(1) * 2F), 0F)
        }
    }

    /**
     * Each outline path paired with the box it came from; boxes whose name contains "bounding" are
     * never stored.
     */
    private val innerPaths by lazy {
        ArrayList<Pair<Path, MTBoundingBox>>()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val x = ev.x
        val y = ev.y
        // Down position and time are kept because the tap test on ACTION_UP measures against them.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            downX = x
            downY = y
            downMs = System.currentTimeMillis()
        } else if (ev.action == MotionEvent.ACTION_UP
                && innerPaths.isNotEmpty()
                && downX < x + touchSlop
                && downX > x - touchSlop
                && downY < y + touchSlop
                && downY > y - touchSlop
                && System.currentTimeMillis() - downMs < 1000) {
            // Hit test uses the down point against each path's rectangular bounds, so the first
            // box in list order wins when bounds overlap. E.g. with touchSlop 8, down at (100,100)
            // and up at (105,103) within a second passes.
            for ((path, box) in innerPaths) {
                val bound = RectF()
                path.computeBounds(bound, true)
                val l = bound.left
                val r = bound.right
                if (downX !in l..r) continue
                val t = bound.top
                val b = bound.bottom
                if (downY !in t..b) continue

                showBlingBlingAnim()
                needAnimFrameName = box.mName
                onInnerFrameClick?.invoke(box)
                showInnerFrame = true
                showHorizontalLine = false
                showVerticalLine = false
                LEUtil.logEventWithKey("videoedit_sucai_click", "text_action", "编辑")
                // Consuming the event keeps the tap from also reaching the child view.
                return true
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        blingblingAnim?.removeAllUpdateListeners()
        blingblingAnim?.removeAllListeners()
        blingblingAnim = null
    }

    override fun onDraw(canvas: Canvas?) {
        if (canvas != null) {
            if (showHorizontalLine) {
                canvas.drawLine(0F, cy, lineLength, cy, linePaint)
                canvas.drawLine(measuredWidth.toFloat(), cy, measuredWidth - lineLength, cy, linePaint)
            }
            if (showVerticalLine) {
                canvas.drawLine(cx, 0F, cx, lineLength, linePaint)
                canvas.drawLine(cx, measuredHeight.toFloat(), cx, measuredHeight - lineLength, linePaint)
            }

            // The tapped frame is drawn only while drawAnimFrame is true, which produces the
            // blink; all other frames are always drawn.
            if (showInnerFrame) {
                innerPaths.forEach { pairs ->
                    if (pairs.second.mName == needAnimFrameName) {
                        if (drawAnimFrame) {
                            canvas.drawPath(pairs.first, borderPaint)
                        }
                    } else {
                        canvas.drawPath(pairs.first, borderPaint)
                    }
                }
            }
        }
        super.onDraw(canvas)
    }

    /**
     * Only VideoTextFrameView children are positioned; any other child is left unlaid.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            val childAt = getChildAt(i)
            if (childAt is VideoTextFrameView) {
                layoutView(childAt)
            }
        }
    }

    /**
     * [childAt]重新布局
     */
    private fun layoutView(childAt: VideoTextFrameView) {
        // Maps the child's MV-space centre to view pixels, e.g. MV width 720, measured width 360,
        // cx 360 gives 180; with viewWidth 100 that yields l 130 and r 230.
        val realViewCx = childAt.cx / MTMVConfig.getMVSizeWidth() * measuredWidth
        val realViewCy = childAt.viewCy / MTMVConfig.getMVSizeHeight() * measuredHeight
        val l = realViewCx - childAt.viewWidth / 2F
        val t = realViewCy - childAt.viewHeight / 2F
        val r = l + childAt.viewWidth
        val b = t + childAt.viewHeight

        borderRect.set(l, t, r, b)

        childAt.layout(l.toInt(), t.toInt(), r.toInt(), b.toInt())
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Children get the parent's own specs, not specs reduced by padding.
        for (i in 0 until childCount) {
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec)
        }

        cx = measuredWidth / 2F
        cy = measuredHeight / 2F
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        for (i in 0 until childCount) {
            val childAt = getChildAt(i)
            if (childAt is VideoTextFrameView) {
                // Children learn the new size first because reLayout reads their parentWidth and
                // parentHeight.
                childAt.onParentSizeChanged(w, h)
            }
        }

        if (innerPaths.isNotEmpty()) reLayout()

        super.onSizeChanged(w, h, oldw, oldh)
    }

    fun reLayout() {
        currVideoTextView?.apply {
            // A released native track must not be queried, so the rebuild is skipped entirely.
            if (track.labelTrack.isNativeReleased) return
            val boxes = track.labelTrack.getBoundingMsg(cx, cy)
            // With two or fewer boxes the existing outlines are kept unchanged rather than
            // cleared.
            if (boxes.size > 2) {
                innerPaths.clear()
                boxes.filterTo(ArrayList()) {
                    val mName = it.mName
                    !mName.contains("bounding")
                }.forEach {
                    innerPaths.add(it.getPath(parentWidth.toFloat(), parentHeight.toFloat()) to it)
                }

                // Re-runs layout so the child is repositioned together with the new outlines.
                requestLayout()
            }
        }
    }

    fun setReset(reset: Boolean) {
        this.reset = reset
    }

    fun setOnInnerFrameClick(f: (MTBoundingBox) -> Unit) {
        this.onInnerFrameClick = f
    }

    fun addVideoTextView(videoTextView: VideoTextFrameView) {
        // Cleared first so the following reset() is not skipped by its own guard.
        reset = false

        reset()

        // reset() left the flag true; clearing it marks that a view is attached again.
        reset = false

        currVideoTextView = videoTextView

        if (needShowEditBtn) {
            // Drops a still-pending add so only the newest view's callback runs.
            removeCallbacks(onAddCallback)
        }
        needShowEditBtn = true
        postDelayed(onAddCallback, 300)
    }

    fun reset() {
        // Skips the teardown if nothing has been attached since the last reset.
        if (reset) return

        timer?.cancel()
        timer = null

        currVideoTextView?.apply {
            if (track != null && !track.labelTrack.isNativeReleased) {
                // Restores the label track's zOrder from the track's own order before the view is
                // released.
                track.labelTrack.zOrder = track.order.toInt()
            }
        }

        currVideoTextView = null
        needAnimFrameName = ""
        innerPaths.clear()
        this.removeAllViews()
        reset = true
    }

    fun showEditBtn() {
        editBtnVisible = true
        currVideoTextView?.showEditBtn()
    }

    /**
     * Null when no view is attached.
     */
    fun getOwnerSubtitleId(): String? = currVideoTextView?.let { it.track.id }

    fun isReset(): Boolean = reset

    fun hideEditBtn() {
        editBtnVisible = false
        currVideoTextView?.hideEditBtn()
    }

    fun scheduleInnerUpdate() {
        // Removing any pending message first debounces bursts of calls into one update 200 ms
        // after the last call.
        innerHandler.removeMessages(MSG_UPDATE_INNER_FRAME)
        innerHandler.sendEmptyMessageDelayed(MSG_UPDATE_INNER_FRAME, 200)
    }

    private fun updateInnerFrame() {
        // Runs via MainThreadUtils because layout and view calls need the main thread.
        MainThreadUtils.runOnMainThread {
            currVideoTextView?.let { tv ->
                tv.updateViewSize()
                layoutView(tv)
                if (innerPaths.isNotEmpty()) reLayout()
            }
        }
    }

    private val innerHandler by lazy { InnerHandler(this) }

    private class InnerHandler(frame: VideoTextFrameLayout) : Handler() {
        /**
         * A weak reference lets a delayed message outlive the layout without keeping it alive.
         */
        private val libRef = WeakReference(frame)
        override fun handleMessage(msg: Message) {
            libRef.get()?.handleInnerMessage(msg)
        }
    }

    private var blingblingAnim: ValueAnimator? = null

    /**
     * Values 0 and 2 hide the tapped frame and 1 and 3 show it; value 4 falls into the empty
     * branch and leaves drawAnimFrame as last set.
     */
    private val onAnimUpdate = { animation: ValueAnimator ->
        when (animation.animatedValue) {
            0 -> {
                drawAnimFrame = false
            }
            1 -> {
                drawAnimFrame = true
            }
            2 -> {
                drawAnimFrame = false
            }
            3 -> {
                drawAnimFrame = true
            }
            else -> {
            }
        }

        invalidate()
    }

    private val onAnimListener = object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {
        }

        // Listeners are dropped and the animator released once it finishes.
        override fun onAnimationEnd(animation: Animator?) {
            blingblingAnim?.removeAllUpdateListeners()
            blingblingAnim?.removeAllListeners()
            blingblingAnim = null
        }

        override fun onAnimationCancel(animation: Animator?) {
        }

        override fun onAnimationStart(animation: Animator?) {
        }
    }

    private fun showBlingBlingAnim() {
        // A running blink is cancelled so only one animator drives drawAnimFrame at a time.
        if (blingblingAnim != null && blingblingAnim!!.isRunning) blingblingAnim?.cancel()
        // ofInt(0, 4) over 1500 ms gives about five integer steps, i.e. two off-on blinks.
        blingblingAnim = ValueAnimator.ofInt(0, 4).apply {
            duration = 1500L
            interpolator = FastOutSlowInInterpolator()
            addUpdateListener(onAnimUpdate)
            addListener(onAnimListener)
            start()
        }
    }


    private fun handleInnerMessage(message: Message) {
        when (message.what) {
            MSG_UPDATE_INNER_FRAME -> updateInnerFrame()
        }
    }

    private val onAddCallback = {
        currVideoTextView?.also { view ->
            if (view.track.labelTrack.boundingWidth != 0F
                    && view.track.labelTrack.boundingHeight != 0F) {
                view.initLayout(measuredWidth, measuredHeight)
                // Removing first keeps addView from being given a child that already has a parent.
                removeView(view)
                this@VideoTextFrameLayout.addView(view)
                // Re-applies the edit button state requested before the view was attached.
                if (editBtnVisible) {
                    view.showEditBtn()
                } else {
                    view.hideEditBtn()
                }

                // Unlike reLayout, this first pass asks for boxes at the track's own centre and
                // scales paths by this layout's measured size.
                val boxes = view.track.labelTrack.getBoundingMsg(view.track.labelTrack.centerX, view.track.labelTrack.centerY)
                if (boxes.size > 2) {
                    boxes.filterTo(ArrayList()) {
                        val mName = it.mName
                        !mName.contains("bounding")
                    }.forEach {
                        innerPaths.add(it.getPath(measuredWidth.toFloat(), measuredHeight.toFloat()) to it)
                    }
                }

                invalidate()

                // A follow-up update corrects the size and outlines once the child has been
                // measured.
                scheduleInnerUpdate()
                needShowEditBtn = false
            }
        }

        Unit
    }

    companion object {
        private const val MSG_UPDATE_INNER_FRAME = 1
        private val BORDER_STROKE_WIDTH = dpToPx(1)
    }
}
