/*
 * Shows subtitle items as child views on a horizontal timeline split into rows counted up from the
 * bottom, and turns touch gestures on them into select, edit, resize and move actions. A down on
 * an item records it in touchView and posts two timeouts: after the tap timeout a press on a
 * selected item's edge zone enters an edge drag, and after the long-press timeout any other press
 * enters a move. An up counts as a tap unless the long-press timeout has run or an edge drag has
 * moved. onTouchStart snapshots the item's left, top and text width into currentLeft, currentTop
 * and currentWidth, the move handlers update them on each event, and onTouchStop commits them.
 * Changes leave through the three callbacks, SeekEvent posts on EventBus and line updates to
 * frameView, while companion fields hold layout metrics that onMeasure rewrites.
 */
package com.renvozo.airvid.widget.subtitle

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.support.v4.view.ViewCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import com.renvozo.airvid.R
import com.renvozo.airvid.edit.bean.event.SeekEvent
import com.renvozo.airvid.edit.bean.subtitle.SubtitleEntity
import com.renvozo.airvid.edit.bean.subtitle.SubtitlePositionBean
import com.renvozo.airvid.kotlinx.vibe
import com.renvozo.airvid.utils.DeviceUtil
import com.renvozo.airvid.utils.MainThreadUtils
import com.renvozo.library.util.app.ResourcesUtils
import com.renvozo.library.util.device.DensityUtil
import com.renvozo.meipaimv.produce.media.subtitle.widget.SubtitleItemData
import com.renvozo.meipaimv.produce.media.subtitle.widget.SubtitleItemView
import org.greenrobot.eventbus.EventBus
import kotlin.math.max
import kotlin.math.min

class SubtitleGroupView(context: Context?, attributes: AttributeSet?) : ViewGroup(context, attributes) {
    /**
     * Companion values are shared by every instance; scrollRange, contentWidth and viewHeight are
     * rewritten by onMeasure and setInitMaxRow and can be read from outside.
     */
    companion object {
        private const val TAG = "SubtitleGroupView"
        /**
         * MODE_DEFAULT and MODE_NONE share the value 0; MODE_NONE means the current touch is still
         * a possible tap or has no drag.
         */
        const val MODE_DEFAULT = 0
        private const val MODE_NONE = 0
        private const val MODE_MOVE = 1
        private const val MODE_DRAG_LEFT = 2
        private const val MODE_DRAG_RIGHT = 3
        private const val VIBRATE_DURATION = 10L
        /**
         * Vertical scroll allowed beyond the minimum height, e.g. 6 rows give 6*36+40 = 256dp
         * against a 146dp minimum, so 110dp.
         */
        var scrollRange = 0
        private val SCREEN_WIDTH = DeviceUtil.getScreenWidth()
        /**
         * Content is the frame width plus one screen width, leaving half a screen before time
         * zero, because item lefts are placed at SCREEN_WIDTH/2 + pixels(start) -
         * HORIZONTAL_PADDING.
         */
        var contentWidth = SCREEN_WIDTH
        val MIN_VIEW_HEIGHT = DensityUtil.dp2px(106f)
        val BOTTOM_PADDING = DensityUtil.dp2px(40f)
        var viewHeight = MIN_VIEW_HEIGHT + BOTTOM_PADDING
        var ROW_HEIGHT = DensityUtil.dp2px(36f)
        var BOTTOM_MARGIN = DensityUtil.dp2px(30f)
        /**
         * Row count at which checkCanAddMore starts searching for free rows and above which a drop
         * at the top no longer adds rows.
         */
        var MAX_ROW_LIMIT = 20
            private set
        /**
         * Offset of an item's top inside its row, used when placing and snapping items vertically.
         */
        val ITEM_GAP = DensityUtil.dp2px(3f)
        /**
         * Each item view carries this padding on both sides of its text; the text width is the
         * view width minus twice this, and the same band is the edge zone for resizing.
         */
        val HORIZONTAL_PADDING = DensityUtil.dp2px(20f)
        /**
         * Distance from a visible edge at which a drag starts scrolling the parent.
         */
        val EDGE_MARGIN = DensityUtil.dp2px(30f)
        /**
         * Smallest text width an edge drag may leave, the pixel width of 3000 ms.
         */
        val MIN_ITEM_DURATION = SubtitleTimeConverter.durationToPixels(3000L)
    }

    var mScroller: Scroller? = null

    init {
        // The scroller's offsets are applied frame by frame in computeScroll.
        mScroller = Scroller(context, DecelerateInterpolator(2F))
    }

    /**
     * While the scroller is still running, moves this view to its current offset and requests
     * another frame, which calls this method again until the scroll ends.
     */
    override fun computeScroll() {
        super.computeScroll()
        if (mScroller!!.computeScrollOffset()) {
            val dx = mScroller!!.currX
            scrollTo(dx, mScroller!!.currY)
            postInvalidate()
        }
    }


    /**
     * Keeps each child's current left and top and only applies its measured size, so positions set
     * through left, top and offsetLeftAndRight/offsetTopAndBottom survive every layout pass.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i)
            val left = child.left
            val top = child.top
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val count = childCount
        // Height follows the row count with a floor: maxRow 2 gives 2*36+40 = 112dp, raised to
        // 146dp.
        viewHeight = maxRow * ROW_HEIGHT + BOTTOM_PADDING
        if (viewHeight < MIN_VIEW_HEIGHT + BOTTOM_PADDING) {
            viewHeight = MIN_VIEW_HEIGHT + BOTTOM_PADDING
        }
        contentWidth = (frameView?.measuredWidth ?: 0) + SCREEN_WIDTH
        // The width and height are then fitted to the parent's specs, so scrollRange is computed
        // from the resolved height.
        contentWidth = View.resolveSize(contentWidth, widthMeasureSpec)
        viewHeight = View.resolveSize(viewHeight, heightMeasureSpec)
        scrollRange = viewHeight - (MIN_VIEW_HEIGHT + BOTTOM_PADDING)
        setMeasuredDimension(contentWidth, viewHeight)
        for (i in 0 until count) {
            val child = getChildAt(i)
            measureChild(child, contentWidth, viewHeight)
        }
    }

    /**
     * lastTouchX and lastTouchY are stored after the handlers run, so each move handler sees the
     * previous event's position and works with per-event deltas; returning true keeps the whole
     * gesture here.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val touchX = event.x
        val touchY = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                onTouchStart(event)
            }

            MotionEvent.ACTION_MOVE -> {
                onTouchMove(event)
            }

            MotionEvent.ACTION_UP -> {
                onTouchStop(event)
            }

            MotionEvent.ACTION_CANCEL -> {
                onTouchStop(event)
            }
        }
        lastTouchX = touchX
        lastTouchY = touchY
        return true
    }

    /**
     * Receives addLine, updateLine and removeLine for each item; its measured width sets
     * contentWidth and caps horizontal scrolling in processMove.
     */
    private var frameView: FrameRecyclerView? = null

