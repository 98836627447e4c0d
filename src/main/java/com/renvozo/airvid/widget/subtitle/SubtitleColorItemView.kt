/*
 * Draws one subtitle color swatch: a filled circle with a thin inner ring, or a resource bitmap
 * when the bean has one, plus an outer ring if the bean is selected. draw stores the bean and
 * requests a redraw, and onDraw paints the bean stored last. onSizeChanged centres the drawing and
 * fits the outer radius to the view. Stroke colors, but not the fill, go through the optional
 * callback.
 */
package com.renvozo.airvid.widget.subtitle

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.annotation.ColorInt
import android.util.AttributeSet
import android.view.View
import com.renvozo.airvid.R
import com.renvozo.library.util.display.DensityUtil
import kotlin.jvm.JvmOverloads

/**
 * 字幕颜色选取视图
 */
class SubtitleColorItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    /**
     * 颜色转换接口
     */
    interface OnSubtitleColorItemViewCallback {
        /**
         * Gets each stroke color just before it is set on a paint and returns the color to draw;
         * the inner fill color skips it.
         */
        @ColorInt
        fun transformColor(@ColorInt color: Int) : Int
    }

    // 颜色转换器
    private var callback: OnSubtitleColorItemViewCallback? = null

    // 内圆半径
    private var innerCircleRadius = DensityUtil.dpToPxF(13f)
    // 内圆描边宽度
    private var innerCircleStrokeWidth = DensityUtil.dpToPxF(1f)
    // 内圆描边颜色
    private var innerCircleStrokeColor = 0x1A000000

    // 内圆笔
    private val innerCirclePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    // 外圆描边颜色
    private var outerCircleStrokeColor = Color.WHITE
    // 外圆半径
    private var outerCircleRadius = DensityUtil.dpToPxF(16f)
    // 外圆描边宽度
    private var outerCircleStrokeWidth = DensityUtil.dpToPxF(1f)

    // 外圆笔
    private val outerCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    // 内圆中心x坐标
    private var circleCenterX : Float = 0.0f
    // 内圆中心y坐标
    private var circleCenterY : Float = 0.0f

    // 颜色数据对象
    private var colorBean : SubtitleColorBean? = null

    init {

        val array = context.obtainStyledAttributes(attrs, R.styleable.SubtitleColorItemView)

        // 外圆
        this.outerCircleRadius = array.getDimension(R.styleable.SubtitleColorItemView_layout_outerCircleRadius, this.outerCircleRadius)
        // Falls back to 0, which makes drawOuterCircle use each bean's own color for the ring.
        this.outerCircleStrokeColor = array.getColor(R.styleable.SubtitleColorItemView_layout_outerCircleStrokeColor, 0)
        this.outerCircleStrokeWidth = array.getDimension(R.styleable.SubtitleColorItemView_layout_outerCircleStrokeWidth, this.outerCircleStrokeWidth)

        // 内圆
        this.innerCircleRadius = array.getDimension(R.styleable.SubtitleColorItemView_layout_innerCircleRadius, this.innerCircleRadius)
        this.innerCircleStrokeColor = array.getColor(R.styleable.SubtitleColorItemView_layout_innerCircleStrokeColor, this.innerCircleStrokeColor)
        this.innerCircleStrokeWidth = array.getDimension(R.styleable.SubtitleColorItemView_layout_innerCircleStrokeWidth, this.innerCircleStrokeWidth)

        array.recycle()

        this.innerCirclePaint.isAntiAlias = true

        this.outerCirclePaint.isAntiAlias = true
        this.outerCirclePaint.style = Paint.Style.STROKE
        // callback is still null here, so this is the raw attribute color; drawOuterCircle sets
        // the color again on every draw.
        this.outerCirclePaint.color = this.getStrokeCovertColor(outerCircleStrokeColor)
        this.outerCirclePaint.strokeWidth = outerCircleStrokeWidth
    }

    /**
     * Fills the disc, then strokes a ring with the same paint, so the style has to be set back to
     * FILL on every call.
     */
    private fun drawInnerCircle(bean: SubtitleColorBean, canvas: Canvas) {

        // 设置颜色
        this.innerCirclePaint.color = bean.color
        this.innerCirclePaint.style = Paint.Style.FILL

        // 绘制圆
        canvas.drawCircle(this.circleCenterX, this.circleCenterY, this.innerCircleRadius, this.innerCirclePaint)

        // A stroke straddles its path, so insetting by the full width keeps the ring inside the
        // disc: a 13dp radius and 1dp width span 11.5dp to 12.5dp.
        val radius = this.innerCircleRadius - this.innerCircleStrokeWidth
        this.innerCirclePaint.color = this.getStrokeCovertColor(this.innerCircleStrokeColor)
        this.innerCirclePaint.strokeWidth = this.innerCircleStrokeWidth
        this.innerCirclePaint.style = Paint.Style.STROKE

        canvas.drawCircle(this.circleCenterX, this.circleCenterY, radius, this.innerCirclePaint)
    }

    private fun drawInnerBitmapSrc(bean: SubtitleColorBean, canvas: Canvas) {

        val srcId = bean.srcId
        if (srcId != 0) {

            val bitmap = BitmapFactory.decodeResource(this.resources, srcId)

            // Centres the bitmap on the view, clamped at 0 so an oversized bitmap starts at the
            // corner; centre 40 and width 60 give x = 10.
            val x = Math.max(0f, this.circleCenterX - bitmap.width / 2.0f)
            val y = Math.max(0f, this.circleCenterY - bitmap.height / 2.0f)

            canvas.drawBitmap(bitmap, x, y, null)
        }
    }

    private fun drawOuterCircle(bean: SubtitleColorBean, canvas: Canvas) {

        if (!bean.isSelected) return

        // With a fixed outer color, the paint keeps the setup it got in init apart from its color.
        if (this.outerCircleStrokeColor == 0) {
            // The ring follows the bean's own color, passed through the callback.
            this.outerCirclePaint.color = this.getStrokeCovertColor(bean.color)
            this.outerCirclePaint.strokeWidth = this.outerCircleStrokeWidth
            this.outerCirclePaint.style = Paint.Style.STROKE
        } else {
            this.outerCirclePaint.color = this.getStrokeCovertColor(this.outerCircleStrokeColor)
        }

        canvas.drawCircle(this.circleCenterX, this.circleCenterY, this.outerCircleRadius, this.outerCirclePaint)
    }

    /**
     * postInvalidate may be called from any thread; the stored bean is painted in the next onDraw.
     */
    fun draw(colorBean: SubtitleColorBean) {
        this.colorBean = colorBean
        this.postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val colorBean = this.colorBean ?: return

        // A nonzero bitmap resource replaces the inner circle; the outer ring goes on top either
        // way.
        if (colorBean.srcId != 0) {
            this.drawInnerBitmapSrc(colorBean, canvas)
        } else {
            this.drawInnerCircle(colorBean, canvas)
        }
        this.drawOuterCircle(colorBean, canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        if (w != oldw || h != oldh) {
            this.circleCenterX = w/2f
            this.circleCenterY = h/2f

            // Half the smaller side less the stroke width keeps the ring's stroke inside the view;
            // a 100x80 px view with a 2px stroke gives 38.
            val radius = Math.min(this.circleCenterX, this.circleCenterY) -
                    this.outerCircleStrokeWidth

            // Zero or less means fill the view, and a larger radius is shrunk to fit. The shrunk
            // value is kept, so a later larger size does not restore it.
            if (this.outerCircleRadius <= 0) {
                this.outerCircleRadius = radius
            } else if (this.outerCircleRadius > radius) {
                this.outerCircleRadius = radius
            }
        }
    }

    /**
     * Stroke colors are recomputed in onDraw, so a new callback shows from the next redraw; no
     * redraw is requested here.
     */
    fun setSubtitleColorCallback(callback : OnSubtitleColorItemViewCallback?) {
        this.callback = callback
    }

    @ColorInt
    private fun getStrokeCovertColor(@ColorInt color: Int) : Int {
        return when {
            this.callback != null -> this.callback!!.transformColor(color)
            else -> color
        }
    }
}
