/*
 * Holds one image URL and a target ImageView that is set after construction; load() passes both to
 * Glide, or logs an error when no view was assigned.
 */
package com.renvozo.airvid.kotlinx

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.renvozo.airvid.AirVidApplication

class ImageLoader(private val url: String) {

    private val logTag = "ImgLoader"

    var imageView: ImageView? = null
    fun load() {
        // Copied to a local val so the null check smart-casts, since the mutable property itself
        // cannot be smart-cast.
        val imageView = imageView
        if (imageView != null) {
            imageView?.let {
                // Glide is bound to the application context, so the request is not tied to an
                // activity's lifecycle.
                Glide.with(AirVidApplication.instance).load(url).into(it)
            }
        } else {
            logError(logTag, "加载图片必须设置imageView对象")
        }
    }
}
