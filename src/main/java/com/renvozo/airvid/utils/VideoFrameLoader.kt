/*
 * Builds Glide requests that decode one frame of a video at a time given in milliseconds, either
 * returned as a builder for the caller to finish or loaded straight into an ImageView. Every path
 * goes through frameOptions, which sets the frame time in microseconds and puts the requested time
 * into the cache key so different frames of one video are cached separately. The Context-taking
 * methods swap a finishing or destroyed Activity for the application before calling Glide. The two
 * ImageView helpers treat paths with common image extensions as still images and add crop, corner
 * and effect transforms.
 */
package com.renvozo.airvid.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.app.Fragment
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.renvozo.airvid.widget.glide.transform.VideoFrameTransformation
import com.renvozo.library.application.BaseApplication

/**
 * 视频帧加载工具类
 *
 * 通过 Glide 加载视频指定时间点的帧图像。
 *
 * 主要功能：
 * - 支持 Bitmap、Drawable 两种请求
 * - 支持加载到ImageView
 * - Activity 已结束或已销毁时改用 Application 上下文
 *
 */
object VideoFrameLoader {

    /**
     * 加载视频指定帧的 Bitmap
     */
    @JvmStatic
    fun loadVideoFrameBitmap(
        context: Context?,
        url: String,
        timeMs: Long
    ): RequestBuilder<Bitmap> {
        // Glide refuses to start a load for a destroyed Activity, so a finishing or destroyed one
        // is replaced by the application, and the load is then no longer tied to that Activity's
        // lifecycle. A null context passes this check and fails at !! with a NullPointerException.
        var safeContext = context
        if (safeContext is Activity && (safeContext.isFinishing || safeContext.isDestroyed)) {
            safeContext = BaseApplication.getApplication()
        }
        return Glide.with(safeContext!!)
            .asBitmap()
            .load(url)
            .apply(frameOptions(timeMs))
    }

    /**
     * 加载视频指定帧的 Drawable
     */
    @JvmStatic
    fun loadVideoFrameDrawable(
        context: Context?,
        url: String,
        timeMs: Long
    ): RequestBuilder<*> {
        var safeContext = context
        if (safeContext is Activity && (safeContext.isFinishing || safeContext.isDestroyed)) {
            safeContext = BaseApplication.getApplication()
        }
        // Without asBitmap Glide decodes to its default Drawable type, hence the wildcard builder
        // type.
        return Glide.with(safeContext!!)
            .load(url)
            .apply(frameOptions(timeMs))
    }

    /**
     * 创建视频帧 Bitmap 请求构建器
     *
     * 根据视频时间点创建RequestBuilder，用于加载指定时间点的视频帧作为Bitmap。
     *
     * @param context Android上下文，用于创建Glide请求
     * @param url 视频地址
     * @param timeMs 视频时间点，单位为毫秒
     * @return Glide请求构建器，可继续配置后加载
     */
    @Deprecated(level = DeprecationLevel.WARNING, message = "Use createVideoFrameBitmapRequestBuilder() instead", replaceWith = ReplaceWith("createVideoFrameBitmapRequestBuilder()"))
    @JvmStatic
    fun createVideoFrameBitmapRequestBuilder2(
        context: Context?,
        url: String,
        timeMs: Long
    ): RequestBuilder<Bitmap> {
        // Only delegates, so the builder is identical to the one from loadVideoFrameBitmap.
        return loadVideoFrameBitmap(context, url, timeMs)
    }

    /**
     * 加载指定帧到ImageView
     */
    @JvmStatic
    fun loadFrameInto(
        context: Context?,
        url: String,
        timeMs: Long,
        placeholderRes: Int,
        imageView: ImageView
    ) {
        var safeContext = context
        if (safeContext is Activity && (safeContext.isFinishing || safeContext.isDestroyed)) {
            safeContext = BaseApplication.getApplication()
        }
        // The placeholder shows until the frame decodes; into starts the load at once.
        Glide.with(safeContext!!)
            .load(url)
            .apply(frameOptions(timeMs))
            .placeholder(placeholderRes)
            .into(imageView)
    }

    /**
     * 创建视频帧 Bitmap 请求构建器（Fragment版本）
     */
    @JvmStatic
    fun loadVideoFrameBitmapFromFragment(
        fragment: Fragment,
        uri: Uri,
        timeMs: Long
    ): RequestBuilder<Bitmap> {
        // The request follows the fragment's lifecycle, and this path has no destroyed-host
        // fallback.
        return Glide.with(fragment)
            .asBitmap()
            .load(uri)
            .apply(frameOptions(timeMs))
    }

    /**
     * 统一的帧请求配置工厂方法
     *
     * 指定要解码的帧时间，并以时间点作为缓存签名。
     */
    fun frameOptions(timeMs: Long): RequestOptions {
        // The cache signature uses the raw timeMs, so two times from the same url never share a
        // cached frame.
        val base = RequestOptions.frameOf(secondsToMillis(timeMs).toLong())
                .signature(ObjectKey(timeMs.toString()))
        return base
    }

