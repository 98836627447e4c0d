/*
 * Draws the image of an ImageView as a circle or a rounded rectangle, optionally with a circular
 * stroke border. Each new drawable is turned into a Bitmap. setup() then wraps that bitmap in a
 * BitmapShader on mBitmapPaint, sizes the border and image areas, and calls updateShaderMatrix()
 * to place the bitmap. setup() does nothing while the view has zero size, so for an image set
 * before layout, the call from onSizeChanged() is what builds the shader. onDraw() only paints
 * with the prepared paints.
 */
package com.renvozo.airvid.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.renvozo.airvid.R
import kotlin.jvm.JvmOverloads
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Full view bounds live in mBorderRect; mDrawableRect is that rectangle inset by the border width
 * on every side, and it is where the bitmap is scaled into.
 */
@SuppressLint("AppCompatCustomView")
class CircleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ImageView(context, attrs, defStyle) {

    private val mDrawableRect = RectF()
    private val mBorderRect = RectF()

    private val mShaderMatrix = Matrix()
    private val mBitmapPaint = Paint()
    private val mBorderPaint = Paint()

    private var mBorderColor = DEFAULT_BORDER_COLOR
    private var mBorderWidth = DEFAULT_BORDER_WIDTH

    private var mBitmap: Bitmap? = null
    private var mBitmapShader: BitmapShader? = null

    private var mBitmapWidth: Int = 0
    private var mBitmapHeight: Int = 0

    private var mDrawableRadius: Float = 0f
    private var mBorderRadius: Float = 0f

    private var mColorFilter: ColorFilter? = null

    private var mRoundRect: RectF? = null
    private var mLeftTopRectF: RectF? = null
    private var mLeftBottomRectF: RectF? = null
    private var mRightTopRectF: RectF? = null
    private var mRightBottomRectF: RectF? = null
    private var mAspectRatio: Float = 0.toFloat()

    /**
     * When this is not SCALE_TYPE_NONE, updateShaderMatrix() ignores ImageView.scaleType. It
     * scales by mExtraScaleValue alone and pins the bitmap to an edge.
     */
    private var mExtraScaleType = SCALE_TYPE_NONE
    private var mExtraScaleValue = 1.0f

    // 圆角半径
    private var mRoundRadius = 0

    // 是否需要绘制成完整的圆形
    private var mIsFullCircle = false
    // 是否需要绘制成左上角为圆角
    private val mLeftTopRound: Boolean
    // 是否需要绘制成左下角为圆角
    private val mLeftBottomRound: Boolean
    // 是否需要绘制成右上角为圆角
    private val mRightTopRound: Boolean
    // 是否需要绘制成右下角为圆角
    private val mRightBottomRound: Boolean

    var borderColor: Int
        get() = mBorderColor
        set(borderColor) {
            if (borderColor == this.mBorderColor) {
                return
            }

            this.mBorderColor = borderColor
            mBorderPaint.color = this.mBorderColor
            invalidate()
        }

