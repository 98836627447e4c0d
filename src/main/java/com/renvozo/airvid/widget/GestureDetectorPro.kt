/*
 * Turns a stream of raw touch events into higher-level gesture callbacks: taps, double taps, long
 * presses, scrolls, flings with four direction-specific variants, and two-finger pinch scaling.
 * onTouchEvent is the only entry point. It records the pointer count and the average pointer
 * position, feeds a VelocityTracker, and sends the event to one handler per masked action; then it
 * passes the event to a ScaleGestureDetector, whose callbacks reach the listener only while
 * exactly two pointers are down. Timed events (show press, long press and the tap timeout) are
 * posted to a Handler on ACTION_DOWN. They are cancelled when movement, an extra pointer, lifting
 * or cancellation rules them out. Flags such as alwaysInTapRegion, stillDown, singleTapPending and
 * isInLongPress are shared between the touch handlers and those delayed messages, so a gesture is
 * expected to begin with ACTION_DOWN.
 */
package com.renvozo.airvid.widget

import android.content.Context
import android.graphics.PointF
import android.os.Handler
import android.os.Message
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.VelocityTracker
import android.view.ViewConfiguration
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.sqrt

/**
 * Acts as the OnScaleGestureListener of its own ScaleGestureDetector. The init block throws
 * RuntimeException if either the context or the listener is null, so gestureListener!! cannot fail
 * afterwards.
 */
class GestureDetectorPro(context: Context?, private val gestureListener: OnGestureListener?) : ScaleGestureDetector.OnScaleGestureListener {
    /**
     * A GestureHandler built with the no-argument Handler constructor, so it binds to the looper
     * of the thread that creates this detector, and delayed gesture messages run on that thread.
     */
    private val handler: Handler
    private val scaleGestureDetector: ScaleGestureDetector
    /**
     * Slops are kept squared so that squared integer deltas can be compared without a square root;
     * touchSlop and doubleTapTouchSlop both come from scaledTouchSlop, so these two squares are
     * equal.
     */
    private val touchSlopSquare: Int
    private val doubleTapTouchSlopSquare: Int
    private val doubleTapSlopSquare: Int
    /**
     * Velocities are in pixels per second because computeCurrentVelocity is called with 1000; the
     * maximum caps what the tracker reports.
     */
    private val minimumFlingVelocity: Int
    private val maximumFlingVelocity: Int
    /**
     * Read only in onActionDown, so a change takes effect at the next ACTION_DOWN.
     */
    private var isLongPressEnabled = true

    fun setIsLongPressEnabled(isLongPressEnabled: Boolean) {
        this.isLongPressEnabled = isLongPressEnabled
    }

    /**
     * True from ACTION_DOWN until ACTION_UP or cancel; the tap-timeout message checks it to decide
     * whether the tap is finished or still held.
     */
    private var stillDown = false
    /**
     * Set by the tap-timeout message when the finger is still down; onActionUp then reports
     * onDoubleTapEvent if the finger never left the tap region.
     */
    private var singleTapPending = false
    private var isInLongPress = false
    /**
     * When false, ACTION_MOVE events are ignored entirely while a long press is active.
     */
    private var isMoveSensitive = false

    fun setMoveSensitive(isMoveSensitive: Boolean) {
        this.isMoveSensitive = isMoveSensitive
    }

    /**
     * True from ACTION_DOWN until a move exceeds touch slop (or allowLongPressMove is set), a
     * second pointer lands, a long press fires, or the gesture is cancelled; onActionUp reports
     * onSingleTapUp only while it holds.
     */
    private var alwaysInTapRegion = false
    /**
     * Cleared when a move exceeds the double-tap touch slop. At the next ACTION_DOWN it still
     * describes the previous tap, and isConsideredDoubleTap requires it.
     */
    private var alwaysInBiggerTapRegion = false
    /**
     * Obtained lazily in onTouchEvent before any handler runs, and recycled at ACTION_UP or
     * cancel, so the handlers may use it with !!.
     */
    private var velocityTracker: VelocityTracker? = null
    /**
     * Each value is the half-width, in degrees, of the cone around one direction that
     * dispatchDirectionFling accepts; the defaults are 45, so the four cones just touch.
     */
    private var validDegreeOfTopToBottom = defaultValidDegreeOfTopToBottom
    private var validDegreeOfLeftToRight = defaultValidDegreeOfLeftToRight
    private var validDegreeOfRightToLeft = defaultValidDegreeOfRightToLeft
    private var validDegreeOfBottomToTop = defaultValidDegreeOfBottomToTop
    /**
     * currentDownEvent is an obtained copy owned here. previousDownEvent refers to the same
     * object, and previousUpEvent is set to the same object as currentUpEvent at each ACTION_UP.
     */
    private var previousDownEvent: MotionEvent? = null
    private var previousUpEvent: MotionEvent? = null
    private var currentDownEvent: MotionEvent? = null
    private var currentUpEvent: MotionEvent? = null
    /**
     * Set by a long press so that the following ACTION_UP reports onSingleTapConfirmed.
     */
    private var deferConfirmSingleTap = false
    /**
     * Refreshed at the start of every onTouchEvent; the scale callbacks compare it with 2.
     */
    var pointerCount = 0
        private set
    /**
     * Set to true on ACTION_DOWN and replaced by multipleFlingEnabled when another pointer lands,
     * so multi-finger gestures fling only if that option is on.
     */
    private var canFling = false

