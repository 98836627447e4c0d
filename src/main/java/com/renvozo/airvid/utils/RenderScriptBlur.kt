/*
 * Blurs a bitmap with the RenderScript intrinsic Gaussian blur and returns a new mutable copy; the
 * RenderScript context and blur script are created once per instance and reused on every call.
 */
package com.renvozo.airvid.utils

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

/**
 *
 * RenderScript 高斯模糊工具类
 */
class RenderScriptBlur(context: Context) {

    private val renderScript: RenderScript = RenderScript.create(context)
    private val blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))

    private var inputAllocation: Allocation? = null
    private var outputAllocation: Allocation? = null

    @JvmOverloads
    fun blur(bitmap: Bitmap, radius: Float, recycleSource: Boolean = true): Bitmap {
        // 在可修改的副本上进行模糊
        val newBitmap = bitmap.copy(bitmap.config, true)

        // Allocations from the previous call are freed first, since each call may pass a bitmap of
        // a different size.
        inputAllocation?.destroy()
        outputAllocation?.destroy()
        inputAllocation = null
        outputAllocation = null

        inputAllocation = Allocation.createFromBitmap(renderScript, newBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT)
        outputAllocation = Allocation.createTyped(renderScript, inputAllocation!!.type)

        // ScriptIntrinsicBlur accepts radii above 0 and up to 25 and throws otherwise.
        blurScript.setRadius(radius)
        blurScript.setInput(inputAllocation!!)
        blurScript.forEach(outputAllocation!!)
        outputAllocation!!.copyTo(newBitmap)

        // With the default recycleSource true the caller's bitmap is unusable afterwards; only the
        // returned copy should be used.
        if (recycleSource && !bitmap.isRecycled) {
            bitmap.recycle()
        }

        return newBitmap
    }
}
