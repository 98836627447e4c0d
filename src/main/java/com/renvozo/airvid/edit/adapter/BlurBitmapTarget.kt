/*
 * Blurs each bitmap that Glide delivers with RenderScriptBlur at the given radius and shows the
 * blurred copy in the wrapped ImageView.
 */
package com.renvozo.airvid.edit.adapter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.renvozo.airvid.utils.RenderScriptBlur

class BlurBitmapTarget(private val radius: Int, private val view: ImageView) : SimpleTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {

        resource.run {
            RenderScriptBlur(view.context).blur(this, radius.toFloat(), false).apply {
                view.setImageBitmap(this)
            }
        }
    }

    /**
     * Nothing is reset when Glide clears the load, so the last blurred bitmap stays shown.
     */
    override fun onLoadCleared(placeholder: Drawable?) {}

}