    private var multipleFlingEnabled = false

    fun setMultipleFlingEnabled(isFlingEnabled: Boolean) {
        multipleFlingEnabled = isFlingEnabled
    }

    /**
     * Compared with the squared focus travel at ACTION_UP. For example, the default 2500 means the
     * travel must exceed 50 px.
     */
    private var flingSlopSquare = defaultFlingSlopSquare

    /**
     * Recycles the old event before copying, so the caller must store the returned copy and must
     * not use the old reference again.
     */
    private fun copyMotionEvent(recycledEvent: MotionEvent?, targetEvent: MotionEvent): MotionEvent {
        if (recycledEvent != null) {
            recycledEvent.recycle()
        }
        val event = MotionEvent.obtain(targetEvent)
        return event
    }

    /**
     * Runs from the handler at down time plus longPressTimeout. It drops the pending tap and
     * leaves the tap region, so ACTION_UP skips tap and fling handling and instead reports
     * onSingleTapConfirmed through deferConfirmSingleTap.
     */
    private fun dispatchLongPress() {
        handler.removeMessages(tapMessage)
        singleTapPending = false
        alwaysInTapRegion = false
        isInLongPress = true
        deferConfirmSingleTap = true
        gestureListener!!.onLongPress(currentDownEvent)
    }

    /**
     * Direction from the down point to the up point in degrees:
     * 0 is up, 90 is right, -90 is left and +/-180 is down.
     */
    private fun calculateDegree(downX: Float, downY: Float, upX: Float, upY: Float): Float {
        val dxValue = upX - downX
        val dyValue = upY - downY
        // The hypotenuse is zero when the up point equals the down point; dx / 0 then yields NaN
        // and the result stays 0.
        val hypotenuse = sqrt((dxValue * dxValue + dyValue * dyValue).toDouble())
        // asin alone gives only -90..90 and cannot tell up from down, so the branches below fold
        // in the sign of dy (screen y grows downward).
        val degree = (asin((dxValue / hypotenuse).toDouble()) * 180 / Math.PI).toFloat()
        var realDegree = 0f
        if (!java.lang.Float.isNaN(degree)) {
            realDegree = when {
                dxValue >= 0 && dyValue <= 0 -> degree
                dxValue <= 0 && dyValue <= 0 -> degree
                // Example: down (0,0), up (-3,4): asin(-0.6) is -36.87, and this branch gives
                // -143.13, which is down-left.
                dxValue <= 0 && dyValue >= 0 -> -180 - degree
                // Example: down (0,0), up (3,4): asin(0.6) is 36.87, and this branch gives 143.13,
                // which is down-right.
                dxValue >= 0 && dyValue >= 0 -> 180 - degree
                else -> 0F
            }
        }

        return realDegree
    }

    /**
     * Runs at the new ACTION_DOWN before the tap flags are reset, so alwaysInBiggerTapRegion still
     * reflects the first tap's movement.
     */
    private fun isConsideredDoubleTap(firstDown: MotionEvent?, firstUp: MotionEvent, secondDown: MotionEvent): Boolean {
        if (!alwaysInBiggerTapRegion) {
            return false
        }
        val deltaTime = secondDown.eventTime - firstUp.eventTime
        // Since minDoubleTapInterval is 0, only gaps longer than the double-tap timeout or
        // negative gaps are rejected.
        if (deltaTime > defaultDoubleTapTimeout || deltaTime < minDoubleTapInterval) {
            return false
        }
        // Coordinates are truncated to Int. For example, first down (100,200) and second down
        // (110,205) give deltas -10 and -5; the squared distance 125 must be below the double-tap
        // slop squared.
        val deltaX = firstDown!!.x.toInt() - secondDown.x.toInt()
        val deltaY = firstDown.y.toInt() - secondDown.y.toInt()
        return deltaX * deltaX + deltaY * deltaY < doubleTapSlopSquare
    }