    fun setFrameView(view: FrameRecyclerView?) {
        frameView = view
    }

    private var maxRow: Int = 0
    /**
     * Sets the row count and height ahead of measuring; the Long is narrowed to Int.
     */
    fun setInitMaxRow(row: Long) {
        maxRow = row.toInt()
        viewHeight = maxRow * ROW_HEIGHT + BOTTOM_PADDING
        if (viewHeight < MIN_VIEW_HEIGHT + BOTTOM_PADDING) {
            viewHeight = MIN_VIEW_HEIGHT + BOTTOM_PADDING
        }
        requestLayout()
    }

    /**
     * Made visible while a moved item is held against the top, hidden again when the move ends.
     */
    private var topLine: View? = null

    fun setTopLine(line: View?) {
        topLine = line
    }

    /**
     * Upper bound for seek positions sent during edge drags; 0 leaves them unbounded above.
     */
    private var totalDuration: Long = 0L

    fun setTotalDuration(totalDuration: Long) {
        this.totalDuration = totalDuration
    }


    /**
     * Select change gets the item and its new selected state; modify gets the item and true after
     * an edge drag or false after a move; edit fires on a tap of an already selected item.
     */
    private var onSubtitleSelectChange: ((SubtitleItemData, Boolean) -> Unit)? = null
    private var onSubtitleModify: ((SubtitleItemData, Boolean) -> Unit)? = null
    private var onEditSubtitle: ((SubtitleItemData) -> Unit)? = null

    fun onSubtitleSelect(onSubtitleSelect: (SubtitleItemData, Boolean) -> Unit) {
        onSubtitleSelectChange = onSubtitleSelect
    }

    fun onSubtitleModify(onSubtitleModify: (SubtitleItemData, Boolean) -> Unit) {
        this.onSubtitleModify = onSubtitleModify
    }

    fun onEditSubtitle(onEditSubtitle: (SubtitleItemData) -> Unit) {
        this.onEditSubtitle = onEditSubtitle
    }


    /**
     * Item currently shown as selected; onCancelClick clears its look.
     */
    private var selectItem: SubtitleItemView? = null

    /**
     * Latches so vibe is called once when an edge reaches a snap position and re-armed when it
     * leaves it.
     */
    private var isLeftVibe = false
    private var isRightVibe = false

    /**
     * currentWidth holds text width, not view width; currentLeft and currentTop hold the dragged
     * view's position as the drag updates it.
     */
    private var currentWidth = 0
    private var currentLeft: Int = 0
    private var currentTop: Int = 0

    /**
     * Hit test strictly inside the child's bounds. Only a SubtitleItemView counts: it becomes
     * touchView, and moving to a new item that is not the selected one clears the selection first.
     * On a selected item the edge zones are HORIZONTAL_PADDING wide: a child from 100 to 300 with
     * 60px padding sets the left flag for x below 160, the right flag above 240, neither in
     * between. Unselected items never report an edge.
     */
    private fun checkTouchRegin(child: View?, touchX: Float, touchY: Float): Boolean {
        if (child != null) {
            if (child.left < touchX && touchX < child.right &&
                    child.top < touchY && touchY < child.bottom) {
                if (child is SubtitleItemView) {
                    if (touchView != child) {
                        if (child != selectItem) {
                            onCancelClick(true)
                        }
                        touchView = child
                    }
                    val data = child.tag as SubtitleItemData
                    if (data.isSelected) {
                        if (touchX < child.left + HORIZONTAL_PADDING) {
                            isTouchLeftDrawable = true
                            isTouchRightDrawable = false
                        } else if (touchX > child.right - HORIZONTAL_PADDING) {
                            isTouchRightDrawable = true
                            isTouchLeftDrawable = false
                        } else {
                            isTouchLeftDrawable = false
                            isTouchRightDrawable = false
                        }
                    } else {
                        isTouchLeftDrawable = false
                        isTouchRightDrawable = false
                    }

                    return true
                }
            }
        }
        return false
    }

    /**
     * Item of the latest down; it stays set after the gesture and is tested first on the next
     * down.
     */
    private var touchView: SubtitleItemView? = null
    private var isTouchLeftDrawable = false
    private var isTouchRightDrawable = false

    /**
     * Down position, used to measure the distance that starts a drag.
     */
    private var touchDownX: Float = -1F
    private var touchDownY: Float = -1F

    private var lastTouchX: Float = 0F
    private var lastTouchY: Float = 0F

    /**
     * Drags begin once the finger has travelled half of this slop from the down point.
     */
    private val touchSlop: Int = ViewConfiguration.get(context!!).scaledTouchSlop
    private val tapTimeout: Int = ViewConfiguration.getTapTimeout()

    /**
     * Set on a down over an item; cleared by the long-press runnable or by moving in an edge drag.
     * If still set on up, the gesture is handled as a click.
     */
    private var isTapClickEvent = false
    private var isLongPressEvent = false
    private val longPressTimeout: Int = ViewConfiguration.getLongPressTimeout()

    private var touchMode = MODE_NONE

    /**
     * Position at the down, used to put a moved item back when it would overlap another.
     */
    var originLeft = 0
    var originTop = 0


    /**
     * Both timeout runnables are removed on every down and up, so at most one pair is pending.
     */
    private val nonUiHandler: Handler = Handler()

    /**
     * Runs after the tap timeout: if the down hit an edge zone, the drag mode is chosen here,
     * while isTapClickEvent stays true until the finger actually moves.
     */
    private val clickTimeoutRunnable = Runnable {
        isLongPressEvent = true
        if (isTouchLeftDrawable) {
            touchMode = MODE_DRAG_LEFT
        } else if (isTouchRightDrawable) {
            touchMode = MODE_DRAG_RIGHT
        }
    }

    /**
     * Runs after the long-press timeout: ends the tap in all cases, leaves edge drags as they are,
     * and otherwise enters MODE_MOVE, deselecting the item if it was selected, dimming it to half
     * alpha, raising it above siblings and scaling it to 1.1 over 150 ms.
     */
    private val longPressTimeoutRunnable = Runnable {

        isLongPressEvent = false
        isTapClickEvent = false
        if (isTouchLeftDrawable || isTouchRightDrawable) {
            return@Runnable
        }
        touchMode = MODE_MOVE
        if (touchView == selectItem) {
            onCancelClick(true)
        }
        touchView?.alpha = 0.5f
        touchView?.parent?.bringChildToFront(touchView)
        touchView?.animate()?.scaleX(1.1f)?.scaleY(1.1f)?.setDuration(150)?.start()
    }

