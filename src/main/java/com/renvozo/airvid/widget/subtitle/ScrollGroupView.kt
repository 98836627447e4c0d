/*
 * Hosts a horizontally scrolling timeline made of a thumbnail strip (FrameRecyclerView) and a
 * subtitle track area (SubtitleGroupView), plus a top line that is passed on to the track area.
 * initView binds these views, and initData and the touch handling then read them.
 * onInterceptTouchEvent returns true for every event, so whole gestures reach onTouchEvent. Once
 * per gesture, onTouchEvent checks whether the touch belongs to a subtitle item. If it does, it
 * forwards translated events to the track area; if not, it drags and flings, horizontally by
 * scrolling this view and vertically by scrolling the track area. Horizontal scroll changes are
 * posted on EventBus as SeekEvent, except during scrollXWithAnim, and the remaining public methods
 * pass subtitle additions, edits, selection and deletion through to the track area.
 */
package com.renvozo.airvid.widget.subtitle

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import com.renvozo.airvid.edit.bean.event.SeekEvent
import com.renvozo.airvid.edit.bean.subtitle.SubtitleEntity
import com.renvozo.airvid.edit.bean.subtitle.VideoFrameUnit
import com.renvozo.airvid.entity.TimelineEntity
import com.renvozo.airvid.utils.DeviceUtil
import com.renvozo.library.util.device.DensityUtil
import com.renvozo.meipaimv.produce.media.subtitle.widget.SubtitleItemData
import org.greenrobot.eventbus.EventBus