    /**
     * Full reset for ACTION_CANCEL: unlike cancelTaps it also recycles the velocity tracker and
     * clears stillDown.
     */
    private fun cancel() {
        handler.removeMessages(showPressMessage)
        handler.removeMessages(longPressMessage)
        handler.removeMessages(tapMessage)
        velocityTracker!!.recycle()
        velocityTracker = null
        stillDown = false
        alwaysInTapRegion = false
        alwaysInBiggerTapRegion = false
        singleTapPending = false
        if (isInLongPress) {
            isInLongPress = false
        }
    }

    /**
     * Used when a second pointer lands; it drops every pending tap message but keeps the velocity
     * tracker and stillDown, so the gesture continues as a scroll or pinch.
     */
    private fun cancelTaps() {
        handler.removeMessages(showPressMessage)
        handler.removeMessages(longPressMessage)
        handler.removeMessages(tapMessage)
        alwaysInTapRegion = false
        alwaysInBiggerTapRegion = false
        singleTapPending = false
        if (isInLongPress) {
            isInLongPress = false
        }
    }

    /**
     * These span getters pass straight through to the ScaleGestureDetector and are meant to be
     * read from the onScale2 family of callbacks.
     */
    val previousSpan: Float
        get() = scaleGestureDetector.previousSpan

    val previousSpanX: Float
        get() = scaleGestureDetector.previousSpanX

    val previousSpanY: Float
        get() = scaleGestureDetector.previousSpanY

    val scaleFactor: Float
        get() = scaleGestureDetector.scaleFactor

    val isPinching: Boolean
        get() = scaleGestureDetector.isInProgress

    /**
     * Returning false makes ScaleGestureDetector keep accumulating rather than treat the step as
     * handled, so the listener's result controls when the span baseline advances.
     */
    override fun onScale(pinchInfo: ScaleGestureDetector): Boolean {
        return pointerCount == 2 && gestureListener!!.onScale2(this)
    }

    /**
     * Returning false stops the scale gesture from starting, so with one or three pointers no
     * pinch begins.
     */
    override fun onScaleBegin(pinchInfo: ScaleGestureDetector): Boolean {
        return pointerCount == 2 && gestureListener!!.onScaleBegin2(this)
    }

    override fun onScaleEnd(pinchInfo: ScaleGestureDetector) {
        if (pointerCount == 2) {
            gestureListener!!.onScaleEnd2(this)
        }
    }

    val currentSpanY: Float
        get() = scaleGestureDetector.currentSpanY

    /**
     * The average pointer position of the latest event, overwritten on every onTouchEvent and
     * exposed through focusX and focusY.
     */
    private val currentFocus = PointF()
    val focusX: Float
        get() = currentFocus.x
    val focusY: Float
        get() = currentFocus.y

    /**
     * Resets both focus baselines to the new centroid, so the next scroll delta does not jump when
     * the finger count changes.
     */
    private fun onActionPointerDown(focus: PointF, ev: MotionEvent): Boolean {
        downFocusX = focus.x
        lastFocusX = downFocusX
        downFocusY = focus.y
        lastFocusY = downFocusY
        val handled = gestureListener!!.onPointerDown(ev)
        cancelTaps()
        canFling = multipleFlingEnabled
        return handled
    }

    /**
     * The focus here already excludes the lifting pointer. If the lifting pointer's velocity
     * points against any remaining pointer's (negative dot product, e.g. (300,0) against (-200,0)
     * gives -60000), the tracker is cleared, so a following fling measures only later movement.
     */
    private fun onActionPointerUp(focus: PointF, ev: MotionEvent): Boolean {
        downFocusX = focus.x
        lastFocusX = downFocusX
        downFocusY = focus.y
        lastFocusY = downFocusY
        var upIndex = ev.actionIndex
        var id1: Int = ev.getPointerId(upIndex)
        velocityTracker!!.computeCurrentVelocity(1000, maximumFlingVelocity.toFloat())
        val x1 = velocityTracker!!.getXVelocity(id1)
        val y1 = velocityTracker!!.getYVelocity(id1)
        for (i in 0 until ev.pointerCount) {
            if (i == upIndex) continue
            val nextId = ev.getPointerId(i)
            if (x1 * velocityTracker!!.getXVelocity(nextId) + y1 * velocityTracker!!.getYVelocity(nextId) < 0) {
                velocityTracker!!.clear()
                break
            }
        }

        return gestureListener!!.onFlingEnd(ev)
    }