    /**
     * Starts a gesture: hit-tests the items, resets the mode and pending timeouts, and snapshots
     * the touched item's geometry for the move handlers.
     */
    private fun onTouchStart(event: MotionEvent) {
        val touchX = event.x
        val touchY = event.y
        touchDownX = touchX
        touchDownY = touchY
        val touchViewChild = checkTouchChildViewRegin(event)

        touchMode = MODE_NONE
        nonUiHandler.removeCallbacks(clickTimeoutRunnable)
        nonUiHandler.removeCallbacks(longPressTimeoutRunnable)
        if (touchViewChild) {
            isTapClickEvent = true
            // The tap timeout is shorter than the long-press timeout, so an edge drag is decided
            // before a move could be.
            nonUiHandler.postDelayed(clickTimeoutRunnable, tapTimeout.toLong())
            nonUiHandler.postDelayed(longPressTimeoutRunnable, longPressTimeout.toLong())
        } else {
            isTapClickEvent = false
            isTouchLeftDrawable = false
            isTouchRightDrawable = false
        }
        isTranslateStart = false
        currentLeft = touchView?.left ?: 0
        // Text width is the view width minus both paddings: a 400px view with 60px padding gives
        // 280.
        currentWidth = (touchView?.measuredWidth ?: 0) - HORIZONTAL_PADDING * 2

        originLeft = touchView?.left ?: 0
        originTop = touchView?.top ?: 0


        currentTop = touchView?.top ?: 0
    }

    /**
     * ACTION_CANCEL also ends here, so a cancelled gesture is committed like a release.
     */
    private fun onTouchStop(event: MotionEvent) {
        nonUiHandler.removeCallbacks(clickTimeoutRunnable)
        nonUiHandler.removeCallbacks(longPressTimeoutRunnable)
        // A tap returns early, skipping any mode handling.
        if (isTapClickEvent) {
            touchView?.let {
                onItemClick(it)
                touchMode = MODE_NONE
                return
            }
        }
        when (touchMode) {
            MODE_DRAG_LEFT -> {
                // After a left-edge drag the parent scrolls to the pixel position of the new
                // start, or to the smaller offset2 bound if that is lower.
                val data = touchView?.tag as SubtitleItemData
                (parent as ScrollGroupView).needCheckAgain = true
                (parent as ScrollGroupView).needSetOrientation = true
                onSubtitleModify?.invoke(data, true)

                var offset = SubtitleTimeConverter.durationToPixels(data.start)
                var offset2 = contentWidth - SCREEN_WIDTH / 2 - currentLeft - HORIZONTAL_PADDING + SubtitleTimeConverter.durationToPixels(data.start)

                offset = if (offset <= offset2) offset else offset2
                (parent as ScrollGroupView).scrollXWithAnim(offset)
            }

            // After a right-edge drag the parent scrolls to the pixel position of the new end
            // time, bounded by offset2 in the same way.
            MODE_DRAG_RIGHT -> {

                val data = touchView?.tag as SubtitleItemData
                (parent as ScrollGroupView).needCheckAgain = true
                (parent as ScrollGroupView).needSetOrientation = true
                onSubtitleModify?.invoke(data, true)

                var offset = SubtitleTimeConverter.durationToPixels(data.start + data.duration)
                var offset2 = contentWidth - SCREEN_WIDTH / 2 - currentLeft - HORIZONTAL_PADDING + SubtitleTimeConverter.durationToPixels(data.start)

                offset = if (offset <= offset2) offset else offset2
                (parent as ScrollGroupView).scrollXWithAnim(offset)

            }

            MODE_MOVE -> {
                onTouchDragStop()
            }
        }
        touchMode = MODE_NONE
    }

    /**
     * Reset on each down and set once movement from the down point reaches half the slop; until
     * then move events change nothing.
     */
    private var isTranslateStart = false

    private fun onTouchMove(event: MotionEvent) {
        val touchX = event.x
        val touchY = event.y
        when (touchMode) {
            MODE_MOVE -> {
                processMove(touchX, touchY)
            }
            MODE_DRAG_LEFT -> {
                isTapClickEvent = false
                processDragLeft(touchX)

            }
            MODE_DRAG_RIGHT -> {
                isTapClickEvent = false
                processDragRight(touchX)
            }
        }

    }

    /**
     * Resizes the item from its right edge. Only horizontal distance counts toward the slop,
     * deltaX is the change since the previous event, and the left stays at currentLeft while the
     * text width changes.
     */
    private fun processDragRight(curX: Float) {
        val diffX = curX - touchDownX
        val diffY = 0
        if (Math.sqrt((diffX * diffX + diffY * diffY).toDouble()) >= touchSlop / 2.0f && !isTranslateStart) {
            isTranslateStart = true
        }

        if (isTranslateStart) {

            var deltaX = curX - lastTouchX

            if (deltaX == 0f) {
                return
            }
            val resultView: View? = touchView?.text
            val item = resultView?.layoutParams

            val data = touchView?.tag as SubtitleItemData
            val oneHourMax = (contentWidth - SCREEN_WIDTH / 2 - currentLeft - HORIZONTAL_PADDING)

            var resultRight = currentWidth + deltaX.toInt()

            // Snap: a width within 5px of oneHourMax is set to it; with oneHourMax 1000, width 990
            // and deltaX 7, 997 becomes 1000.
            if (Math.abs(resultRight - oneHourMax) <= 5) {
                deltaX = ((oneHourMax - currentWidth) * 1.0f * 1.0f).toFloat()
                resultRight = currentWidth + deltaX.toInt()
            }

            val minX = MIN_ITEM_DURATION
            val maxX = contentWidth - currentLeft - HORIZONTAL_PADDING * 2

            // isNormal is false when the width is clamped; clamped steps do not auto-scroll the
            // parent.
            val isNormal: Boolean = when {
                resultRight < minX -> {
                    resultRight = minX; false
                }

                // Widths between oneHourMax and maxX are kept; only widths past maxX are cut back
                // to it.
                resultRight > oneHourMax -> {

                    if (resultRight > maxX) {
                        resultRight = contentWidth - currentLeft - HORIZONTAL_PADDING * 2
                    }

                    false
                }

                else -> true
            }
            // When growing, checkCanDragRight returns a negative amount that pulls the end back to
            // the next item on the row: left 200, width 500 and a neighbour at 650 give -50, width
            // 450.
            if (deltaX > 0) {
                resultRight += checkCanDragRight(currentLeft + resultRight)
            }
            val parent: ScrollGroupView = parent as ScrollGroupView
            val scrollX = parent.scrollX

            // Right end plus EDGE_MARGIN in the parent's visible coordinates; growing past the
            // screen width scrolls right by the excess, shrinking below 2*padding + margin scrolls
            // left.
            val touchViewRight = (currentLeft + resultRight) + HORIZONTAL_PADDING * 2 - scrollX + EDGE_MARGIN

            if (deltaX > 0 && isNormal) {
                if (touchViewRight > SCREEN_WIDTH) {
                    val scrollLeft = touchViewRight - SCREEN_WIDTH
                    parent.scrollBy(scrollLeft, 0)
                }
            }

            if (deltaX < 0 && isNormal) {
                if (touchViewRight < HORIZONTAL_PADDING * 2 + EDGE_MARGIN) {
                    val scrollLeft = touchViewRight - HORIZONTAL_PADDING * 2 - EDGE_MARGIN
                    parent.scrollBy(scrollLeft, 0)
                }
            }

            // Only the text's layout width changes; the view keeps currentLeft and is re-measured
            // on the next layout.
            item?.width = resultRight
            touchView?.left = currentLeft
            touchView?.requestLayout()
            this.requestLayout()
            currentWidth = resultRight

            data.duration = SubtitleTimeConverter.pixelsToDuration(resultRight)

            // Seeks 30 ms before the new end so the frame shown is still inside the subtitle,
            // clamped to 0 and to totalDuration when it is known.
            var seek = data.start + data.duration - 30L
            if (seek < 0) {
                seek = 0
            } else if (totalDuration > 0 && seek > totalDuration) {
                seek = totalDuration
            }
            EventBus.getDefault().post(SeekEvent(seek, true, true))

            frameView?.updateLine(data.id, data.start, data.duration)

            // vibe fires once when the width lands exactly on oneHourMax.
            if (currentWidth != oneHourMax) {
                isRightVibe = false
            } else if (!isRightVibe) {
                isRightVibe = true
                vibe(VIBRATE_DURATION)
            }
        }
    }

