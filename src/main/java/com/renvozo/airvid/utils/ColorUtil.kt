/*
 * Converts colors between hex strings, packed RGBA ints and RGBBean values, and extracts the
 * leading colors of a video frame. Strings are parsed two hex digits per channel, with a "0x"
 * prefix or without one, and parse failures return null instead of throwing. getMainColorByPath
 * loads a frame with Glide, blocking until it is decoded, then hands it to Palette. Palette's
 * callback sorts the swatches, converts the first four through toRGB and passes them to the
 * caller.
 */
package com.renvozo.airvid.utils

import android.content.Context
import android.graphics.Bitmap
import android.support.v7.graphics.Palette
import com.bumptech.glide.Glide
import com.renvozo.airvid.edit.bean.RGBBean
import java.util.Collections
import java.util.concurrent.ExecutionException

object ColorUtil {

    /**
     * 返回16进制的string
     */
    fun toHex(r: Int, g: Int, b: Int): String {
        // Each part is unpadded, so (10, 0, 255) gives "a0ff" rather than six digits.
        return Integer.toHexString(r) + Integer.toHexString(g) + Integer.toHexString(b)
    }

    /**
     * 把16进制的rgba字符串转为Int
     */
    fun rgba2Int(rgba: String?): Int? {
        // Any out-of-range substring or non-hex digit lands in the catch and returns null.
        return try {
            if (rgba.isNullOrEmpty()) {
                return null
            }
            // Packed as RRGGBBAA, so "336699" yields r=0x33, g=0x66, b=0x99, a=0xff and the int
            // 0x336699ff; a red channel above 0x7f makes the result negative.
            val r: Int
            val g: Int
            val b: Int
            var a = 255
            // A string containing "x" is read as "0x" followed by RRGGBB with optional AA;
            // otherwise RRGGBB with optional AA starts at index 0, and alpha defaults to 255.
            if (rgba!!.contains("x")) {
                r = rgba!!.substring(2, 4).toInt(16)
                g = rgba!!.substring(4, 6).toInt(16)
                b = rgba!!.substring(6, 8).toInt(16)
                if (rgba!!.length > 8) {
                    a = rgba!!.substring(8, 10).toInt(16)
                }
            } else {
                r = rgba!!.substring(0, 2).toInt(16)
                g = rgba!!.substring(2, 4).toInt(16)
                b = rgba!!.substring(4, 6).toInt(16)
                a = if (rgba!!.length == 6) {
                    "ff".toInt(16)
                } else {
                    rgba!!.substring(6, 8).toInt(16)
                }
            }
            (r shl 24) or (g shl 16) or (b shl 8) or a
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun toRgbaHexInt(r: Int, g: Int, b: Int): Int {
        // Same RRGGBBAA layout as rgba2Int with alpha fixed at 0xff, e.g. (0x33, 0x66, 0x99) gives
        // 0x336699ff.
        return (r shl 24) or (g shl 16) or (b shl 8) or 0xff
    }

    fun toRGB(hex: String): RGBBean? {
        return try {
            val realHex = if (hex.contains("#")) hex else "#" + hex
            // The length test uses the input before "#" is added: under 8 chars is read as
            // #RRGGBB, otherwise as #AARRGGBB with alpha skipped, so "ff336699" becomes
            // "#ff336699" and r comes from "33".
            if (hex.length < 8) {
                val r = realHex.substring(1, 3).toInt(16)
                val g = realHex.substring(3, 5).toInt(16)
                val b = realHex.substring(5, 7).toInt(16)
                RGBBean(r, g, b, null)
            } else {
                val r = realHex.substring(3, 5).toInt(16)
                val g = realHex.substring(5, 7).toInt(16)
                val b = realHex.substring(7, 9).toInt(16)
                RGBBean(r, g, b, null)
            }
        } catch (e: Exception) {
            null
        }
    }


    /**
     * @param hexRgba eg:0xff0000ff
     */
    fun hex2RGB(hexRgba: String): RGBBean? {
        return try {
            // Unlike rgba2Int, alpha is never read and the bean's last field is always null.
            if (hexRgba.contains("x")) {
                val r = hexRgba.substring(2, 4).toInt(16)
                val g = hexRgba.substring(4, 6).toInt(16)
                val b = hexRgba.substring(6, 8).toInt(16)
                RGBBean(r, g, b, null)
            } else {
                val r = hexRgba.substring(0, 2).toInt(16)
                val g = hexRgba.substring(2, 4).toInt(16)
                val b = hexRgba.substring(4, 6).toInt(16)
                RGBBean(r, g, b, null)
            }
        } catch (e: Exception) {
            null
        }
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    fun getMainColorByPath(context: Context, path: String, startTime: Long,
                           getColorFinish: (list: ArrayList<RGBBean>) -> Unit) {
        val colors = ArrayList<RGBBean>()
        val option = VideoFrameLoader.frameOptions(startTime)
        // submit().get() blocks the calling thread until Glide decodes the frame; decoding
        // failures surface as the declared exceptions.
        val bitmap: Bitmap = Glide.with(context).asBitmap().load(path).apply(option).submit().get()

        // generate with a listener runs asynchronously, so colors reach the caller only through
        // getColorFinish; nothing is reported if the palette or its swatches are null.
        Palette.from(bitmap).generate(object : Palette.PaletteAsyncListener {
            override fun onGenerated(palette: Palette?) {
                palette?.let {
                    val swatchs = palette.swatches
                    swatchs?.let {
                        val paletteSwatchList: ArrayList<Palette.Swatch> = ArrayList()
                        paletteSwatchList.addAll(swatchs)
                        // Order comes from PaletteSwatchComparator, and after sorting only indices
                        // 0 to 3 are converted.
                        Collections.sort(paletteSwatchList, PaletteSwatchComparator())
                        val swatchCount = paletteSwatchList.size

                        // 只取排序后的前4个颜色
                        for (i in 0 until swatchCount) {
                            if (i < 4) {
                                // With an alpha byte of ff the hex is 8 digits, such as
                                // "ff336699", which sends toRGB down its alpha-skipping branch.
                                val hex = Integer.toHexString(paletteSwatchList[i].rgb)
                                toRGB(hex)?.let {
                                    colors.add(it)
                                }
                            }
                        }
                        getColorFinish(colors)
                    }
                }
            }
        })


    }

    /**
     * 转为前面补0的8位16进制string
     */
    fun hexInt2String(rgba: Int): String {
        val rgbHex = Integer.toHexString(rgba)
        // Integer.toHexString drops leading zeros, so 0xff gives "ff", formatCount 6 and
        // "000000ff"; negative values already have 8 digits and get no padding.
        val formatCount = 8 - rgbHex.length
        val buffer = StringBuffer()
        if (formatCount > 0) {
            for (i in 0 until formatCount) {
                buffer.append("0")
            }
        }
        return buffer.append(rgbHex).toString()
    }

}