    /**
     * The focus at the last down, pointer-down or pointer-up. Moves do not update it, so tap slop
     * and fling distance are measured from that point.
     */
    private var lastFocusX = 0.0f
    private var lastFocusY = 0.0f

    /**
     * This is called when the last finger is lifted.
     */
    private fun onActionUp(focus: PointF, ev: MotionEvent): Boolean {
        currentUpEvent = copyMotionEvent(currentUpEvent, ev)
        stillDown = false
        var handled = false
        // Exactly one of these three branches runs, in this priority: long press, then a tap whose
        // timeout fired while the finger was held, then fling.
        if (isInLongPress) {
            handler.removeMessages(tapMessage)
            isInLongPress = false
        } else if (alwaysInTapRegion && singleTapPending) {
            gestureListener!!.onDoubleTapEvent(currentDownEvent, currentUpEvent)
        } else if (canFling) {
            // At ACTION_UP only one pointer remains, so focus is that pointer's position. Example:
            // lastFocus (100,100), up at (160,140) gives 3600 + 1600 = 5200, which exceeds the
            // default 2500.
            val deltaX = (focus.x - lastFocusX).toInt()
            val deltaY = (focus.y - lastFocusY).toInt()
            val distanceSquare = deltaX * deltaX + deltaY * deltaY
            val pointerId = ev.getPointerId(0)
            velocityTracker!!.computeCurrentVelocity(1000, maximumFlingVelocity.toFloat())
            val velocityY = velocityTracker!!.getYVelocity(pointerId)
            val velocityX = velocityTracker!!.getXVelocity(pointerId)

            if (distanceSquare > flingSlopSquare && (abs(velocityY) > minimumFlingVelocity.toFloat() || abs(velocityX) > minimumFlingVelocity.toFloat())) {
                handled = gestureListener!!.onFling(currentDownEvent, ev, velocityX, velocityY)
                // Directional callbacks use the first pointer's down and up positions, not the
                // focus, and their result is OR-ed with onFling's.
                handled = handled or dispatchDirectionFling(currentDownEvent!!, currentUpEvent!!, velocityX, velocityY)
            }
        }
        // Kept for the next ACTION_DOWN, where isConsideredDoubleTap compares against it.
        previousUpEvent = currentUpEvent
        if (velocityTracker != null) {
            velocityTracker!!.recycle()
            velocityTracker = null
        }
        singleTapPending = false
        handler.removeMessages(showPressMessage)
        handler.removeMessages(longPressMessage)
        // Reached only if no move left the tap region and no long press or extra pointer cleared
        // it.
        if (alwaysInTapRegion) {
            handled = gestureListener!!.onSingleTapUp(currentDownEvent!!, currentUpEvent!!)
        }
        if (deferConfirmSingleTap) {
            handled = handled or gestureListener!!.onSingleTapConfirmed(currentUpEvent)
            deferConfirmSingleTap = false
        }
        // onUp is always called, after every other callback for this gesture.
        return handled or gestureListener!!.onUp(ev)
    }

    /**
     * Clears all state and still reports onUp with the cancel event, so listeners see the same end
     * callback as for a normal lift.
     */
    private fun onCancel(focus: PointF, ev: MotionEvent) {
        cancel()
        gestureListener!!.onUp(ev)
    }


    val currentSpan: Float
        get() = scaleGestureDetector.currentSpan

    val currentSpanX: Float
        get() = scaleGestureDetector.currentSpanX

    /**
     * Anchor for scroll deltas; it moves to the current focus after each reported scroll, so
     * onScroll receives increments, not totals.
     */
    private var downFocusX = 0.0f
    private var downFocusY = 0.0f
    /**
     * When true, the first move inside the tap region starts scrolling even below touch slop,
     * which also cancels the pending long press.
     */
    private var allowLongPressMove = false