    /**
     * Resizes the item from its left edge while its right end stays fixed: the width shrinks by
     * what the left gains. halfScreen is the left that placement gives to start time 0.
     */
    private fun processDragLeft(curX: Float) {
        val diffX = curX - touchDownX
        val diffY = 0
        if (Math.sqrt((diffX * diffX + diffY * diffY).toDouble()) >= touchSlop / 2.0f && !isTranslateStart) {
            isTranslateStart = true
        }

        if (isTranslateStart) {

            var deltaX = curX - lastTouchX

            if (deltaX == 0f) {
                return
            }
            val halfScreen = SCREEN_WIDTH / 2 - HORIZONTAL_PADDING
            val resultView: View? = touchView?.text
            val item = resultView?.layoutParams
            val data = touchView?.tag as SubtitleItemData
            var resultLeft = currentLeft + deltaX.toInt()

            // Snap to start 0: with SCREEN_WIDTH 1080 and padding 60, halfScreen is 480;
            // currentLeft 490 and deltaX -12 give 478, snapped to 480 with deltaX -10.
            if (Math.abs(resultLeft - halfScreen) <= 5) {
                deltaX = ((halfScreen - currentLeft) * 1.0f * 1.0f).toFloat()
                resultLeft = currentLeft + deltaX.toInt()
            }

            var resultRight = currentWidth - deltaX.toInt()

            val isNormal: Boolean = when {
                // A left before time 0 is pinned at halfScreen and the width grows only by the
                // room that was left.
                resultLeft < halfScreen -> {
                    resultLeft = halfScreen

                    resultRight = currentWidth - (halfScreen - currentLeft)
                    false

                }

                // Too narrow: the width becomes MIN_ITEM_DURATION and the left moves so the right
                // end stays put; left 500, width 400, minimum 300 and deltaX 150 give left 600,
                // width 300.
                resultRight < MIN_ITEM_DURATION -> {
                    resultLeft = currentLeft + currentWidth - MIN_ITEM_DURATION
                    resultRight = MIN_ITEM_DURATION
                    false
                }

                else -> true
            }

            // When moving left, checkCanDragLeft pushes the left to the end of an earlier item on
            // the same row and the width shrinks by the same amount.
            if (deltaX < 0) {
                val diff = checkCanDragLeft(resultLeft)
                resultLeft += diff
                resultRight -= diff
            }

            val parent: ScrollGroupView = parent as ScrollGroupView
            val scrollX = parent.scrollX


            // Auto-scrolls the parent when the left nears either visible edge, only on unclamped
            // steps.
            if (deltaX < 0 && isNormal) {
                if (resultLeft < scrollX + EDGE_MARGIN) {
                    val scrollLeft = resultLeft - scrollX - EDGE_MARGIN
                    parent.scrollBy(scrollLeft, 0)
                }
            }

            if (deltaX > 0 && isNormal) {
                if (resultLeft > scrollX + SCREEN_WIDTH - EDGE_MARGIN - HORIZONTAL_PADDING) {
                    val scrollLeft = resultLeft - scrollX + EDGE_MARGIN + HORIZONTAL_PADDING - SCREEN_WIDTH
                    parent.scrollBy(scrollLeft, 0)
                }
            }


            touchView?.left = resultLeft
            item?.width = resultRight

            touchView?.requestLayout()

            this.requestLayout()

            currentLeft = resultLeft
            currentWidth = resultRight

            data.duration = SubtitleTimeConverter.pixelsToDuration(resultRight)

            // Inverse of the placement in addSubtitleView: left minus half a screen plus padding
            // is the start in pixels.
            data.start = SubtitleTimeConverter.pixelsToDuration(resultLeft - SCREEN_WIDTH / 2
                    + HORIZONTAL_PADDING)


            // Seeks to the new start, clamped to 0 and to totalDuration when it is known.
            var seek = data.start
            if (seek < 0) {
                seek = 0
            } else if (totalDuration > 0 && seek > totalDuration) {
                seek = totalDuration
            }
            EventBus.getDefault().post(SeekEvent(seek, true, true))
            frameView?.updateLine(data.id, data.start, data.duration)

            // vibe fires once when the left reaches time 0.
            if (currentLeft != halfScreen) {
                isLeftVibe = false
            } else if (!isLeftVibe) {
                isLeftVibe = true
                vibe(VIBRATE_DURATION)
            }
        }
    }

