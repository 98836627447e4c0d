/*
 * Passes each frame to AVBitmapUtil.transformBitmap and builds one id string from rotate and flip
 * for the disk cache key, equals and hashCode, so Glide treats two transforms with the same values
 * as the same.
 */
package com.renvozo.airvid.widget.glide.transform

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.renvozo.airvid.utils.AVBitmapUtil
import java.security.MessageDigest

/** Rotates (degrees) and flips (0 none, 1 vertical, 2 horizontal) a video frame as the clip is shown. */
class VideoFrameTransformation(private val rotate: Float, private val flip: Int) : BitmapTransformation() {
    private val id get() = "VideoFrameTransformation:$rotate:$flip"

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
            AVBitmapUtil.transformBitmap(toTransform, rotate, flip, false) ?: toTransform

    override fun updateDiskCacheKey(messageDigest: MessageDigest) = messageDigest.update(id.toByteArray())

    override fun equals(other: Any?) = other is VideoFrameTransformation && other.id == id

    override fun hashCode() = id.hashCode()
}
