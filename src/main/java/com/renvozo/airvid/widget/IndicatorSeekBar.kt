package com.renvozo.airvid.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar

/** A SeekBar that also reports the thumb's x offset, for a label that follows the thumb. */
class IndicatorSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SeekBar(context, attrs), SeekBar.OnSeekBarChangeListener {
    interface OnIndicatorSeekBarChangeListener {
        fun onProgressChanged(seekBar: SeekBar, progress: Int, progressFloat: Float)
        fun onStartTrackingTouch(seekBar: SeekBar)
        fun onStopTrackingTouch(seekBar: SeekBar)
    }

    var onIndicatorSeekBarChangeListener: OnIndicatorSeekBarChangeListener? = null

    init {
        setOnSeekBarChangeListener(this)
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        val x = (width - paddingLeft - paddingRight) * progress / Math.max(max, 1).toFloat()
        onIndicatorSeekBarChangeListener?.onProgressChanged(seekBar, progress, x)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        onIndicatorSeekBarChangeListener?.onStartTrackingTouch(seekBar)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        onIndicatorSeekBarChangeListener?.onStopTrackingTouch(seekBar)
    }
}
