/*
 * A non-cancelable promotional dialog shows one locale-specific image and a button that closes it.
 * The Builder inflates the layout and attaches the optional dismiss listener. It sends the
 * button's clicks to the dialog's onClick. It then sets the image's width and height ratios on its
 * RatioRelativeLayout params before loading it through Glide. dismiss catches and prints any
 * exception, so callers never see one from closing.
 */
package com.renvozo.airvid.widget.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.renvozo.airvid.R
import com.renvozo.airvid.utils.LocaleUtils
import com.renvozo.ratiorelativelayout.RatioRelativeLayout

class TimeForFreeDialog : Dialog, View.OnClickListener {
    constructor(context: Context, themeResId: Int) : super(context, themeResId)
    constructor(context: Context) : super(context)

    /**
     * A failure inside the framework's dismiss is printed and swallowed rather than thrown to the
     * caller.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Back presses and outside touches are disabled by the Builder, so this button is the dialog's
     * own way to close.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_time_limit -> dismiss()
        }
    }

    class Builder(
        context: Context, dismissListener: DialogInterface.OnDismissListener? = null
    ) {
        private val context = context
        private val onDismissListener = dismissListener

        @SuppressLint("InflateParams")
        fun build(): TimeForFreeDialog {
            val dialog = TimeForFreeDialog(context, R.style.Theme_ProtocolDialog)
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_time_for_free, null, false)
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setContentView(view)
            // The listener also fires when the button closes the dialog, since that goes through
            // the overridden dismiss.
            if (onDismissListener != null) {
                dialog.setOnDismissListener(onDismissListener)
            }
            val tf = view.findViewById<Button>(R.id.btn_time_limit)
            tf.setOnClickListener(dialog)
            val iv_tf_bg = view.findViewById<ImageView>(R.id.iv_tf_bg)
            // The cast throws ClassCastException unless the image's parent is a
            // RatioRelativeLayout.
            val params = iv_tf_bg.layoutParams as RatioRelativeLayout.LayoutParams
            // The Chinese and English artworks have different aspect ratios
            if (LocaleUtils.isChinese()) {
                // With 270:370 the Chinese image is about 1.37 times as tall as it is wide.
                params.widthRatio = 270f
                params.heightRatio = 370f
                // Glide's RoundedCorners takes its radius in pixels, here 50.
                Glide.with(context).load(context.resources.getDrawable(R.drawable.time_for_free_zh))
                        .apply(RequestOptions.bitmapTransform(RoundedCorners(50))).into(iv_tf_bg)
            } else {
                // With 270:412 the other image is about 1.53 times as tall as it is wide.
                params.widthRatio = 270f
                params.heightRatio = 412f
                Glide.with(context).load(context.resources.getDrawable(R.drawable.time_for_free_en))
                        .apply(RequestOptions.bitmapTransform(RoundedCorners(50))).into(iv_tf_bg)
            }
            return dialog
        }
    }
}
