/*
 * Builds a bottom-anchored, non-cancelable dialog that asks the user to accept the service
 * agreement and privacy policy. Builder.create inflates the layout and turns annotated string
 * resources into coloured, bold, tappable spans for both the main and the follow-up text. It then
 * wires three buttons: disagree switches the main text and its buttons to gone and the follow-up
 * text and next button to visible, and next reverses that, so the user can go back and forth until
 * agreeing. Link taps and the agree tap go to the OnAgreeListener held by the Builder, which is
 * cleared after the first agree.
 */
package com.renvozo.airvid.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Annotation
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renvozo.airvid.AirVidApplication
import com.renvozo.airvid.R
import com.renvozo.airvid.kotlinx.getAppColor
import com.renvozo.airvid.kotlinx.gone
import com.renvozo.airvid.kotlinx.onClick4
import com.renvozo.airvid.kotlinx.visible
import com.renvozo.library.util.device.DensityUtil

/**
 * 协议提示用户弹窗
 *
 */
class ProtocolDialog : Dialog, View.OnClickListener {

    companion object {
        /**
         * Even a zero delay makes postDelayed queue the agree work on the main looper, so it runs
         * after the current click dispatch returns.
         */
        private const val AGREE_DELAY = 0L
    }

    private var onAgreeListener: OnAgreeListener? = null
    private var isAgree: Boolean = false
    private var view: View? = null
    
    constructor(context: Context, themeResId: Int) : super(context, themeResId)
    
    constructor(context: Context)
            : super(context)

    /**
     * Stores the listener on the dialog itself; the callbacks wired in Builder.create read the
     * Builder's own listener field.
     */
    fun setOnAgreeListener(listener: OnAgreeListener?) {
        onAgreeListener = listener
    }

    /**
     * Keeps a reference to the content view passed in, after the superclass has installed it.
     */
    override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        this.view = view
    }
    
    override fun onClick(view: View?) {
    }
    
    /**
     * Collects the listener and assembles a fully wired dialog in create().
     */
    class Builder(private val context: Context) {

        private var onAgreeListener: OnAgreeListener? = null

        fun setOnAgreeListener(listener: OnAgreeListener): Builder {
            this.onAgreeListener = listener
            return this
        }

        fun create(): ProtocolDialog {
            val dialog = ProtocolDialog(context, R.style.Theme_ProtocolDialog)
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.dialog_protocol, null)
            view.findViewById<TextView>(R.id.vAgreeBtn).onClick4 {
                // Each tap posts its own runnable, so quick repeated taps can queue several; only
                // the first reaches onAgree, because it clears the listener.
                Handler(Looper.getMainLooper()).postDelayed({
                    dialog.dismiss()
                    onAgreeListener?.onAgree()
                    // Clearing the listener also stops the service and policy spans, which read
                    // this field at tap time, from calling back after agreement.
                    onAgreeListener = null
                }, AGREE_DELAY)
            }
            view.findViewById<TextView>(R.id.vDisagreeBtn).onClick4 {
                view.findViewById<TextView>(R.id.vContentTextView).gone()
                view.findViewById<TextView>(R.id.vAgreeBtn).gone()
                view.findViewById<TextView>(R.id.vDisagreeBtn).gone()
                view.findViewById<TextView>(R.id.vNextContentTextView).visible()
                view.findViewById<TextView>(R.id.vNextBtn).visible()
            }
            view.findViewById<TextView>(R.id.vNextBtn).onClick4 {
                view.findViewById<TextView>(R.id.vNextContentTextView).gone()
                view.findViewById<TextView>(R.id.vNextBtn).gone()
                view.findViewById<TextView>(R.id.vContentTextView).visible()
                view.findViewById<TextView>(R.id.vAgreeBtn).visible()
                view.findViewById<TextView>(R.id.vDisagreeBtn).visible()
            }
            // Both texts are prepared up front, so switching between them later needs only
            // visibility changes.
            view.setMainContent()
            view.setMainContent(false)
            // With back-key cancel and outside-touch cancel both disabled, the only dismiss call
            // in this code is in the agree handler.
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setContentView(view, ViewGroup.LayoutParams(DensityUtil.getScreenWidth(), ViewGroup.LayoutParams.MATCH_PARENT))
            dialog.window?.setGravity(Gravity.BOTTOM)
            return dialog
        }

        /**
         * Styles the annotated main string (main = true) or follow-up string into its matching
         * TextView.
         */
        private fun View.setMainContent(main: Boolean = true) {
            // getText returns a plain String when the resource has no markup, so the cast requires
            // the string resource to contain styling such as annotation tags.
            val text = AirVidApplication.appContext.getText(if (main) R.string.friendly_reminder_content else R.string.friendly_reminder_next_content) as SpannedString
            val annotations = text.getSpans(0, text.length, Annotation::class.java)
            // A SpannedString cannot take new spans, so it is copied into a mutable
            // SpannableString that keeps the original annotation spans.
            val spannableString = SpannableString(text)
            for (annotation in annotations) {
                // Only annotations keyed "type" are styled. For example, an annotation with
                // type="service" becomes a clickable span plus a colour span and a bold span over
                // the same range. Any other value still gets the colour and bold styling but is
                // not clickable.
                if (annotation.key == "type") {
                    when (annotation.value) {
                        "service" -> {
                            spannableString.setSpan(object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    onAgreeListener?.onServiceClick()
                                }

                                override fun updateDrawState(ds: TextPaint) {
                                    super.updateDrawState(ds)
                                    // Removes the default link underline while keeping the rest of
                                    // the default link drawing.
                                    ds.isUnderlineText = false
                                }
                            }, text.getSpanStart(annotation), text.getSpanEnd(annotation), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        "policy" -> {
                            spannableString.setSpan(object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    onAgreeListener?.onPolicyClick()
                                }

                                override fun updateDrawState(ds: TextPaint) {
                                    super.updateDrawState(ds)
                                    ds.isUnderlineText = false
                                }
                            }, text.getSpanStart(annotation), text.getSpanEnd(annotation), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }
                    spannableString.setSpan(ForegroundColorSpan(getAppColor(R.color.color_7171F0)), text.getSpanStart(annotation), text.getSpanEnd(annotation), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannableString.setSpan(StyleSpan(android.graphics.Typeface.BOLD), text.getSpanStart(annotation), text.getSpanEnd(annotation), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }

            if (main) {
                findViewById<TextView>(R.id.vContentTextView).text = spannableString
                // Without LinkMovementMethod, the TextView would not deliver taps to the
                // ClickableSpan instances.
                findViewById<TextView>(R.id.vContentTextView).movementMethod = LinkMovementMethod.getInstance()
            } else {
                findViewById<TextView>(R.id.vNextContentTextView).text = spannableString
                findViewById<TextView>(R.id.vNextContentTextView).movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }

    /**
     * 同意监听器
     *
     */
    interface OnAgreeListener {
        /**
         * 同意
         */
        fun onAgree()
        /**
         * 服务协议
         */
        fun onServiceClick()
        /**
         * 隐私政策
         */
        fun onPolicyClick()
    }
}
