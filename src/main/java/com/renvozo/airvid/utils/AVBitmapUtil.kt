/*
 * Produces small thumbnail bitmaps from images and videos, and offers helpers to rotate or flip a
 * bitmap, fill one with a solid color and show a bitmap in an ImageView. getBitmapFrameAtTime is
 * the entry point. Images are decoded with a power-of-two sample size chosen from MAX_SIZE. Video
 * frames come first from MediaMetadataRetriever and, if that yields nothing, from an editor built
 * by EditorFactory; both video paths scale the frame through BitmapUtils.scaleBitmap with MAX_SIZE
 * bounds. Retriever use is serialized on the shared LOCK object, and failures are logged and
 * returned as null rather than thrown.
 */
package com.renvozo.airvid.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.media.MediaMetadataRetriever
import android.text.TextUtils
import android.widget.ImageView
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.common.bitmap.BitmapUtils
import com.renvozo.library.common.file.FileUtils
import com.renvozo.library.util.Debug.Debug
import com.renvozo.media.tools.editor.AbstractVideoEditor
import com.renvozo.media.tools.editor.EditorFactory
import java.io.File
import java.security.InvalidParameterException
import java.util.Locale

/**
 * Description :AV 模块中 bitmap 相关的 Util
 *
 */
class AVBitmapUtil {
    companion object {
        // 日志 tag
        private const val TAG = "AVBitmapUtil"
        // Bitmap的最大尺寸
        private const val MAX_SIZE = 150
        // 锁
        private val LOCK = Any()

        /**
         * Using videoEditor to get videoFrameBitmap
         *
         * @param filePath
         * @param timeAtMs
         * @return bitmap
         */
        private fun getVideoFrameWithEditor(filePath: String?, timeAtMs: Long): Bitmap? {
            // Stays null when the file is missing, the editor cannot open it, or any exception is
            // thrown.
            var bitmap: Bitmap? = null
            var editor: AbstractVideoEditor? = null
            if (!FileUtils.isFileExist(filePath)) {
                return null
            }
            try {
                editor = EditorFactory.createEditor(BaseApplication.getApplication())
                if (editor!!.open(filePath)) {
                    val duration = editor.videoDuration
                    // Converts milliseconds to seconds and clamps the result into
                    // 0..videoDuration, so 2500 ms on a video whose duration is 2 becomes 2.0, and
                    // -300 ms becomes 0.
                    var sec = timeAtMs / 1000f
                    if (sec < 0) {
                        sec = 0f
                    } else if (sec > duration) {
                        sec = duration.toFloat()
                    }
                    bitmap = editor.getVideoBitmap(sec)
                }
            } catch (e: InvalidParameterException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs even when open failed or an exception was thrown, so an editor that was
                // created is closed and released. An IllegalStateException here is only printed,
                // and any frame already read is still returned.
                try {
                    if (editor != null) {
                        editor.close()
                        editor.release()
                    }
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }

            }
            return bitmap
        }

        /**
         * 对 Bitmap 进行变换
         *
         * @param sourceBitmap bitmap
         * @param rotate 角度
         * @param flip   翻转的方向
         *               方向 0=不翻转,1=垂直翻转,2=水平翻转
         * @param recycleOld 是否要 recycle 老的 Bitmap
         * @return 变换后的 Bitmap
         */
        fun transformBitmap(sourceBitmap: Bitmap, rotate: Float, flip: Int, recycleOld: Boolean): Bitmap? {
            var newBmp: Bitmap
            val m = Matrix()

            // Flip codes other than 0, 1 and 2 are treated like 0, so only the rotation is
            // applied.
            when (flip) {
                0 -> {
                }
                1 -> // 垂直翻转
                    m.preScale(1f, -1f)
                2 -> // 水平翻转
                    m.preScale(-1f, 1f)
            }

            // 设置旋转角度
            m.preRotate(rotate)

            // With flip 0 and rotation 0 the matrix is identity, so the copy is made without a
            // matrix or filtering. That call may return the source object itself, which is why the
            // recycle step compares references.
            if (m.isIdentity) {
                newBmp = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.width, sourceBitmap.height, null,
                        false)
            } else {
                // Filtering is enabled only here, to smooth pixels resampled by a rotation or
                // flip; a rotation of 90 or 270 swaps width and height.
                newBmp = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.width, sourceBitmap.height, m,
                        true)
            }

            // 释放原来的内存
            if (recycleOld && newBmp != sourceBitmap) {
                sourceBitmap.recycle()
            }