    fun setAllowLongPressMove(allowLongPressMove: Boolean) {
        this.allowLongPressMove = allowLongPressMove
    }

    private fun onActionMove(focus: PointF, ev: MotionEvent): Boolean {
        if (isInLongPress && !isMoveSensitive) {
            return false
        }

        var handled = false
        // The sign is old minus new, so moving focus from x=100 to x=90 gives dx = 10.
        val dx = downFocusX - focus.x
        val dy = downFocusY - focus.y

        if (alwaysInTapRegion) {
            val deltaX = (focus.x - lastFocusX).toInt()
            val deltaY = (focus.y - lastFocusY).toInt()
            val distanceSquare = deltaX * deltaX + deltaY * deltaY

            // Leaving the tap region cancels the tap, show-press and long-press messages, so this
            // gesture can no longer become a tap or a long press.
            if (distanceSquare > touchSlopSquare || allowLongPressMove) {
                handled = gestureListener!!.onScroll(currentDownEvent, ev, dx, dy)
                // onMultiTouchScroll is called only when a single pointer is down.
                if (ev.pointerCount == 1) {
                    handled = handled or gestureListener.onMultiTouchScroll(currentDownEvent, ev, dx, dy)
                }
                downFocusX = focus.x
                downFocusY = focus.y
                alwaysInTapRegion = false
                handler.removeMessages(tapMessage)
                handler.removeMessages(showPressMessage)
                handler.removeMessages(longPressMessage)
            }
            // Because both squares come from the same slop, this clears together with the check
            // above unless allowLongPressMove triggered scrolling earlier.
            if (distanceSquare > doubleTapTouchSlopSquare) {
                alwaysInBiggerTapRegion = false
            }
        } else if (abs(dx) >= 1 || abs(dy) >= 1) {
            handled = gestureListener!!.onScroll(currentDownEvent, ev, dx, dy)
            if (ev.pointerCount == 1) {
                handled = handled or gestureListener.onMultiTouchScroll(currentDownEvent, ev, dx, dy)
            }
            downFocusX = focus.x
            downFocusY = focus.y
        }
        return handled
    }

    /**
     * These four setters replace the cone half-widths used by dispatchDirectionFling; values above
     * 45 make neighbouring cones overlap, so one fling can reach two callbacks.
     */
    fun setValidDegreeOfTopToBottom(validDegreeOfTopToBottom: Float) {
        this.validDegreeOfTopToBottom = validDegreeOfTopToBottom
    }

    fun setValidDegreeOfLeftToRight(validDegreeOfLeftToRight: Float) {
        this.validDegreeOfLeftToRight = validDegreeOfLeftToRight
    }

    fun setValidDegreeOfRightToLeft(validDegreeOfRightToLeft: Float) {
        this.validDegreeOfRightToLeft = validDegreeOfRightToLeft
    }

    fun setValidDegreeOfBottomToTop(validDegreeOfBottomToTop: Float) {
        this.validDegreeOfBottomToTop = validDegreeOfBottomToTop
    }

    private fun onActionDown(focus: PointF, event: MotionEvent): Boolean {
        downFocusX = focus.x
        lastFocusX = downFocusX
        downFocusY = focus.y
        lastFocusY = downFocusY
        // The previous down event is held until the double-tap check is done and is recycled only
        // afterwards.
        val lastDownEvent = currentDownEvent
        currentDownEvent = MotionEvent.obtain(event)
        // A pending tap message means that less than the double-tap timeout has passed since the
        // previous ACTION_DOWN that posted one.
        val hadTapMessage = handler.hasMessages(tapMessage)
        if (hadTapMessage) {
            handler.removeMessages(tapMessage)
        }
        var handled = false
        if (lastDownEvent != null && previousUpEvent != null && hadTapMessage && isConsideredDoubleTap(lastDownEvent, previousUpEvent!!, event)) {
            // A recognised double tap posts no new tap message, so a third quick tap starts a
            // fresh sequence instead of chaining.
            handled = gestureListener!!.onDoubleTap(lastDownEvent, previousUpEvent!!, currentDownEvent!!)
        } else {
            handler.sendEmptyMessageDelayed(tapMessage, defaultDoubleTapTimeout.toLong())
        }
        lastDownEvent?.recycle()
        previousDownEvent = currentDownEvent
        alwaysInTapRegion = true
        alwaysInBiggerTapRegion = true
        stillDown = true
        isInLongPress = false
        singleTapPending = false
        canFling = true

        if (previousDownEvent != null) {
            if (isLongPressEnabled) {
                handler.removeMessages(longPressMessage)
                // Both times use the uptime clock, as do MotionEvent down times, so the long press
                // fires longPressTimeout ms after the finger touched, not after this call.
                handler.sendEmptyMessageAtTime(longPressMessage, currentDownEvent!!.downTime + longPressTimeout)
            }
            handler.sendEmptyMessageAtTime(showPressMessage, currentDownEvent!!.downTime + defaultTapTimeout)
        }
        return handled or gestureListener!!.onDown(event)
    }

