/*
 * Converts subtitle durations to pixel widths and back at a fixed scale of 40dp per 2000ms.
 */
package com.renvozo.airvid.widget.subtitle

import com.renvozo.library.util.device.DensityUtil

/**
 * 字幕时间 与 像素值 转换工具类
 */
object SubtitleTimeConverter {

    // 40dp 代表 2000ms
    private val BASE_PIXEL_WIDTH = 40f

    private val BASE_DURATION_MS = 2000.0.toFloat()

    fun durationToPixels(duration : Long) : Int {

        val pixelWidth = DensityUtil.dpToPxInt(BASE_PIXEL_WIDTH)
        // If 40dp is 100px, 1000ms gives 100/2000*1000 = 50px; both directions truncate rather
        // than round.
        val floatDuration : Float = pixelWidth / BASE_DURATION_MS * duration

        return floatDuration.toInt()
    }

    fun pixelsToDuration(pixels : Int) : Long {

        val pixelWidth = DensityUtil.dpToPxInt(BASE_PIXEL_WIDTH)
        val duration = BASE_DURATION_MS / pixelWidth * pixels

        return duration.toLong()
    }
}