    /**
     * Moves the item on both axes. Horizontal moves snap within 5px to several positions,
     * auto-scroll the parent near the edges and are clamped to the content; vertical moves are
     * clamped to the row area and scroll this view to keep the item visible. The background shows
     * whether the item may be dropped here.
     */
    private fun processMove(curX: Float, curY: Float) {
        val diffX = curX - touchDownX
        val diffY = curY - touchDownY
        if (Math.sqrt((diffX * diffX + diffY * diffY).toDouble()) >= touchSlop / 2.0f && !isTranslateStart) {
            isTranslateStart = true
        }

        if (isTranslateStart) {

            var deltaX = curX - lastTouchX
            var deltaY = curY - lastTouchY
            if (deltaX == 0f && deltaY == 0f) {
                return
            }
            val parent: ScrollGroupView = parent as ScrollGroupView

            val halfScreen = SCREEN_WIDTH / 2 - HORIZONTAL_PADDING

            // oneHour is halfScreen shifted by the parent's horizontal scroll; rightHour is the
            // left at which the text's right end lands on that point.
            val oneHour = halfScreen + parent.scrollX
            val rightHour = oneHour - ((touchView?.width ?: 0) - HORIZONTAL_PADDING * 2)
            val oneHourMax = contentWidth - touchView?.width!!

            val inOneHourMax = contentWidth - touchView?.width!! - SCREEN_WIDTH / 2 + HORIZONTAL_PADDING
            val scrollRightMax = parent.scrollX + SCREEN_WIDTH - touchView?.width!! + HORIZONTAL_PADDING
            val scrollRightHour = parent.scrollX - HORIZONTAL_PADDING

            // Snap targets are checked in this order and the first within 5px wins.
            deltaX = when {

                Math.abs(halfScreen - (currentLeft + deltaX)) <= 5 -> ((halfScreen - currentLeft) * 1.0f * 1.0f).toFloat()

                Math.abs(inOneHourMax - (currentLeft + deltaX)) <= 5 -> {
                    ((inOneHourMax - currentLeft) * 1.0f * 1.0f).toFloat()
                }

                Math.abs(oneHour - (currentLeft + deltaX)) <= 5 -> {
                    ((oneHour - currentLeft) * 1.0f * 1.0f).toFloat()
                }
                Math.abs(rightHour - (currentLeft + deltaX)) <= 5 -> {
                    ((rightHour - currentLeft) * 1.0f * 1.0f).toFloat()
                }

                else -> {
                    deltaX
                }
            }
            // Only items narrower than half a screen auto-scroll the parent here, keeping their
            // left between scrollRightHour and scrollRightMax.
            if (touchView?.width!! < SCREEN_WIDTH / 2) {

                if (currentLeft + deltaX > scrollRightMax) {
                    parent.scrollBy(
                            (-scrollRightMax + currentLeft + deltaX).toInt(), 0)
                } else if (currentLeft + deltaX < scrollRightHour) {
                    parent.scrollBy(
                            (-scrollRightHour + currentLeft + deltaX).toInt(), 0)
                }
            }

            // Left of time 0: the parent scrolls back by the overshoot, never below scrollX 0, and
            // the item is pinned at halfScreen.
            if (currentLeft + deltaX < halfScreen) {
                var diff = Math.abs((deltaX - (halfScreen - currentLeft))).toInt()
                var fixDiff = if (parent.scrollX - diff < 0) {
                    parent.scrollX
                } else {
                    diff
                }
                parent.scrollBy(-fixDiff, 0)

                deltaX = (halfScreen - currentLeft).toFloat()

            } else if (currentLeft + deltaX > oneHourMax) {
                var diff = Math.abs((deltaX - (oneHourMax - currentLeft))).toInt()
                var fixDiff = if (parent.scrollX + diff > frameView?.measuredWidth!!) {
                    frameView?.measuredWidth!! - parent.scrollX
                } else {
                    diff
                }
                parent.scrollBy(fixDiff, 0)

                deltaX = (oneHourMax - currentLeft).toFloat()
            }
            // Lowest top an item may reach, leaving the bottom padding and margin free.
            val realHeight = viewHeight - BOTTOM_PADDING - BOTTOM_MARGIN

            val lastDeltaY: Float

            if (currentTop + deltaY < 0) {
                lastDeltaY = (0 - currentTop).toFloat()

                topLine?.visibility = View.VISIBLE

            } else if (currentTop + deltaY > realHeight) {
                lastDeltaY = (realHeight - currentTop).toFloat()
            } else {
                lastDeltaY = deltaY
            }

            val top = currentTop + lastDeltaY.toInt()
            // Scrolls up when the item's new top is above the visible area.
            if (1 <= top && scrollY > top) {
                scrollBy(0, top - scrollY)
            }
            // Negative when the item sits lower than the visible window, so the view scrolls down
            // by that amount.
            val deltaScroll = (MIN_VIEW_HEIGHT - (currentTop - scrollY) - BOTTOM_MARGIN)

            if (deltaScroll < 0) {
                scrollBy(0, -deltaScroll)
            }

            // A disabled background warns that dropping here would overlap another item.
            if (!checkCanReleased(touchView!!)) {
                touchView?.text?.background = ResourcesUtils.getDrawable(R.drawable.produce_bg_subtitle_item_disable)
            } else {
                touchView?.text?.background = ResourcesUtils.getDrawable(R.drawable.produce_bg_subtitle_item_normol)
            }

            currentTop = touchView?.top!! + lastDeltaY.toInt()
            currentLeft = touchView?.left!! + deltaX.toInt()
            // Offsets move the view without a layout pass; onLayout keeps these positions.
            ViewCompat.offsetLeftAndRight(touchView!!, deltaX.toInt())
            ViewCompat.offsetTopAndBottom(touchView!!, lastDeltaY.toInt())

            // Left and right latches are re-armed when the left leaves their snap positions and
            // call vibe once on arrival.
            if (currentLeft != halfScreen && currentLeft != oneHour) {
                isLeftVibe = false
            } else if (!isLeftVibe) {
                if (currentLeft == halfScreen || currentLeft == oneHour) {
                    vibe(VIBRATE_DURATION)
                    isLeftVibe = true
                }
            }

            if (currentLeft != inOneHourMax && currentLeft != rightHour) {
                isRightVibe = false
            } else if (!isRightVibe) {
                if (currentLeft == inOneHourMax || currentLeft == rightHour) {
                    vibe(VIBRATE_DURATION)
                    isRightVibe = true
                }
            }
        }
    }

    private var duration = 800

    /**
     * Returns this so calls can be chained.
     */
    fun setDuration(duration: Int): SubtitleGroupView {
        this.duration = duration
        return this
    }