class ScrollGroupView(context: Context?,
                      attributes: AttributeSet?) : ViewGroup(context, attributes) {
    /**
     * Shared by every instance: onMeasure rewrites frameWidth and contentWidth, so the last
     * measured view sets the bounds all instances use. minFlingVelocity is 160 px/s, and topOffset
     * plus rowHeight fix this view's height at 106dp + 40dp.
     */
    companion object {
        var minFlingVelocity = 20 * 8
            private set
        const val ZERO_VALUE = 0
        private val screenWidth = DeviceUtil.getScreenWidth()
        var contentWidth = screenWidth
        val topOffset = DensityUtil.dpToPx(106f)
        val rowHeight = DensityUtil.dpToPx(40f)
        var frameWidth = contentWidth
    }

    private val touchSlop = ViewConfiguration.get(context!!).scaledTouchSlop
    private var frameView: FrameRecyclerView? = null
    private var subtitleGroup: SubtitleGroupView? = null
    /**
     * Drives this view's horizontal settle animations, stepped each frame by computeScroll; the
     * interpolator decelerates with factor 2.
     */
    private var mScroller: Scroller? = Scroller(context, DecelerateInterpolator(2.0f))
    private var mLastX = 0f
    private var mLastY = 0f
    private var mLastXIntercept = 0f
    private var mLastYIntercept = 0f
    private var startScrollY: Int = ZERO_VALUE
    private var endScrollY: Int = ZERO_VALUE
    private var startScrollX: Int = ZERO_VALUE
    private var endScrollX: Int = ZERO_VALUE
    private var scrollXY: Int = ZERO_VALUE
    private var duration: Int = 800
    private var velocityTracker: VelocityTracker? = null
    /**
     * True while the current gesture scrolls this view horizontally, false while it scrolls the
     * track area vertically; it is fixed once per gesture while needSetOrientation is true.
     */
    private var isHorizontalOrVertical = true
    private var isStartEndScroll = true
    private var topLine: View? = null

    /**
     * When true, the next onTouchEvent reruns the hit test that sets isTouchChildView; it is
     * cleared after the test and set again on up, cancel and onCloseEvent.
     */
    var needCheckAgain = true
    var downTime = 0L
    var isNeedNotifyPlayerSeek = false
    var touchDownX = 0f
    var touchDownY = 0f
    var needSetOrientation = true
    var isTouchChildView = false

    /**
     * scrollTo here triggers onScrollChanged, so a fling also posts seeks unless
     * isNeedNotifyPlayerSeek is false; frames keep being requested until the scroller finishes.
     */
    override fun computeScroll() {
        super.computeScroll()
        if (mScroller!!.computeScrollOffset()) {
            val currX = mScroller!!.currX
            scrollTo(currX, mScroller!!.currY)
            postInvalidate()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {

        val x = ev.x
        val y = ev.y
        // Events over the thumbnail strip, other than DOWN, are taken at once and skip the
        // bookkeeping below.
        if (checkTouchFrameView(ev) && ev.action != MotionEvent.ACTION_DOWN) {
            return true
        }
        when (ev.action) {
            // A new gesture records the scroll origin and re-arms orientation, seek notifications
            // and the child hit test.
            MotionEvent.ACTION_DOWN -> {
                startScrollX = scrollX
                startScrollY = scrollY
                scrollXY = ZERO_VALUE
                needSetOrientation = true
                isNeedNotifyPlayerSeek = true
                needCheckAgain = true
            }
            MotionEvent.ACTION_MOVE -> {
                subtitleGroup?.checkTouchChildView(ev, scrollX)
            }

            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                needSetOrientation = true
            }
        }

        // Seeds the last positions so the first MOVE in onTouchEvent measures its delta from here.
        mLastX = x
        mLastY = y
        mLastXIntercept = x
        mLastYIntercept = y
        return true
    }

    /**
     * Keeps each child's current left and top (initData places the strip at half a screen width
     * and topOffset) and only sizes it from its measured size, with paddingLeft added to the right
     * edge.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val childCount = childCount
        for (i in ZERO_VALUE until childCount) {
            val childAt = getChildAt(i)
            val left = childAt.left
            val top = childAt.top
            childAt.layout(left, top,
                    left + childAt.measuredWidth + paddingLeft,
                    top + childAt.measuredHeight)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        frameWidth = frameView?.measuredWidth ?: 0
        // Content spans one screen plus the strip, and the touch code keeps scrollX within
        // 0..frameWidth; e.g. a 1080 px screen and a 3000 px strip give 4080 px.
        contentWidth = screenWidth + frameWidth
        val width = contentWidth
        val height = topOffset + rowHeight
        setMeasuredDimension(width, height)
        val childCount = childCount
        for (i in ZERO_VALUE until childCount) {
            val childAt = getChildAt(i)
            val view = getChildAt(i)
            // The strip and the track area receive their current measured width and height as the
            // spec arguments, while any other child is measured against this view's own specs.
            when (view) {
                is FrameRecyclerView, is SubtitleGroupView -> measureChild(childAt, view.measuredWidth, view.measuredHeight)
                else -> measureChild(childAt, widthMeasureSpec, heightMeasureSpec)
            }
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (isHorizontalOrVertical && oldl != l && isNeedNotifyPlayerSeek) {
            // Only horizontal scrolls that changed X post a seek, with the new scrollX in pixels
            // converted to a media position.
            EventBus.getDefault().post(SeekEvent(SubtitleTimeConverter.pixelsToDuration(l), true, true))
            Math.min(Math.max(ZERO_VALUE, l), frameWidth)
        }
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The hit test runs once per gesture: a touch over the thumbnail strip never goes to a
        // subtitle item, and otherwise the track area decides from the event and the current
        // scrollX.
        if (needCheckAgain) {
            isTouchChildView = if (!checkTouchFrameView(event)) {
                 subtitleGroup?.checkTouchChildView(event,scrollX) ?: false
            } else {
                false
            }
            needCheckAgain = false
        }

        if (isTouchChildView) {
            // Rebuilds the event in the track area's content coordinates by adding this view's
            // scrollX and the track area's scrollY; masking the action drops the pointer-index
            // bits.
            val newEvent = MotionEvent.obtain(event.downTime, event.eventTime, event.action and MotionEvent.ACTION_MASK,
                    event.x + scrollX, event.y + subtitleGroup!!.scrollY, event.pressure, event.size, event.metaState,
                    event.xPrecision,
                    event.yPrecision, event.deviceId,
                    event.edgeFlags)  // 注意坐标系
            subtitleGroup?.onTouchEvent(newEvent)
            // The copy came from obtain, so it is recycled once the track area has handled it.
            newEvent.recycle()

        } else {
            val x = event.x
            val y = event.y
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain()
            }
            velocityTracker?.addMovement(event)

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    isNeedNotifyPlayerSeek = true
                    downTime = System.currentTimeMillis()
                    touchDownX = x
                    touchDownY = y
                }

                MotionEvent.ACTION_MOVE -> {
                    if (!mScroller!!.isFinished) {
                        mScroller!!.abortAnimation()
                    }
                    // Nothing scrolls until the finger moves more than a third of the touch slop
                    // on either axis, e.g. 8 px with a 24 px slop.
                    if (Math.abs(x - touchDownX) > touchSlop / 3 || Math.abs(y - touchDownY) > touchSlop / 3) {
                        // The first axis to pass the threshold fixes the orientation for the rest
                        // of the gesture, and horizontal wins if X has passed it.
                        if (needSetOrientation) {
                            needSetOrientation = false
                            isHorizontalOrVertical = Math.abs(x - touchDownX) > touchSlop / 3
                        }
                        var deltaX = if (isHorizontalOrVertical) (x - mLastX).toInt() else 0

                        //禁止横向超出边界滚动
                        if (scrollX - deltaX < 0 && isHorizontalOrVertical) {
                            // Past either end, a drag moves at a fifth of the finger's speed: at
                            // scrollX 10, a 30 px drag to the right gives deltaX 6 and scrollX 4.
                            // With isStartEndScroll false, the drag stops there.
                            deltaX = if (isStartEndScroll) ((x - mLastX) / 5).toInt() else ZERO_VALUE
                        } else if (scrollX - deltaX > frameWidth && isHorizontalOrVertical) {
                            deltaX = if (isStartEndScroll) ((x - mLastX) / 5).toInt() else ZERO_VALUE
                        }
                        if (isHorizontalOrVertical) {
                            scrollBy(-deltaX, ZERO_VALUE)
                        } else {
                            // Vertical drags scroll the track area, which maps the raw finger
                            // delta through getDeltaY.
                            subtitleGroup?.run {
                                scrollBy(0, -getDeltaY((y - mLastY).toInt()))
                            }
                        }
                    }
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    endScrollX = scrollX
                    endScrollY = scrollY
                    // Velocity is in px per second and capped at 2000; anything under
                    // minFlingVelocity counts as no fling.
                    velocityTracker?.computeCurrentVelocity(1000, 2000f.toFloat())
                    var xVelocity = velocityTracker?.xVelocity ?: 0f
                    var yVelocity = velocityTracker?.yVelocity ?: 0f

                    if (Math.abs(xVelocity) < minFlingVelocity) {
                        xVelocity = 0f
                    }
                    if (Math.abs(yVelocity) < minFlingVelocity) {
                        yVelocity = 0f
                    }
                    // A fling travels 0.3 s worth of its velocity along the gesture's axis, e.g.
                    // 1500 px/s gives 450 px.
                    var scrollerX = if (isHorizontalOrVertical) (xVelocity * 0.3f).toInt() else ZERO_VALUE
                    var scrollerY = if (isHorizontalOrVertical) ZERO_VALUE else (yVelocity * 0.3f).toInt()
                    scrollXY = if (isHorizontalOrVertical) scrollerX else scrollerY

                    //滑动到两边的时候禁用弹力
                    if (scrollX - scrollerX < 0 && isHorizontalOrVertical) {
                        // Clamps the fling so it stops exactly at an end: at scrollX 200, a 450 px
                        // rightward fling would end at -250, so scrollerX becomes 200 and the
                        // animation ends at 0. Past frameWidth, it ends at frameWidth instead.
                        scrollerX = scrollX - ZERO_VALUE
                    } else if (scrollX - scrollerX > frameWidth && isHorizontalOrVertical) {
                        scrollerX = scrollX - frameWidth
                    }
                    // The distance is negated because a finger moving right lowers scrollX, and
                    // the settle always runs for 300 ms, even over zero distance.
                    if (isHorizontalOrVertical) {
                        mScroller!!.startScroll(scrollX, scrollY, -scrollerX, ZERO_VALUE, 300)
                        invalidate()
                    } else {
                        // Vertical flings run on the track area's own scroller, with
                        // getScrollByStartY turning the fling distance into the distance the track
                        // area allows.
                        val distanceY = -subtitleGroup?.getScrollByStartY(scrollerY)!!
                        subtitleGroup?.mScroller!!.startScroll(subtitleGroup?.scrollX!!, subtitleGroup?.scrollY!!,
                                ZERO_VALUE, distanceY, 300)
                        subtitleGroup?.invalidate()
                    }
                    needSetOrientation = true
                    velocityTracker?.let {
                        it.recycle()
                        velocityTracker = null
                    }
                    needCheckAgain = true
                    // An up within the tap timeout of the down counts as a tap and goes to
                    // onCancelClick(true), and onUpEvent then runs for every up or cancel.
                    if (System.currentTimeMillis() - downTime <= ViewConfiguration.getTapTimeout()) {
                        subtitleGroup?.onCancelClick(true)
                    }
                    subtitleGroup?.onUpEvent()
                }

                else -> {
                }
            }
            mLastX = x
            mLastY = y
        }
        return true
    }

    fun setDuration(duration: Int): ScrollGroupView {
        this.duration = duration
        return this
    }

    /**
     * Re-arms the hit test and the orientation choice so the next touch starts as a fresh gesture.
     */
    fun onCloseEvent() {
        needCheckAgain = true
        needSetOrientation = true
    }

    /**
     * True when the event's Y lies strictly inside the strip's vertical bounds, and false when no
     * strip is bound; X is not checked.
     */
    private fun checkTouchFrameView(event: MotionEvent): Boolean {
        val eventY = event.y
        frameView?.run {
            if (top < eventY && eventY < bottom) return true
        }
        return false
    }

    /**
     * Animates to targetX over 300 ms without posting seeks, and isNeedNotifyPlayerSeek stays
     * false until the next down.
     */
    fun scrollXWithAnim(targetX: Int) {
        isNeedNotifyPlayerSeek = false
        mScroller?.startScroll(scrollX, scrollY,
                targetX - scrollX, ZERO_VALUE,
                300
        )
        invalidate()
    }

    /**
     * 绑定字幕轨道、缩略图列表和顶部线
     */
    fun initView(subtitleGroupView: SubtitleGroupView, frameRecyclerView: FrameRecyclerView, topLine: View) {
        this.subtitleGroup = subtitleGroupView
        this.frameView = frameRecyclerView
        this.topLine = topLine
    }

    fun initData(selectSubtitle: SubtitleEntity?,
            // 显示的字幕对象
                 subtitleEntities: List<SubtitleEntity>,
                 frameUnits: ArrayList<VideoFrameUnit>,
                 timelineEntities: ArrayList<TimelineEntity>,
                 totalDuration: Long) {
        frameView?.run {
            // Starts the strip half a screen in, so in a screen-wide viewport its start sits at
            // the middle at scrollX 0 and its end does at scrollX frameWidth; onLayout keeps this
            // position.
            left = screenWidth / 2
            top = topOffset
            initData(frameUnits, timelineEntities, totalDuration)
        }

        subtitleGroup?.run {
            setFrameView(this@ScrollGroupView.frameView)
            setTopLine(this@ScrollGroupView.topLine)
            setTotalDuration(totalDuration)
        }

        // The strip and the track area are set up even when there are no subtitles.
        if (subtitleEntities.isEmpty()) {
            return
        }

        // The largest order value sets the track area's initial row count before any item is
        // added.
        var maxSortId: Long = 0
        subtitleEntities.forEach {
            maxSortId = Math.max(it.order, maxSortId)
        }
        subtitleGroup?.setInitMaxRow(maxSortId)
        // Each subtitle's order is replaced by the value addSubtitleView returns, or 0 when no
        // track area is bound; an item starts selected if it equals selectSubtitle or shares its
        // id.
        subtitleEntities.forEach {
            it.order = subtitleGroup?.run {
                addSubtitleView(SubtitleItemData(it.hashCode(), it.id, it.order.toInt(),

                        it.start, it.duration, it.subtitleText), it == selectSubtitle || it.id == selectSubtitle?.id)
            } ?: ZERO_VALUE.toLong()
        }
    }

    /**
     * The order comes back from the track area, or is 0 when none is bound.
     */
    fun addSubtitle(subtitle: SubtitleEntity, needSelect: Boolean = true) {
        subtitle.order = subtitleGroup?.run {
            // New subtitles start on the first row and are selected when needSelect is true.
            addSubtitleView(SubtitleItemData(subtitle.hashCode(),
                    subtitle.id, ZERO_VALUE/*默认都放在第一行*/,

                    subtitle.start, subtitle.duration, subtitle.subtitleText), needSelect)
        } ?: ZERO_VALUE.toLong()
    }

    /**
     * Trims the text and turns line breaks into spaces, and null gives an empty string.
     */
    private fun getConvertText(text: String?) = text?.trim()?.replace("\n", " ") ?: ""

    fun updateSubtitle(subtitle: SubtitleEntity) {
        subtitleGroup?.updateSubtitleItem(subtitle)
    }

    /**
     * 选中外部处理的销毁
     */
    fun notifyDurationItemSelectedChanged(isClear: Boolean, subtitle: SubtitleEntity?) {
        // Clearing cancels the selection with false, unlike the tap path, which passes true;
        // otherwise a non-null subtitle is selected.
        if (isClear) {
            subtitleGroup?.onCancelClick(false)
        } else {
            subtitle?.apply {
                subtitleGroup?.onSelectItem(subtitle)
            }
        }
    }

    fun notifySubtitleDeleted(subtitle: SubtitleEntity) {
        subtitleGroup?.notifySubtitleDeleted(subtitle)
    }

    fun checkCanAddNext(start: Long, duration: Long): Boolean {
        // When no track area is bound, the answer is false.
        return subtitleGroup?.checkCanAddMore(start, duration) ?: false
    }
}