    /**
     * Public entry point; feed it every event of the view. The return value is true if the scale
     * detector or the chosen handler reported handling.
     */
    fun onTouchEvent(event: MotionEvent): Boolean {
        pointerCount = event.pointerCount

        val action = event.action
        // Focus is computed before dispatch so that every handler sees the centroid of this event.
        val focus = calculateFocus(action, event)
        currentFocus.set(focus)
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
        // The movement is added before dispatch, so the velocity computed at ACTION_UP includes
        // the final event.
        velocityTracker!!.addMovement(event)
        var handled = false
        when (action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_POINTER_DOWN -> handled = onActionPointerDown(focus, event)
            MotionEvent.ACTION_POINTER_UP -> handled = onActionPointerUp(focus, event)
            MotionEvent.ACTION_DOWN -> handled = onActionDown(focus, event)
            MotionEvent.ACTION_MOVE -> handled = onActionMove(focus, event)
            MotionEvent.ACTION_UP -> handled = onActionUp(focus, event)
            MotionEvent.ACTION_CANCEL -> onCancel(focus, event)
        }
        // The non-short-circuit or makes the scale detector see every event, whatever the result
        // of the handler above.
        return scaleGestureDetector.onTouchEvent(event) or handled
    }

    /**
     * Averages all pointer positions. On ACTION_POINTER_UP it skips the lifting pointer; for
     * example, pointers (0,0), (100,0) and (200,60) with index 2 lifting give (50,0).
     */
    private fun calculateFocus(action: Int, event: MotionEvent): PointF {
        val result = PointF()
        val realAction = action and MotionEvent.ACTION_MASK
        val skip = realAction == MotionEvent.ACTION_POINTER_UP
        val skipIndex = if (skip) event.actionIndex else -1
        var sumX = 0f
        var sumY = 0f
        val count = event.pointerCount
        for (i in 0 until count) {
            if (skipIndex == i) {
                continue
            }
            sumX += event.getX(i)
            sumY += event.getY(i)
        }
        // ACTION_POINTER_UP implies at least two pointers, so the divisor is at least 1.
        val div = if (skip) count - 1 else count
        result.set(sumX / div, sumY / div)
        return result
    }

    /**
     * Stores the square. For example, 40 becomes 1600, and a negative slop becomes 0, so any
     * nonzero travel passes.
     */
    fun setFlingSlop(flingSlop: Float) {
        if (flingSlop < 0) {
            flingSlopSquare = 0F
            return
        }
        flingSlopSquare = flingSlop * flingSlop
    }

    private var longPressTimeout = defaultLongPressTimeout

    fun setLongPressTimeout(timeout: Int) {
        // Clamped to at least 150 ms; it applies from the next ACTION_DOWN.
        this.longPressTimeout = if (timeout < 150) 150 else timeout
    }

    /**
     * Tests the down-to-up angle against each cone, so several callbacks may run and their results
     * are OR-ed. As coded, near 90 (rightward) calls onBottomToTopFling, near -90 (leftward) calls
     * onTopToBottomFling, near ±180 (downward) calls onRightToLeftFling, and near 0 (upward) calls
     * onLeftToRightFling.
     */
    private fun dispatchDirectionFling(downEvent: MotionEvent, upEvent: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        var handled = false
        val deltaDegree = calculateDegree(downEvent.x, downEvent.y, upEvent.x, upEvent.y)
        if (deltaDegree >= 90 - validDegreeOfBottomToTop && deltaDegree <= 90 + validDegreeOfBottomToTop) {
            handled = gestureListener!!.onBottomToTopFling(downEvent, upEvent, velocityX, velocityY)
        }
        if (deltaDegree <= -90f + validDegreeOfLeftToRight && deltaDegree >= -90 - validDegreeOfLeftToRight) {
            handled = handled or gestureListener!!.onTopToBottomFling(downEvent, upEvent, velocityX, velocityY)
        }
        if (deltaDegree <= -180f + validDegreeOfRightToLeft || deltaDegree >= 180 - validDegreeOfRightToLeft) {
            handled = handled or gestureListener!!.onRightToLeftFling(downEvent, upEvent, velocityX, velocityY)
        }
        if (deltaDegree <= validDegreeOfTopToBottom && deltaDegree >= -validDegreeOfTopToBottom) {
            handled = handled or gestureListener!!.onLeftToRightFling(downEvent, upEvent, velocityX, velocityY)
        }
        return handled
    }

