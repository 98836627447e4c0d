/*
 * Keeps the parent preview's size and, from the subtitle track, works out the frame's size in
 * preview pixels and its rotation. onDraw outlines the view's bounds only while showEditBtn has
 * set the edit state, and hideEditBtn clears it; both redraw.
 */
package com.renvozo.airvid.widget.edittext

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import com.renvozo.airvid.edit.bean.subtitle.SubtitleEntity
import com.renvozo.airvid.kotlinx.dpToPx
import com.renvozo.media.mtmvcore.MTMVConfig

/** The frame drawn around the text being edited on the preview; VideoTextFrameLayout places it at the track's centre. */
class VideoTextFrameView(context: Context, val track: SubtitleEntity) : View(context) {
    var parentWidth = 0
        private set
    var parentHeight = 0
        private set
    /** Centre in MV coordinates. */
    val cx get() = track.labelTrack.centerX
    val viewCy get() = track.labelTrack.centerY
    var viewWidth = 0
        private set
    var viewHeight = 0
        private set
    private var editBtnVisible = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = dpToPx(1)
    }

    fun initLayout(width: Int, height: Int) {
        onParentSizeChanged(width, height)
    }

    fun onParentSizeChanged(width: Int, height: Int) {
        parentWidth = width
        parentHeight = height
        updateViewSize()
    }

    /** The track's bounding size, scaled from MV size to the preview. */
    fun updateViewSize() {
        // A released native track or an MV width of 0 or less leaves the previous size and
        // rotation as they were.
        if (track.labelTrack.isNativeReleased || MTMVConfig.getMVSizeWidth() <= 0) return
        // Example: a bounding width of 200 at scale 1.5, on an MV 1080 wide and a parent 540 wide,
        // gives 200 × 1.5 / 1080 × 540 = 150 pixels.
        viewWidth = (track.labelTrack.boundingWidth * track.labelTrack.scaleX / MTMVConfig.getMVSizeWidth() * parentWidth).toInt()
        viewHeight = (track.labelTrack.boundingHeight * track.labelTrack.scaleX / MTMVConfig.getMVSizeHeight() * parentHeight).toInt()
        // The track's angle is negated because View.rotation turns clockwise about the view's
        // pivot.
        rotation = -track.labelTrack.rotateAngle
    }

    fun showEditBtn() {
        editBtnVisible = true
        invalidate()
    }

    fun hideEditBtn() {
        editBtnVisible = false
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The stroke is centred on the bounds, so half of its 1 dp width falls outside the view.
        if (editBtnVisible) canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
    }
}