    /**
     * Finishes a move. A drop at the very top with room adds rows and places the item on the new
     * top row; a drop clear of others snaps to the nearest row; an overlapping drop is put back.
     * In the first two cases the start is recomputed from the left and the modify callback gets
     * false.
     */
    private fun onTouchDragStop() {
        topLine?.visibility = View.INVISIBLE
        val oldData = touchView?.tag as SubtitleItemData
        // Space between the item's top and the lowest allowed top; whole rows in it give freeLine.
        val freeSpace = viewHeight - currentTop - BOTTOM_MARGIN - BOTTOM_PADDING
        var freeLine = freeSpace / ROW_HEIGHT
        val data = touchView?.tag as SubtitleItemData

        if (currentTop == 0 && freeLine < MAX_ROW_LIMIT - 1) {
            freeLine += 2
            data.line = freeLine
            maxRow = freeLine
            val heightDiff = maxRow * ROW_HEIGHT + BOTTOM_PADDING - viewHeight

            this.layoutParams.height = maxRow * ROW_HEIGHT + BOTTOM_PADDING

            this.layoutParams = this.layoutParams
            this.requestLayout()
            parent.requestLayout()

            // After 300 ms, once the new height is laid out, the moved item goes to the top row
            // and every other visible item moves down by heightDiff so its row, counted from the
            // bottom, stays the same.
            MainThreadUtils.runOnMainThreadDelayed(Runnable {
                touchView?.top = ITEM_GAP
                touchView?.requestLayout()
                for (k in 0 until childCount) {
                    val child = getChildAt(k)
                    if (child == touchView) {
                        continue
                    }
                    if (child.visibility != View.VISIBLE) {
                        continue
                    }
                    child.top += heightDiff
                    child.requestLayout()
                }
            }, 300)
            if (data.line > maxRow) {
                maxRow = data.line
            }
            val duration = SubtitleTimeConverter.pixelsToDuration(
                    currentLeft + HORIZONTAL_PADDING - SCREEN_WIDTH / 2)
            data.start = duration
            frameView?.updateLine(oldData.id, data.start, data.line)

            invalidate()
            onSubtitleModify?.invoke(data, false)
        } else {
            // Rounds to the nearest row: with 184dp height, currentTop 60 gives freeSpace 54,
            // freeLine 1, nextLine 2, topRow 18, releaseLine 12, so the else branch offsets by 15
            // to top 75, which is row 2.
            if (checkCanReleased(touchView!!)) {
                val nextLine = freeLine + 1
                val topRow = ROW_HEIGHT * nextLine - freeSpace
                val releaseLine = BOTTOM_MARGIN - topRow

                // The top sits just below a row's top; it moves up onto that row.
                if (topRow >= BOTTOM_MARGIN) {

                    ViewCompat.offsetTopAndBottom(touchView!!,
                            -(topRow - (ROW_HEIGHT - ITEM_GAP)))
                    data.line = nextLine

                } else if (topRow < releaseLine) {

                    ViewCompat.offsetTopAndBottom(touchView!!, -topRow - ITEM_GAP)
                    freeLine += 2
                    data.line = freeLine

                } else {

                    ViewCompat.offsetTopAndBottom(touchView!!, releaseLine + ITEM_GAP)
                    data.line = nextLine
                }

                if (data.line > maxRow) {
                    maxRow = data.line
                }

                val duration = SubtitleTimeConverter.pixelsToDuration(
                        currentLeft + HORIZONTAL_PADDING - SCREEN_WIDTH / 2)
                data.start = duration
                frameView?.updateLine(oldData.id, data.start, data.line)

                invalidate()

                onSubtitleModify?.invoke(data, false)
            } else {
                // Overlapping another item: move back to where the drag started
                if (touchView != null) {
                    ViewCompat.offsetTopAndBottom(touchView!!, originTop - currentTop)
                    ViewCompat.offsetLeftAndRight(touchView!!, originLeft - currentLeft)
                    invalidate()
                }
            }
        }

        touchView?.animate()?.alpha(1.0f)?.scaleX(1.0f)?.scaleY(1.0f)?.setDuration(150)?.start()
        touchView?.text?.background = ResourcesUtils.getDrawable(R.drawable.produce_bg_subtitle_item_normol)
        (parent as ScrollGroupView).needCheckAgain = true
        (parent as ScrollGroupView).needSetOrientation = true
    }

    private var isStartEndScroll = true
    /**
     * Damps a vertical scroll step that would leave the range from 0 to scrollRange: scrollY 0 and
     * deltaY 50 return 10 while isStartEndScroll is set, else 0.
     */
    fun getDeltaY(deltaY: Int): Int {

        if (scrollY - deltaY < 0) {
            if (isStartEndScroll) {
                return deltaY / 5
            } else {
                return 0
            }

        } else if (scrollY - deltaY > scrollRange) {

            if (isStartEndScroll) {
                return deltaY / 5
            } else {
                return 0
            }
        } else {
            return deltaY
        }

    }

    /**
     * Clamps a step so scrollY minus it stays in the range from 0 to scrollRange: scrollY 40,
     * range 100 and a step of 60 give 40, ending at 0; a step of -80 gives -60, ending at 100.
     */
    fun getScrollByStartY(scrollByY: Int): Int {
        var result = scrollByY
        if (scrollY - result < 0) {
            result = scrollY + 0
        } else if (scrollY - result > scrollRange) {
            result = scrollY - scrollRange
        }
        return result
    }

    /**
     * Restores full opacity to the last touched item.
     */
    fun onUpEvent() {
        if (touchView != null) {
            touchView?.alpha = 1.0f
        }
    }

    /**
     * Items are matched by entity.hashCode() against data.id; the width is rebuilt from the stored
     * duration and the text is taken from the entity.
     */
    fun updateSubtitleItem(entity: SubtitleEntity) {
        for (k in 0 until childCount) {
            val child = getChildAt(k) as SubtitleItemView
            val data = child.tag as SubtitleItemData
            if (data.id == entity.hashCode()) {
                val item = child.text?.layoutParams
                item?.width = SubtitleTimeConverter.durationToPixels(data.duration)
                val subtitleText = entity.subtitleText
                data.subtitleText = subtitleText
                child.text?.text = subtitleText
            }
        }
    }


    /**
     * Recomputes the highest line among children; the height follows at the next measure.
     */
    fun updateMaxRow() {
        maxRow = 0
        val count = childCount
        for (i in 0 until count) {
            val child: SubtitleItemView = getChildAt(i) as SubtitleItemView
            val data = child.tag as SubtitleItemData
            maxRow = max(data.line, maxRow)
        }

    }

    /**
     * A tap on the selected item opens editing; a tap on another item deselects the old one,
     * raises this one, shows its edge handles and selected background, notifies and records it as
     * selectItem.
     */
    private fun onItemClick(it: View?) {
        if (it == null) {
            return
        }
        val child = it as SubtitleItemView
        val data = child.tag as SubtitleItemData

        if (data.isSelected) {
            onEditSubtitle?.invoke(data)
        } else {
            onCancelClick(true)
            child.parent?.bringChildToFront(child)
            data.isSelected = true
            child.leftDrawable?.visibility = View.VISIBLE
            child.rightDrawable?.visibility = View.VISIBLE
            child.text?.isSelected = true
            child.text?.background = ResourcesUtils.getDrawable(R.drawable.produce_bg_subtitle_item_selected)
            onSubtitleSelectChange?.invoke(data, true)
            (this.selectItem) = child
        }
        (parent as ScrollGroupView).needCheckAgain = true
        (parent as ScrollGroupView).needSetOrientation = true
    }

