/*
 * Draws a horizontal centre line and, for each whole second of the given duration in ms, a
 * vertical tick at its proportional place along the width. setMusic stores the path and duration
 * and asks for a redraw; only the duration affects the drawing.
 */
package com.renvozo.airvid.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** The bar behind a song's cut slider: a line with a tick for each second of the song. */
class MusicBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint().apply { color = 0xFFB5B5C8.toInt(); strokeWidth = 2f }
    private var path: String? = null
    private var duration = 0

    fun setMusic(path: String?, duration: Int) {
        this.path = path
        this.duration = duration
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val cy = height / 2f
        canvas.drawLine(0f, cy, width.toFloat(), cy, paint)
        val seconds = duration / 1000
        // The range includes its end, so 2500 ms gives ticks at 0, 1 and 2 s, placed at 0, 0.4 and
        // 0.8 of the width. A zero duration draws one tick at x 0.
        for (i in 0..seconds) {
            val x = if (duration > 0) width * i * 1000f / duration else 0f
            canvas.drawLine(x, cy - height / 4f, x, cy + height / 4f, paint)
        }
    }
}