    /**
     * onDown runs on every ACTION_DOWN and onUp on every ACTION_UP or cancel; the others run only
     * when the matching conditions in the detector hold.
     */
    interface OnGestureListener {

        /**
         * Called only at the ACTION_UP that ends a long press.
         */
        fun onSingleTapConfirmed(event: MotionEvent?): Boolean

        fun onUp(upEvent: MotionEvent): Boolean

        fun onPointerDown(downEvent: MotionEvent): Boolean

        fun onFlingEnd(upEvent: MotionEvent): Boolean

        fun onDown(downEvent: MotionEvent): Boolean

        fun onFling(event: MotionEvent?, upEvent: MotionEvent, velocityX: Float, velocityY: Float): Boolean
        fun onMultiTouchScroll(event: MotionEvent?, moveEvent: MotionEvent, velocityX: Float, velocityY: Float): Boolean

        fun onBottomToTopFling(downEvent: MotionEvent, upEvent: MotionEvent, velocityX: Float, velocityY: Float): Boolean

        fun onTopToBottomFling(downEvent: MotionEvent, upEvent: MotionEvent, velocityX: Float, velocityY: Float): Boolean

        fun onLeftToRightFling(downEvent: MotionEvent, upEvent: MotionEvent, velocityX: Float, velocityY: Float): Boolean

        fun onRightToLeftFling(downEvent: MotionEvent, upEvent: MotionEvent, velocityX: Float, velocityY: Float): Boolean

        fun onLongPress(event: MotionEvent?)

        fun onScale2(detector: GestureDetectorPro): Boolean

        fun onScaleBegin2(detector: GestureDetectorPro): Boolean

        fun onScaleEnd2(detector: GestureDetectorPro)

        fun onScroll(event: MotionEvent?, moveEvent: MotionEvent, distanceX: Float, distanceY: Float): Boolean

        fun onShowPress(event: MotionEvent?)

        fun onSingleTapUp(downEvent: MotionEvent, upEvent: MotionEvent): Boolean

        fun onDoubleTap(event: MotionEvent?, firstUpEvent: MotionEvent, secondDownEvent: MotionEvent): Boolean

        /**
         * Called with the latest down and up events either when the tap timeout passes after the
         * finger lifted, or at ACTION_UP when that timeout passed while the finger was still held
         * in the tap region.
         */
        fun onDoubleTapEvent(event: MotionEvent?, event1: MotionEvent?)
    }

    /**
     * A convenience class to extend when you only want to listen for a subset
     * of all the gestures. This implements all methods in the
     * [OnGestureListener] but does nothing; every method that
     * returns a value returns false.
     */
    open class SimpleOnGestureListener : OnGestureListener {

        override fun onSingleTapConfirmed(event: MotionEvent?): Boolean {
            return false
        }

        override fun onDoubleTapEvent(event: MotionEvent?, event1: MotionEvent?) {
        }

        override fun onDoubleTap(event: MotionEvent?, firstUpEvent: MotionEvent, secondDownEvent: MotionEvent): Boolean {
            return false
        }

        override fun onDown(downEvent: MotionEvent): Boolean {
            return false
        }

        override fun onFling(event: MotionEvent?, upEvent: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            return false
        }

        override fun onMultiTouchScroll(event: MotionEvent?, moveEvent: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            return false
        }

        override fun onBottomToTopFling(downEvent: MotionEvent, upEvent: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            return false
        }

        override fun onTopToBottomFling(downEvent: MotionEvent, upEvent: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            return false
        }

        override fun onLeftToRightFling(downEvent: MotionEvent, upEvent: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            return false
        }

        override fun onRightToLeftFling(downEvent: MotionEvent, upEvent: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            return false
        }

        override fun onLongPress(event: MotionEvent?) {
        }

