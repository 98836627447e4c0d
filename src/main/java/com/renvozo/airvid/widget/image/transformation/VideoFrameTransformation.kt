/*
 * Does the same transform as the glide.transform class, but equals compares the fields and the key
 * string is written differently, so the two classes never compare equal or share disk cache keys.
 */
package com.renvozo.airvid.widget.image.transformation

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.renvozo.airvid.utils.AVBitmapUtil
import java.security.MessageDigest

/** Rotates (degrees) and flips (1 vertical, 2 horizontal) a video frame, as AVBitmapUtil.transformBitmap does. */
class VideoFrameTransformation(private val rotate: Float, private val flip: Int) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
            AVBitmapUtil.transformBitmap(toTransform, rotate, flip, false) ?: toTransform

    override fun updateDiskCacheKey(messageDigest: MessageDigest) = messageDigest.update("VideoFrameTransformation$rotate,$flip".toByteArray())

    override fun equals(other: Any?) = other is VideoFrameTransformation && other.rotate == rotate && other.flip == flip

    /**
     * Example: rotate 90f and flip 2 give 31 times the float's hash plus 2, the same for every
     * instance with those values.
     */
    override fun hashCode() = rotate.hashCode() * 31 + flip
}