            return newBmp
        }


        /**
         * 创建默认的颜色
         * */
        fun createColorBitmap(alpha: Int, red: Int, green: Int,
                              blue: Int, w: Int, h: Int): Bitmap {
            // ARGB_4444 keeps 4 bits per channel, so the 0..255 values passed in lose precision. w
            // and h must be positive or createBitmap throws.
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444)
            val canvas = Canvas(bitmap)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.setARGB(alpha, red, green, blue)
            val rect = Rect(0, 0, bitmap.width, bitmap.height)
            canvas.drawRect(rect, paint)
            return bitmap
        }

        /**
         * Description:获取图片或者视频指定帧的Bitmap
         *
         * @param isImage  是否为图片
         * @param path     图片或视频路径
         * @param timeAtMs 指定的时间点，单位ms
         */
        fun getBitmapFrameAtTime(isImage: Boolean, path: String, timeAtMs: Long): Bitmap? {
            var bitmap: Bitmap? = null
            // Returns null before any decoding when the path does not exist.
            if (!FileUtils.isFileExist(path)) {
                Debug.d(TAG,
                        String.format(Locale.getDefault(),
                                "getBitmapFrameAtTime,file is not found : %1\$s", path))
                return null
            }
            if (isImage) {
                // For images timeAtMs is only logged; the whole image is decoded.
                bitmap = decodePhotoBitmap(path)
                Debug.logMessage(TAG,
                        String.format(
                                Locale.getDefault(),
                                "getBitmapFrameAtTime, photo bitmap, timeAtMs=%1\$d, bitmap=%2\$s",
                                timeAtMs,
                                bitmap.toString()))
            } else {
                bitmap = getFrameBitmap(path, timeAtMs)
                Debug.logMessage(TAG,
                        String.format(
                                Locale.getDefault(),
                                "getBitmapFrameAtTime, video bitmap, timeAtMs=%1\$d, bitmap=%2\$s",
                                timeAtMs,
                                bitmap?.toString() ?: ""))
            }
            return bitmap
        }

        /**
         * Description:解码图片
         *
         * @param filePath 图片路径
         */
        private fun decodePhotoBitmap(filePath: String): Bitmap? {
            try {
                val options = BitmapFactory.Options()
                // The first pass reads only the size into outWidth and outHeight without
                // allocating pixels. The second pass decodes with the sample size computed from
                // that size.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(filePath, options)
                options.inJustDecodeBounds = false
                options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight)
                return BitmapFactory.decodeFile(filePath, options)
            } catch (e: Exception) {
                // Any decode error is logged, and the method then returns null.
                Debug.logException(e)
            }

            return null
        }

        /**
         * 计算解码时的采样率
         *
         * @param sourceWidth  源图或源视频的宽
         * @param sourceHeight 源图或源视频的高
         */
        private fun calculateInSampleSize(sourceWidth: Int, sourceHeight: Int): Int {
            var inSampleSize = 1
            // Images with both sides within MAX_SIZE keep a sample size of 1.
            if (sourceWidth > MAX_SIZE || sourceHeight > MAX_SIZE) {
                val halfWidth = sourceWidth / 2
                val halfHeight = sourceHeight / 2
                // Doubles the sample size while both halved sides still exceed MAX_SIZE. For
                // 1920x1080 the halves are 960x540, and the loop goes from 1 to 2 to 4. It stops
                // at 240x135 because 135 is not above 150, so the image decodes at about 480x270.
                while (halfWidth / inSampleSize > MAX_SIZE && halfHeight / inSampleSize > MAX_SIZE) {
                    inSampleSize *= 2
                }
            }
            return inSampleSize
        }

        /**
         * 获取视频指定帧的Bitmap
         *
         * @param videoPath 视频路径
         * @param timeAtMs  指定的时间点，单位ms
         */
        private fun getFrameBitmap(videoPath: String, timeAtMs: Long): Bitmap? {
            var bitmap: Bitmap? = null
            // Tries MediaMetadataRetriever first. The editor path runs only when that returns
            // null, and its frame is scaled with the same MAX_SIZE bounds.
            bitmap = getVideoFrameAtTime(videoPath, timeAtMs.toInt())
            if (bitmap == null) {
                val bitmapWithEditor = getVideoFrameWithEditor(videoPath, timeAtMs)
                bitmap = BitmapUtils.scaleBitmap(bitmapWithEditor, MAX_SIZE.toFloat(), MAX_SIZE.toFloat(),
                        false, true)
            }
            return bitmap
        }

        /**
         * Description:获取视频指定帧的Bitmap
         *
         * @param videoPath 视频路径
         * @param timeAtMs  指定的时间点，单位ms
         */
        private fun getVideoFrameAtTime(videoPath: String, timeAtMs: Int): Bitmap? {
            var bitmap: Bitmap? = null

            // A blank or missing path returns null before any retriever is created.
            if (TextUtils.isEmpty(videoPath) || !File(videoPath).exists()) {
                Debug.d(TAG, "getBitmapFrameAtTimeFromVideo videoPath is null or file not exist!")
                return bitmap
            }

            // Holding LOCK means only one frame extraction through this helper runs at a time
            // across threads.
            synchronized(LOCK) {
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(videoPath)
                    // The time is converted from milliseconds to microseconds. OPTION_CLOSEST_SYNC
                    // returns the sync frame nearest that time, so the frame may come from
                    // slightly before or after the requested moment.
                    bitmap = BitmapUtils.scaleBitmap(retriever.getFrameAtTime(
                            timeAtMs.toLong() * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC), MAX_SIZE.toFloat(),
                            MAX_SIZE.toFloat(), false, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Releasing in finally frees the retriever even when setDataSource or frame
                    // extraction throws.
                    retriever.release()
                }
            }
            return bitmap
        }

        /**
         * imageView 设置 Bitmap
         * */
        fun setBitmapToImageView(imageView: ImageView, bitmapDrawable: BitmapDrawable?) {
            // A null drawable, a missing bitmap or a recycled bitmap leaves the ImageView
            // unchanged, since drawing a recycled bitmap throws.
            if (bitmapDrawable != null) {
                val bitmap: Bitmap? = bitmapDrawable.bitmap
                if (bitmap != null && !bitmap.isRecycled) {
                    imageView.setImageBitmap(bitmap)
                }
            }
        }
    }


}
