/*
 * An RGB colour with an optional path. getPixelList does not read this instance's fields; it only
 * extracts colours from a bitmap.
 */
package com.renvozo.airvid.edit.bean

import android.graphics.Bitmap
import android.graphics.Color
import android.support.v7.graphics.Palette
import com.renvozo.airvid.utils.PaletteSwatchComparator
import java.io.Serializable

/**
 * 颜色（frame_bg_color.json 由 Gson 解析）；path 为取色来源视频
 */
data class RGBBean(var r: Int = 0, var g: Int = 0, var b: Int = 0, var path: String? = null) : Serializable {

    /**
     * 位图的主色调：按像素数从多到少取前 4 个
     */
    fun getPixelList(bitmap: Bitmap?): List<RGBBean> {
        bitmap ?: return emptyList()
        // Sorts the palette's swatches with PaletteSwatchComparator and keeps the first four, or
        // fewer when the palette has fewer. Each result keeps only the red, green and blue
        // channels, and its path is null.
        return Palette.from(bitmap).generate().swatches.sortedWith(PaletteSwatchComparator()).take(4)
                .map { RGBBean(Color.red(it.rgb), Color.green(it.rgb), Color.blue(it.rgb)) }
    }
}