    /**
     * 将毫秒乘以 1000 转换为微秒，非正数或超出 Int 范围时返回 0
     */
    private fun secondsToMillis(seconds: Long): Int {
        val maxMs = Int.MAX_VALUE.toLong()
        // Example: 1500 gives 1,500,000 µs; zero, negatives and anything above 2,147,483 (about
        // 35.8 minutes) fall to 0, which asks for the frame at time 0.
        val ms = if (seconds > 0 && seconds * 1000 <= maxMs) seconds.toInt() else 0
        return ms * 1000
    }

    // ===== 加载视频帧到ImageView的方法 =====

    /**
     * 加载视频帧到ImageView
     *
     * 图片文件（按扩展名判断）不取时间点，直接加载。
     *
     * @param context Android上下文，用于创建Glide请求
     * @param videoPath 视频或图片文件路径
     * @param timeMs 视频时间点，单位为毫秒
     * @param imageView 目标ImageView，用于显示提取的视频帧
     * @param targetWidth 目标宽度，单位为像素
     * @param targetHeight 目标高度，单位为像素
     * @param parameterType 传给 RoundedCorners 的圆角半径，默认 1
     */
    fun loadVideoFrameInto(
            context: Context,
            videoPath: String,
            timeMs: Long,
            imageView: ImageView,
            targetWidth: Int,
            targetHeight: Int,
            parameterType: Int = 1
    ) {
        // 判断是否为图片文件（通过文件扩展名）
        val isImageFile = videoPath.endsWith(".jpg") || videoPath.endsWith(".bmp") || videoPath.endsWith(".png") ||
                          videoPath.endsWith(".JPG") || videoPath.endsWith(".PNG") || videoPath.endsWith(".jpeg")

        // The extension check is case-sensitive and covers only the listed spellings, so a path
        // ending ".Jpeg" or ".BMP" takes the video branch.
        if (!isImageFile) {
            // Transforms run in order: crop to the override size of targetWidth by targetHeight,
            // then round the corners with parameterType as the radius.
            loadVideoFrameDrawable(context, videoPath, timeMs)
                .transform(MultiTransformation(CenterCrop(), RoundedCorners(parameterType)))
                .override(targetWidth, targetHeight)
                .priority(Priority.IMMEDIATE)
                .into(imageView)
        } else {
            // Still images are requested at time 0 and get the same crop and corner transforms.
            loadVideoFrameDrawable(context, videoPath, 0L)
                .transform(MultiTransformation(CenterCrop(), RoundedCorners(parameterType)))
                .priority(Priority.IMMEDIATE)
                .override(targetWidth, targetHeight)
                .into(imageView)
        }
    }

    /**
     * 加载视频帧到ImageView，并附加 VideoFrameTransformation 效果
     *
     * 图片文件（按扩展名判断）不取时间点，直接加载。
     *
     * @param context Android上下文，用于创建Glide请求
     * @param videoPath 视频或图片文件路径
     * @param timeMs 视频时间点，单位为毫秒
     * @param imageView 目标ImageView，用于显示提取的视频帧
     * @param targetWidth 目标宽度，单位为像素
     * @param targetHeight 目标高度，单位为像素
     * @param parameterType 传给 RoundedCorners 的圆角半径，默认 1（仅用于视频）
     */
    fun loadVideoFrameWithEffectInto(
            context: Context,
            videoPath: String,
            timeMs: Long,
            imageView: ImageView,
            targetWidth: Int,
            targetHeight: Int,
            parameterType: Int = 1,
            edagrain: Float,
            effectType: Int
    ) {
        val isImageFile = videoPath.endsWith(".jpg") || videoPath.endsWith(".bmp") || videoPath.endsWith(".png") ||
                videoPath.endsWith(".JPG") || videoPath.endsWith(".PNG") || videoPath.endsWith(".jpeg")

        if (!isImageFile) {
            // Same as the video branch of loadVideoFrameInto, with VideoFrameTransformation
            // applied last using edagrain and effectType.
            loadVideoFrameDrawable(context, videoPath, timeMs)
                .transform(MultiTransformation(CenterCrop(), RoundedCorners(parameterType), VideoFrameTransformation(edagrain, effectType)))
                .override(targetWidth, targetHeight)
                .priority(Priority.IMMEDIATE)
                .into(imageView)
        } else {
            // For image files only VideoFrameTransformation is applied, so there is no centre crop
            // or corner rounding and parameterType has no effect.
            loadVideoFrameDrawable(context, videoPath, 0L)
                .transform(VideoFrameTransformation(edagrain, effectType))
                .priority(Priority.IMMEDIATE)
                .override(targetWidth, targetHeight)
                .into(imageView)
        }
    }
}