        override fun onPointerDown(downEvent: MotionEvent): Boolean {
            return false
        }

        override fun onFlingEnd(upEvent: MotionEvent): Boolean {
            return false
        }

        override fun onUp(upEvent: MotionEvent): Boolean {
            return false
        }

        override fun onScale2(detector: GestureDetectorPro): Boolean {
            return false
        }

        override fun onScaleBegin2(detector: GestureDetectorPro): Boolean {
            return false
        }

        override fun onScaleEnd2(detector: GestureDetectorPro) {
        }

        override fun onScroll(event: MotionEvent?, moveEvent: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            return false
        }

        override fun onShowPress(event: MotionEvent?) {
        }

        override fun onSingleTapUp(downEvent: MotionEvent, upEvent: MotionEvent): Boolean {
            return false
        }
    }

    /**
     * Holds the detector weakly, so pending messages do not keep it alive; messages arriving after
     * it is collected are dropped.
     */
    private class GestureHandler(gestureDetector: GestureDetectorPro) : Handler() {
        private val gestureDetectorRef: WeakReference<GestureDetectorPro> = WeakReference(gestureDetector)
        override fun handleMessage(msg: Message) {
            val innerDetector = gestureDetectorRef.get()
            if (innerDetector != null) {
                when {
                    msg.what == showPressMessage -> innerDetector.gestureListener!!.onShowPress(innerDetector.currentDownEvent)
                    msg.what == longPressMessage -> innerDetector.dispatchLongPress()
                    // After the timeout with the finger lifted and no second down, the tap is
                    // reported at once; if the finger is still down, the report waits for
                    // ACTION_UP through singleTapPending.
                    msg.what == tapMessage -> if (innerDetector.gestureListener != null) {
                        if (!innerDetector.stillDown) {
                            innerDetector.gestureListener.onDoubleTapEvent(innerDetector.currentDownEvent, innerDetector.currentUpEvent)
                        } else {
                            innerDetector.singleTapPending = true
                        }
                    }
                    else -> throw RuntimeException("Unknown message $msg")
                }
            }
        }
    }


    /**
     * Timeouts are read from ViewConfiguration once per process. The three message codes must stay
     * distinct, since GestureHandler and removeMessages tell them apart by value alone.
     */
    companion object {
        /**
         * The default minimum squared distance between the beginning and ending
         * events for a fling. You may customize it by the setFlingSlop method.
         */
        private var defaultFlingSlopSquare = 2500f

        /** Configurable constants same as [ViewConfiguration]  */
        private val defaultLongPressTimeout: Int = ViewConfiguration.getLongPressTimeout()

        private val defaultTapTimeout: Int = ViewConfiguration.getTapTimeout()
        private val defaultDoubleTapTimeout: Int = ViewConfiguration.getDoubleTapTimeout()
        private const val minDoubleTapInterval: Int = 0
        private var tapMessage = 3
        private var showPressMessage = 1
        private var longPressMessage = 2

        private var defaultValidDegreeOfTopToBottom = 45f
        private var defaultValidDegreeOfLeftToRight = 45f
        private var defaultValidDegreeOfRightToLeft = 45f
        private var defaultValidDegreeOfBottomToTop = 45f
    }

    /**
     * Validates the arguments before building the handler and scale detector, then squares the
     * density-scaled slops from ViewConfiguration for the distance checks.
     */
    init {
        if (context == null) {
            throw RuntimeException("Invoke GestureDetectorPro(Context, OnGestureListener) with null Context.")
        }
        if (gestureListener == null) {
            throw RuntimeException("Invoke GestureDetectorPro(Context, OnGestureListener) with null OnGestureListener.")
        }
        this.handler = GestureHandler(this)
        this.scaleGestureDetector = ScaleGestureDetector(context, this)
        val configuration = ViewConfiguration.get(context)
        val touchSlop = configuration.scaledTouchSlop
        val doubleTapTouchSlop = configuration.scaledTouchSlop
        val doubleTapSlop = configuration.scaledDoubleTapSlop
        minimumFlingVelocity = configuration.scaledMinimumFlingVelocity
        maximumFlingVelocity = configuration.scaledMaximumFlingVelocity
        this.touchSlopSquare = touchSlop * touchSlop
        this.doubleTapTouchSlopSquare = doubleTapTouchSlop * doubleTapTouchSlop
        this.doubleTapSlopSquare = doubleTapSlop * doubleTapSlop
    }
}
