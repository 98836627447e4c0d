/*
 * Helpers for the editor: debug logging under one fixed tag, the first content of a subtitle, one
 * preview frame per timeline clip, and a loop that skips null items.
 */
package com.renvozo.airvid.kotlinx

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.util.Log
import com.renvozo.airvid.entity.TimelineEntity
import com.renvozo.airvid.utils.MediaUtil
import com.renvozo.airvid.edit.bean.subtitle.ContentEntity
import com.renvozo.airvid.edit.bean.subtitle.SubtitleEntity

fun logDebug(msg: String) {
    Log.d("AirVid", msg)
}

fun SubtitleEntity.getFirstContent(): ContentEntity? = contents.firstOrNull()

/** One frame per clip at [timeMs]: a video frame, or the picture itself. */
fun MediaUtil.getBitmapFrameList(context: Context, timeMs: Long, list: List<TimelineEntity>): List<Bitmap?> =
        list.map {
            // Any type but 1 is decoded as an image file, and type 1 has a frame taken from its
            // video. A clip that cannot be read gives null in its place, so the result keeps one
            // entry per clip, in the same order.
            if (it.type != 1) BitmapFactory.decodeFile(it.path) else MediaMetadataRetriever().run {
                try {
                    setDataSource(it.path)
                    // The frame time is in microseconds, so 1500 ms becomes 1,500,000.
                    getFrameAtTime(timeMs * 1000)
                } catch (e: Exception) {
                    null
                } finally {
                    // The retriever is released even when setDataSource fails.
                    release()
                }
            }
        }

/**
 * Only non-null items reach block, such as the frames that could be read.
 */
fun <T> List<T?>.filterList(block: (T) -> Unit) = forEach { if (it != null) block(it) }
