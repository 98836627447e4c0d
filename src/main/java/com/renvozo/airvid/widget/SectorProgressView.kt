/*
 * Draws a filled pie wedge whose angle follows a progress fraction, optionally shaded with a
 * diagonal linear gradient. init reads the initial progress, colours and start offset once from
 * styled attributes. setProgress takes a percentage, stores it as a fraction and invalidates only
 * on a visible change. onDraw derives the sweep from the stored fraction and draws the wedge.
 */
package com.renvozo.airvid.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import com.renvozo.airvid.R

/**
 * 中心扇形显示的进度条view
 */
class SectorProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle)
{

    private lateinit var rectF: RectF
    private var progress = 0f
    private var shapeColor = 0
    private var startColor = 0
    private var endColor = 0
    var startPosition = 0f
    private lateinit var paint: Paint
    var sweepAngle = 0f
    private var linearGradient: LinearGradient? = null

    init
    {
        init(context, attrs, defStyle)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int)
    {
        val a = context.obtainStyledAttributes(attrs, R.styleable.SectorProgress, defStyle, 0)
        progress = a.getFloat(R.styleable.SectorProgress_progress, 0.0f)

        // -0x1 is both the default and the value onDraw treats as unset when deciding on a
        // gradient.
        shapeColor = a.getColor(R.styleable.SectorProgress_shapColor, -0x1)
        startColor = a.getColor(R.styleable.SectorProgress_startColor, -0x1)
        endColor = a.getColor(R.styleable.SectorProgress_endColor, -0x1)
        startPosition = a.getFloat(R.styleable.SectorProgress_startPosition, 0.0f)

        a.recycle()

        sweepAngle = progress * 360

        rectF = RectF()

        paint = Paint()
        paint.isAntiAlias = true
        paint.color = shapeColor
    }

    fun getProgress(): Double
    {
        return progress.toDouble()
    }

    override fun onDraw(canvas: Canvas)
    {
        // Filled on the first draw that has a nonzero size, then kept.
        if (rectF.isEmpty)
        {
            rectF.set(0f, 0f, width.toFloat(), height.toFloat())
        }
        sweepAngle = progress * 360
        // Built once, running from the top-left to the bottom-right corner.
        if (linearGradient == null && startColor != -0x1 && endColor != -0x1)
        {
            linearGradient = LinearGradient(0f, 0f, width.toFloat(), height.toFloat(), startColor, endColor, Shader.TileMode.CLAMP)
            paint.shader = linearGradient
        }
        // drawArc measures clockwise from three o'clock, so -180 puts zero at nine o'clock;
        // startPosition 90 gives -90, starting at twelve.
        canvas.drawArc(rectF, -180 + startPosition, sweepAngle, true, paint)
    }

    fun setProgress(progress: Int)
    {
        // Percent to fraction: 37 becomes 0.37f, which onDraw turns into a 133.2° sweep.
        val progressF = progress * 1.0f / 100
        // Compared with the sweep from the last draw; each whole-percent step is 3.6°, above the
        // 1° threshold.
        val angleDelta = Math.abs(360 * progressF - sweepAngle)
        if (progressF != this.progress && angleDelta > 1f)
        {
            invalidate()
        }
        // Stored even when no redraw was requested.
        this.progress = progressF
    }
}