    /**
     * The last touched item is tested first, then children in index order; the first hit wins. A
     * miss clears both edge flags.
     */
    private fun checkTouchChildViewRegin(event: MotionEvent): Boolean {
        val touchX = event.x
        val touchY = event.y
        val count = childCount
        val touchViewChild = checkTouchRegin(touchView, touchX, touchY)
        if (touchViewChild) {
            return true
        }

        for (i in 0 until count) {
            val child = getChildAt(i)
            if (checkTouchRegin(child, touchX, touchY)) {
                return true
            }
        }
        isTouchLeftDrawable = false
        isTouchRightDrawable = false
        return false
    }

    /**
     * Hit test for a caller: x is its horizontal offset and this view's scrollY is added
     * vertically. Changes no state.
     */
    fun checkTouchChildView(event: MotionEvent, x: Int): Boolean {
        val touchX = event.x + x
        val touchY = event.y + scrollY
        for (i in 0 until childCount) {
            val childView = getChildAt(i)
            if (childView.left < touchX && touchX < childView.right &&
                    childView.top < touchY && touchY < childView.bottom &&
                    childView is SubtitleItemView) {
                return true
            }
        }
        return false
    }

    /**
     * Compares text areas, each rectangle inset by HORIZONTAL_PADDING, against every other visible
     * child; the first overlap returns false.
     */
    private fun checkCanReleased(child: View): Boolean {
        for (i in 0 until childCount) {
            val underChild = getChildAt(i)
            if (underChild != child) {
                if (underChild.visibility == View.VISIBLE) {
                    if (isAreaOver(
                                    Rect(child.left + HORIZONTAL_PADDING,
                                            child.top,
                                            child.right - HORIZONTAL_PADDING,
                                            child.bottom),
                                    Rect(underChild.left + HORIZONTAL_PADDING,
                                            underChild.top,
                                            underChild.right - HORIZONTAL_PADDING,
                                            underChild.bottom)
                            )) {
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * Overlap from summed sizes minus the covered span: 0..100 and 80..200 give 220-200 = 20 > 0,
     * overlapping; 0..100 and 100..200 give 0, not overlapping. Null or empty rectangles never
     * overlap.
     */
    private fun isAreaOver(src: Rect?, dst: Rect?): Boolean {
        if (src == null || src.isEmpty || dst == null || dst.isEmpty) {
            return false
        }
        val inx = min(src.left, dst.left)
        val axx = max(src.right, dst.right)
        val aWidth = src.width() + dst.width()
        val outWidth = axx - inx
        val intersectWidth = aWidth - outWidth

        val iny = min(src.top, dst.top)
        val ayx = max(src.bottom, dst.bottom)
        val aHeight = src.height() + dst.height()
        val outHeight = ayx - iny
        val intersectHeight = aHeight - outHeight
        return !(intersectWidth <= 0 || intersectHeight <= 0)
    }

    /**
     * Deselects when the time falls outside the selected item's range; the end points count as
     * inside.
     */
    fun checkNeedCancel(start: Long) {
        if (selectItem == null) {
            return
        }
        val item = selectItem?.tag as SubtitleItemData
        if (item.start > start || item.start + item.duration < start) {
            onCancelClick(true)
        }
    }

    /**
     * Ignored during an edge drag so the item being resized keeps its handles. selectItem keeps
     * its reference; the isSelected check makes a repeated call do nothing.
     */
    fun onCancelClick(needApply: Boolean) {
        if (touchMode == MODE_DRAG_LEFT || touchMode == MODE_DRAG_RIGHT) {
            return
        }
        val view = selectItem
        if (view != null) {
            val item = view.tag as SubtitleItemData
            if (item.isSelected) {
                item.isSelected = false
                onSubtitleSelectChange?.invoke(item, false)

                view.leftDrawable?.visibility = View.INVISIBLE
                view.rightDrawable?.visibility = View.INVISIBLE
                view.text?.isSelected = false
                view.text?.background = ResourcesUtils.getDrawable(R.drawable.produce_bg_subtitle_item_normol)

            }
        }

    }


    /**
     * Removes the first item whose id matches subtitle.hashCode(); the loop stops after it. maxRow
     * is recomputed when the top row may have emptied, and touchView is cleared so the next down
     * does not test a removed view.
     */
    fun notifySubtitleDeleted(subtitle: SubtitleEntity) {
        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i) as SubtitleItemView
            val data = child.tag as SubtitleItemData
            if (data.id == subtitle.hashCode()) {
                removeView(child)
                frameView?.removeLine(data.id)
                if (data.line == maxRow) {
                    updateMaxRow()
                } else {
                    // count is taken before removal, so 1 means the last item is gone.
                    if (count == 1) {
                        maxRow = 0
                    }
                }
                break
            }
        }
        touchView = null
    }

    /**
     * Below the row limit adding always succeeds. At the limit it looks for a line from 1 to
     * maxRow on which every item is clear of the new span; with no children it returns false.
     */
    fun checkCanAddMore(startTime: Long, duration: Long): Boolean {
        if (maxRow < MAX_ROW_LIMIT) {
            return true
        } else {
            if (childCount > 0) {
                var line = 1
                while (line <= maxRow) {
                    var isOut = true
                    for (i in 0 until childCount) {
                        val child = getChildAt(i)
                        val data = child.tag as SubtitleItemData
                        if (data.line == line) {
                            if (!checkCanAddDefaultItem(child as SubtitleItemView, startTime, duration)) {
                                isOut = false
                                break
                            }
                        }
                    }
                    if (isOut) {
                        return true
                    }
                    if (line == maxRow) {
                        break
                    }
                    line++
                }
            }
            return false
        }
    }

    /**
     * Proposed span uses the same placement as addSubtitleView; the child is clear only if it lies
     * wholly to the right or its text ends wholly to the left, so touching ends count as overlap.
     */
    private fun checkCanAddDefaultItem(childView: SubtitleItemView?, startTime: Long, duration: Long): Boolean {
        val left = SCREEN_WIDTH / 2 + SubtitleTimeConverter.durationToPixels(startTime) - HORIZONTAL_PADDING
        val right = SubtitleTimeConverter.durationToPixels(duration) + left + HORIZONTAL_PADDING
        val left2 = childView?.left!!
        val right2 = left2 + childView!!.text?.layoutParams?.width!!
        return childView.left > right || right2 < left
    }

    /**
     * Adds an item unless its id already exists, in which case the existing line is returned. A
     * line of 0 means the row is chosen here: the lowest free row, or a new row above maxRow.
     * Beyond 3 rows the view grows and existing children are shifted down after 300 ms. Returns
     * the line used.
     */
    fun addSubtitleView(itemData: SubtitleItemData, needSelect: Boolean): Long {
        for (i in 0 until childCount) {
            val view = getChildAt(i) as SubtitleItemView
            val itemExist = view.tag as SubtitleItemData
            if (itemExist.id == itemData.id) {
                return itemExist.line.toLong()
            }
        }
        val view = LayoutInflater.from(context).inflate(R.layout.produce_item_subtitle, this, false) as SubtitleItemView?
        view?.leftDrawable = view?.findViewById(R.id.produce_subtitle_item_drawable_left)
        view?.rightDrawable = view?.findViewById(R.id.produce_subtitle_item_drawable_right)
        view?.text = view?.findViewById(R.id.produce_subtitle_item_text)
        val layoutParams = view?.text?.layoutParams

        layoutParams?.let {
            it.width = SubtitleTimeConverter.durationToPixels(itemData.duration) }
        // Start time 0 lands at SCREEN_WIDTH/2 - HORIZONTAL_PADDING, the halfScreen value the drag
        // handlers pin to.
        view?.left = SCREEN_WIDTH / 2 + SubtitleTimeConverter.durationToPixels(itemData.start) - HORIZONTAL_PADDING

        val childCount = childCount

        if (itemData.line == 0) {
            itemData.line = max(1, itemData.line) // 确保至少为1

            var found = false

            if (childCount > 0) {
                // A row is free when no item on it overlaps the new view's span.
                for (line in itemData.line..maxRow) {
                    var isFree = true
                    for (i in 0 until childCount) {
                        val childView = getChildAt(i)
                        val data = childView.tag as SubtitleItemData
                        if (data.line == line && !checkCanAddItem(childView as SubtitleItemView, view)) {
                            isFree = false
                            break
                        }
                    }
                    if (isFree) {
                        itemData.line = line
                        found = true
                        break
                    }
                }
            }

            if (!found) {
                itemData.line = maxRow + 1
                maxRow = itemData.line
                if (itemData.line > 3) {
                    val heightDiff = itemData.line * (ROW_HEIGHT) + BOTTOM_PADDING - viewHeight
                    viewHeight += heightDiff
                    this.layoutParams.height = itemData.line * (ROW_HEIGHT) + BOTTOM_PADDING
                    this.requestLayout()
                    parent.requestLayout()
                    // The local childCount is the count before the new view was added at index 0;
                    // the inclusive range reaches the last index and the new view is skipped by
                    // identity.
                    MainThreadUtils.runOnMainThreadDelayed(Runnable {
                        for (i in 0..childCount) {
                            val child = getChildAt(i) ?: break
                            if (child == view) continue
                            child.top += heightDiff
                            child.requestLayout()
                        }
                    }, 300)
                }
            }

            maxRow = max(itemData.line, maxRow)

        } else {
            maxRow = max(itemData.line, maxRow)
        }
        view?.text?.text = itemData.subtitleText
        maxRow = max(itemData.line, maxRow)
        view?.top = viewHeight - BOTTOM_PADDING - itemData.line * ROW_HEIGHT + ITEM_GAP
        view?.tag = itemData
        addView(view, 0)

        val bean = SubtitlePositionBean()
        bean.id = itemData.id
        // Equals pixels(start), the position handed to frameView.
        bean.startX = view?.left?.toFloat()!! - SCREEN_WIDTH / 2 + HORIZONTAL_PADDING
        bean.width = layoutParams?.width?.toFloat() ?: 0f

        bean.row = itemData.line
        frameView?.addLine(bean)
        if (needSelect) {

            onCancelClick(false)
            onSubtitleSelectChange?.invoke(itemData, true)
            view!!.parent?.bringChildToFront(view)
            itemData.isSelected = true
            view.leftDrawable?.visibility = View.VISIBLE
            view.rightDrawable?.visibility = View.VISIBLE
            view.text?.isSelected = itemData.isSelected
            view.text?.background = ResourcesUtils.getDrawable(R.drawable.produce_bg_subtitle_item_selected)
            (this.selectItem) = view
            val viewTop = view.top

            // When selected, the view scrolls vertically so the new item is inside the visible
            // window.
            if (viewTop in 1 until scrollY) {
                scrollBy(0, -scrollY + view.top)
            } else {
                if (view.top > scrollY + MIN_VIEW_HEIGHT - BOTTOM_MARGIN - ITEM_GAP) {
                    scrollBy(0,
                            -scrollY + view.top - MIN_VIEW_HEIGHT + BOTTOM_MARGIN + ITEM_GAP)
                }
            }
        }
        return itemData.line.toLong()
    }


    /**
     * Same-row overlap test using text widths; strict comparisons make touching ends an overlap.
     */
    private fun checkCanAddItem(childView: SubtitleItemView?, item: SubtitleItemView?): Boolean {
        val rightOfItem = item?.left!! + item!!.text?.layoutParams?.width!!
        val rightOfChild = childView?.left!! + childView!!.text?.layoutParams?.width!!
        return childView.left > rightOfItem || rightOfChild < item.left
    }

    /**
     * Returns how far targetLeft must move right to clear an item on the same row that contains
     * it: a neighbour at 300 with width 200 and target 450 give 50.
     */
    private fun checkCanDragLeft(targetLeft: Int): Int {
        val selectItemData = touchView?.tag as SubtitleItemData
        for (i in 0 until childCount) {
            val childView = getChildAt(i)
            val childItemData = childView.tag as SubtitleItemData
            if (childView != touchView && childItemData.line == selectItemData.line) {
                if (childView is SubtitleItemView) {
                    val rightMargin = childView.left + childView.text?.layoutParams?.width!!
                    if (childView.left < targetLeft && rightMargin > targetLeft) {
                        return rightMargin - targetLeft
                    }
                }
            }
        }
        return 0
    }

    /**
     * Returns a negative amount bringing targetRight back to the left of the first later item on
     * the same row that it passes, or 0.
     */
    private fun checkCanDragRight(targetRight: Int): Int {
        val selectItemData = touchView?.tag as SubtitleItemData
        for (i in 0 until childCount) {
            val childView = getChildAt(i)
            val childItemData = childView.tag as SubtitleItemData
            if (touchView != childView && childItemData.line == selectItemData.line) {
                if (childView.left > touchView?.left!! && childView.left < targetRight) {
                    return childView.left - targetRight
                }
            }
        }
        return 0
    }

    /**
     * Selects the matching item without calling onSubtitleSelectChange for it and without raising
     * it; returns its data, or null when no item matches.
     */
    fun onSelectItem(subtitle: SubtitleEntity): SubtitleItemData? {
        val count = childCount
        for (i in 0 until count) {

            val child = getChildAt(i) as SubtitleItemView
            val data = child.tag as SubtitleItemData
            if (data.id == subtitle.hashCode()) {
                data.let {
                    onCancelClick(false)
                    it.isSelected = true
                    child.leftDrawable?.visibility = View.VISIBLE
                    child.rightDrawable?.visibility = View.VISIBLE
                    child.text?.isSelected = it.isSelected
                    child.text?.background = ResourcesUtils.getDrawable(R.drawable.produce_bg_subtitle_item_selected)
                    selectItem = child
                }
                return data
            }
        }
        return null

    }

}
