package com.renvozo.airvid.widget

import android.content.Context
import android.content.res.Resources
import android.support.v7.widget.AppCompatTextView
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.renvozo.airvid.R

class AutoFitTextView : AppCompatTextView {

    // Minimum text size for this text view
    private var minTextSize: Int = 0
    // Maximum number of lines for text layout
    private var maxLines: Int = 0
    private var initialTextSize: Float = 0f

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
        : super(context, attrs, defStyleAttr) {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoFitTextView)
            minTextSize = typedArray.getDimensionPixelSize(1, 0)
            maxLines = typedArray.getInt(0, 0)
            typedArray.recycle()
        }
        initialTextSize = super.getTextSize()
    }

    private fun autoFit(
            maxTextSize: Float,
            targetWidth: Int,
            maxLines: Int,
            precision: Float) {
        // auto fit only applies to a bounded, positive line count
        if (maxLines <= 0 || maxLines == Integer.MAX_VALUE) {
            return
        }

        @Suppress("NAME_SHADOWING")
        val targetWidth = targetWidth - paddingLeft - paddingRight
        if (targetWidth <= 0) {
            return
        }
        val text = super.getText()
        val method = transformationMethod
        val transformed: CharSequence = if (method != null) method.getTransformation(text, this) else text
        val context = context
        val r = if (context == null) Resources.getSystem() else context.resources
        val displayMetrics = r.displayMetrics
        val minTextSize = minTextSize.toFloat()
        val paint = TextPaint()
        paint.set(getPaint())
        paint.textSize = maxTextSize
        // If the text doesn't fit in max size, try to find the suitable text size
        val lowerTextSize = if ((maxLines == 1 && paint.measureText(transformed, 0, transformed.length) > targetWidth) || getLineCount(transformed, paint, maxTextSize, targetWidth.toFloat(), displayMetrics) > maxLines) {
            // Create iteratively auto fit text size to fill the maximum area it can
            val fitTextSize = getAutoFitTextSize(transformed, paint, targetWidth.toFloat(), maxLines, minTextSize, maxTextSize, precision, displayMetrics)
            paint.textSize = fitTextSize
            fitTextSize
        } else {
            // Not modify the text size
            maxTextSize
        }
        // consider minTextSize
        val desiredSize: Float
        if (this.minTextSize != 0 && getLineCount(transformed, paint, lowerTextSize, targetWidth.toFloat(), displayMetrics) > maxLines) {
            paint.textSize = maxTextSize
            desiredSize = getAutoFitTextSize(transformed, paint, targetWidth.toFloat(), maxLines, 0f, maxTextSize,
                    precision, displayMetrics)
        } else {
            desiredSize = lowerTextSize
        }
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, desiredSize)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Get the width mode
        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        // Get the width measurement
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)

        if (initialTextSize == 0f) {
            initialTextSize = super.getTextSize()
        }

        if (widthMode != View.MeasureSpec.UNSPECIFIED) {
            if (minTextSize != 0) {
                autoFit(initialTextSize, widthSize, maxLines, 0.1f)
            } else {
                autoFit(initialTextSize, widthSize, super.getMaxLines(), 0.1f)
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType) {
        super.setText(text, type)
        if (initialTextSize == 0f) {
            initialTextSize = super.getTextSize()
        }
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, initialTextSize)
        requestLayout()
    }

    /**
     * @return the number of lines the text takes at the given text size and width
     */
    private fun getLineCount(
            text: CharSequence,
            paint: TextPaint,
            textSize: Float,
            targetWidth: Float,
            displayMetrics: DisplayMetrics): Int {
        // Update the text paint object
        paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, displayMetrics)
        val staticLayout = StaticLayout(text, paint, targetWidth.toInt(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true)
        return staticLayout.lineCount
    }

    /**
     * Binary-searches a text size between lowerTextSize and higherTextSize
     * that lays the text out in maxLines within targetWidth.
     */
    private fun getAutoFitTextSize(
            text: CharSequence,
            paint: TextPaint,
            targetWidth: Float,
            maxLines: Int,
            lowerTextSize: Float,
            higherTextSize: Float,
            precision: Float,
            displayMetrics: DisplayMetrics
    ): Float {

        val suggestedSizeOfBinarySearch = (lowerTextSize + higherTextSize) / 2
        // Update the text paint object
        paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, suggestedSizeOfBinarySearch, displayMetrics)
        val layoutHeight: Int = if (maxLines == 1) {
            1
        } else {
            val staticLayout = StaticLayout(text, paint, targetWidth.toInt(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true)
            staticLayout.lineCount
        }
        return when {
            layoutHeight > maxLines ->       // Height of the layout is too big, calculate the layout until height is smaller or equals to maxLines
                if (higherTextSize - lowerTextSize < precision) {
                    lowerTextSize
                } else {
                    getAutoFitTextSize(text, paint, targetWidth, maxLines, lowerTextSize, suggestedSizeOfBinarySearch,
                            precision, displayMetrics)
                }
            layoutHeight < maxLines ->      // Height of the layout is not tall enough, calculate the layout until height is bigger or equals to maxLines
                getAutoFitTextSize(text, paint, targetWidth, maxLines, suggestedSizeOfBinarySearch, higherTextSize,
                        precision, displayMetrics)
            maxLines == 1 -> {
                // Special case for 1 line of text
                val textWidth = paint.measureText(text, 0, text.length)
                when {
                    higherTextSize - lowerTextSize < precision -> lowerTextSize
                    textWidth > targetWidth -> getAutoFitTextSize(text, paint, targetWidth, maxLines, lowerTextSize,
                            suggestedSizeOfBinarySearch, precision, displayMetrics)
                    textWidth < targetWidth -> getAutoFitTextSize(text, paint, targetWidth, maxLines,
                            suggestedSizeOfBinarySearch, higherTextSize, precision, displayMetrics)
                    else -> suggestedSizeOfBinarySearch
                }
            }
            higherTextSize - lowerTextSize < precision -> lowerTextSize
            else ->
                // final condition
                getAutoFitTextSize(text, paint, targetWidth, maxLines, suggestedSizeOfBinarySearch, higherTextSize,
                        precision, displayMetrics)
        }
    }
}