    var borderWidth: Int
        get() = mBorderWidth
        set(borderWidth) {
            if (borderWidth == this.mBorderWidth) {
                return
            }

            this.mBorderWidth = borderWidth
            setup()
        }


    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0)

        mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civv_border_width, DEFAULT_BORDER_WIDTH)
        mBorderColor = a.getColor(R.styleable.CircleImageView_civv_border_color, DEFAULT_BORDER_COLOR)
        mRoundRadius = a.getDimensionPixelSize(R.styleable.CircleImageView_civv_round_radius, 0)
        mIsFullCircle = a.getBoolean(R.styleable.CircleImageView_civv_full_circle, false)
        // Every corner defaults to rounded, so a corner is squared only when its attribute is set
        // to false.
        mLeftTopRound = a.getBoolean(R.styleable.CircleImageView_civv_left_top_round, true)
        mLeftBottomRound = a.getBoolean(R.styleable.CircleImageView_civv_left_bottom_round, true)
        mRightTopRound = a.getBoolean(R.styleable.CircleImageView_civv_right_top_round, true)
        mRightBottomRound = a.getBoolean(R.styleable.CircleImageView_civv_right_bottom_round, true)

        mExtraScaleType = a.getInt(R.styleable.CircleImageView_civv_extra_scale_type, SCALE_TYPE_NONE)
        mExtraScaleValue = a.getFloat(R.styleable.CircleImageView_civv_extra_scale_value, 1.0f)

        a.recycle()
    }

    /**
     * A BitmapDrawable's own bitmap is returned without drawing. A ColorDrawable is drawn into a
     * COLOR_DRAWABLE_SIZE square. Any other drawable is drawn at its intrinsic size.
     */
    private fun getBitmapFromDrawable(drawable: Drawable?): Bitmap? {
        if (drawable == null) {
            return null
        }

        try {
             return if (drawable is BitmapDrawable) {
                        drawable.bitmap
                    } else {
                        (if (drawable is ColorDrawable) {
                            Bitmap.createBitmap(COLOR_DRAWABLE_SIZE, COLOR_DRAWABLE_SIZE, BITMAP_CONFIG)
                        } else {
                            Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, BITMAP_CONFIG)
                        }).apply {
                            val canvas = Canvas(this)
                            drawable.setBounds(0, 0, canvas.width, canvas.height)
                            drawable.draw(canvas)
                        }
                    }

        } catch (e: OutOfMemoryError) {
            return null
        } catch (e: IllegalArgumentException) {
            return null
        }

    }

    private fun setup() {
        // Example with a 100x80 view and a border of 4: mBorderRadius is min(38, 48) = 38, so the
        // stroke centred on that circle stays inside the view. mDrawableRect is (4, 4, 96, 76),
        // which is 92x72, giving mDrawableRadius 36.
        mBitmap?.takeIf { width != 0 && height != 0 }?.let { bitmap ->
            mBitmapShader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
                mBitmapPaint.isAntiAlias = true
                mBitmapPaint.shader = this
            }

            mBorderPaint.apply {
                style = Paint.Style.STROKE
                isAntiAlias = true
                color = mBorderColor
                strokeWidth = mBorderWidth.toFloat()
            }

            mBitmapHeight = bitmap.height
            mBitmapWidth = bitmap.width

            mBorderRect.set(0f, 0f, width.toFloat(), height.toFloat())

            mBorderRadius = min((mBorderRect.height() - mBorderWidth) / 2.0f, (mBorderRect.width() - mBorderWidth) / 2.0f)

            mDrawableRect.set(mBorderWidth.toFloat(), mBorderWidth.toFloat(), mBorderRect.width() - mBorderWidth, mBorderRect.height() - mBorderWidth)

            mDrawableRadius = min(mDrawableRect.height() / 2.0f, mDrawableRect.width() / 2.0f)

            updateShaderMatrix()
            invalidate()
        }
    }

    private fun updateShaderMatrix() {
        var height = mDrawableRect.height()
        var width = mDrawableRect.width()
        var dx: Float
        var dy: Float
        var scale = 0.0f
        var recyclerViewBorder = 0.0f
        // Center-crop style: the bitmap is scaled by whichever axis makes it cover the area, and
        // the overflow on the other axis is split evenly. Example with a 200x100 bitmap in 92x72:
        // 200*72 > 100*92, so scale is 0.72 and dx is (92 - 144) * 0.5 = -26.
        if (mExtraScaleType == SCALE_TYPE_NONE) {
            // In circle mode the bitmap is fitted to a square of the shorter side. The leftover
            // width or height is added back later as a centring offset.
            if (mIsFullCircle) {
                height = Math.min(width, height)
                width = height
            }
            val imageScaleType = scaleType
            if (mBitmapWidth * height > mBitmapHeight * width) {
                scale = height / mBitmapHeight.toFloat()
                dy = 0.0f
                dx = (width - mBitmapWidth * scale) * 0.5f
            } else {
                scale = width / mBitmapWidth.toFloat()
                dx = 0.0f
                dy = (height - mBitmapHeight * scale) * 0.5f
            }
            if (imageScaleType == ImageView.ScaleType.FIT_START) {
                dx = 0.0f
                dy = 0.0f
            } else if (imageScaleType == ImageView.ScaleType.FIT_END) {
                dx = 2 * dx
                dy = 2 * dy
            }
            // This is zero unless the square was narrowed for a full circle. Example: (92 - 72) /
            // 2 = 10 more pixels of dx. Adding 0.5 and then truncating rounds positive offsets;
            // for -25.5 it gives -25.
            recyclerViewBorder = mDrawableRect.width() - width
            dx = (recyclerViewBorder / 2.0f + dx + 0.5f).toInt().toFloat()
            dy = ((mDrawableRect.height() - height) / 2.0f + dy + 0.5f).toInt().toFloat()
            mShaderMatrix.set(null)
            mShaderMatrix.setScale(scale, scale)
            mShaderMatrix.postTranslate((dx + mBorderWidth).toInt().toFloat(), (dy + mBorderWidth).toInt().toFloat())
        } else {
            mShaderMatrix.reset()
            mShaderMatrix.postScale(mExtraScaleValue, mExtraScaleValue)
            // Example with drawable width 92, bitmap width 100 and scale 0.5: the x offset is 92 -
            // 50 + 1 = 43. SCALE_TYPE_LEFT and any other value get no translation, so the bitmap
            // stays at (0, 0).
            if (mExtraScaleType == SCALE_TYPE_RIGHT) {
                mShaderMatrix.postTranslate(mDrawableRect.width() - mBitmapWidth * mExtraScaleValue + 1, 0f)
            } else if (mExtraScaleType == SCALE_TYPE_BOTTOM) {
                mShaderMatrix.postTranslate(0f, mDrawableRect.height() - mBitmapHeight * mExtraScaleValue + 1)
            } else if (mExtraScaleType == SCALE_TYPE_BOTTOM_RIGHT) {
                mShaderMatrix.postTranslate(mDrawableRect.width() - mBitmapWidth * mExtraScaleValue + 1, mDrawableRect.height() - mBitmapHeight * mExtraScaleValue + 1)
            }
        }
        // Callers must have built the shader first. setup() is the only caller and assigns it just
        // before.
        mBitmapShader!!.setLocalMatrix(mShaderMatrix)
    }

    override fun onDraw(canvas: Canvas) {
        if (mBitmap == null) {
            return
        }
        if (mIsFullCircle) {
            canvas.drawCircle(width / 2.0f, height / 2.0f, this.mDrawableRadius, this.mBitmapPaint)
        } else {
            // The rounded rectangle covers the whole view, and the shader fills it with the
            // bitmap.
            mRoundRect?.let {
                canvas.drawRoundRect(it, mRoundRadius.toFloat(), mRoundRadius.toFloat(), mBitmapPaint)
            }

            // Painting a square of side mRoundRadius over a corner with the same shader fills it
            // back in, so that corner is drawn sharp.
            if (!mLeftTopRound) {
                mLeftTopRectF?.let {
                    canvas.drawRect(it, mBitmapPaint)
                }
            }

            if (!mRightTopRound) {
                mRightTopRectF?.let {
                    canvas.drawRect(it, mBitmapPaint)
                }
            }

            if (!mLeftBottomRound) {
                mLeftBottomRectF?.let {
                    canvas.drawRect(it, mBitmapPaint)
                }
            }

            if (!mRightBottomRound) {
                mRightBottomRectF?.let {
                    canvas.drawRect(it, mBitmapPaint)
                }
            }
        }

        // The border is stroked as a circle of mBorderRadius in both modes.
        if (mBorderWidth != 0) {
            canvas.drawCircle((width / 2).toFloat(), (height / 2).toFloat(), this.mBorderRadius, this.mBorderPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A non-zero ratio fixes the height from the measured width and ignores the height spec.
        // Example: a width of 300 with a ratio of 1.5 gives a height of 200.
        if (mAspectRatio != 0.0f) {
            val width = View.MeasureSpec.getSize(widthMeasureSpec)
            val height = (width / mAspectRatio).roundToInt()
            setMeasuredDimension(width, height)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The corner squares are rebuilt only here, so a later setRoundRadius() changes the
        // rounded rectangle on the next draw but not these squares until the size changes.
        mRoundRect = RectF(0f, 0f, w.toFloat(), h.toFloat())
        mLeftTopRectF = RectF(0f, 0f, mRoundRadius.toFloat(), mRoundRadius.toFloat())
        mLeftBottomRectF = RectF(0f, mRoundRect!!.bottom - mRoundRadius, mRoundRadius.toFloat(), mRoundRect!!.bottom)
        mRightTopRectF = RectF(mRoundRect!!.right - mRoundRadius, 0f, mRoundRect!!.right, mRoundRadius.toFloat())
        mRightBottomRectF = RectF(mRoundRect!!.right - mRoundRadius, mRoundRect!!.bottom - mRoundRadius, mRoundRect!!.right, mRoundRect!!.bottom)
        setup()
    }

    override fun setAdjustViewBounds(adjustViewBounds: Boolean) {
        // Passing true throws IllegalArgumentException. False is accepted but not forwarded to
        // ImageView.
        require(!adjustViewBounds) { "adjustViewBounds not supported." }
    }

    override fun setColorFilter(cf: ColorFilter) {
        // Compared by identity. The filter goes only on the bitmap paint, so the border colour is
        // not filtered.
        if (cf === this.mColorFilter) {
            return
        }
        this.mColorFilter = cf
        mBitmapPaint.colorFilter = this.mColorFilter
        invalidate()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        mBitmap = getBitmapFromDrawable(drawable)
        setup()
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        // drawable here is the one ImageView has just loaded from resId.
        mBitmap = getBitmapFromDrawable(drawable)
        setup()
    }

    /**
     * Only stores the value; no redraw or layout is requested.
     */
    fun setRoundRadius(roundRadius: Int) {
        mRoundRadius = roundRadius
    }

    /**
     * Takes effect at the next measure; requestLayout() is not called here.
     */
    fun setAspectRatio(aspectRatio: Float) {
        mAspectRatio = aspectRatio
    }

    /**
     * Read by updateShaderMatrix(), so it applies at the next setup().
     */
    fun setExtraScaleType(scaleType: Int) {
        mExtraScaleType = scaleType
    }

    companion object {

        /**
         * These values are the ones read from the civv_extra_scale_type attribute into
         * mExtraScaleType.
         */
        val SCALE_TYPE_NONE = 0
        val SCALE_TYPE_LEFT = 1
        val SCALE_TYPE_RIGHT = 2
        val SCALE_TYPE_BOTTOM = 3
        val SCALE_TYPE_BOTTOM_RIGHT = 4

        private val DEFAULT_BORDER_WIDTH = 0
        private val DEFAULT_BORDER_COLOR = Color.BLACK
        private val DEFAULT_SCALE_TYPE = ImageView.ScaleType.CENTER_CROP
        private val BITMAP_CONFIG = Bitmap.Config.ARGB_8888
        private val COLOR_DRAWABLE_SIZE = 2
    }
}
