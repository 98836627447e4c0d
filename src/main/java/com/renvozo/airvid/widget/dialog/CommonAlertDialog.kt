/*
 * The Builder records a title, message, cancel flags and up to three buttons as resource ids and
 * listeners; create inflates a fixed layout, fills or hides each part and wires the buttons. Each
 * create call makes a new dialog from the current settings.
 */
package com.renvozo.airvid.widget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.Window
import android.widget.TextView
import com.renvozo.airvid.R

/**
 * The app's question dialog: a title, a message and up to three buttons. A button runs its
 * listener and closes the dialog.
 */
class CommonAlertDialog private constructor(context: Context) : Dialog(context, R.style.Theme_ProtocolDialog) {

    class Builder(private val context: Context) {
        private var title: Int = 0
        private var message: Int = 0
        private var cancelable = true
        private var canceledOnTouchOutside = true
        /**
         * A colour resource id; 0 leaves the positive button's background as the layout draws it.
         */
        private var positiveColor: Int = 0
        /**
         * Slot 0 is negative, 1 neutral and 2 positive, matching the ids and which arrays in
         * create; setting a slot again replaces its text and listener.
         */
        private val buttons = arrayOfNulls<Pair<Int, DialogInterface.OnClickListener?>>(3)

        fun setTitle(resId: Int) = apply { title = resId }
        fun setMessage(resId: Int) = apply { message = resId }
        fun setCancelable(flag: Boolean) = apply { cancelable = flag }
        fun setCanceledOnTouchOutside(flag: Boolean) = apply { canceledOnTouchOutside = flag }
        fun setNegativeButton(textId: Int, listener: DialogInterface.OnClickListener?) = apply { buttons[0] = textId to listener }
        fun setNeutralButton(textId: Int, listener: DialogInterface.OnClickListener?) = apply { buttons[1] = textId to listener }
        fun setPositiveButton(textId: Int, listener: DialogInterface.OnClickListener?) = apply { buttons[2] = textId to listener }
        /** The highlighted button is the positive one. */
        fun setHighlightButton(textId: Int, listener: DialogInterface.OnClickListener?) = setPositiveButton(textId, listener)
        fun setPositiveButtonColor(colorId: Int) = apply { positiveColor = colorId }

        fun build() = create()

        fun create(): CommonAlertDialog = CommonAlertDialog(context).apply {
            // The no-title feature has to be requested before setContentView, because the window
            // refuses feature requests once content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.dialog_common_alert)
            setCancelable(cancelable)
            setCanceledOnTouchOutside(canceledOnTouchOutside)
            // A title or message id of 0 hides its view instead of setting text.
            findViewById<TextView>(R.id.tv_alert_title).apply { if (title != 0) setText(title) else visibility = View.GONE }
            findViewById<TextView>(R.id.tv_alert_message).apply { if (message != 0) setText(message) else visibility = View.GONE }
            // mutate gives this background its own drawable state, so the tint does not reach
            // other views sharing that drawable.
            if (positiveColor != 0) findViewById<View>(R.id.tv_alert_positive).background.mutate().setTint(context.resources.getColor(positiveColor))
            val ids = intArrayOf(R.id.tv_alert_negative, R.id.tv_alert_neutral, R.id.tv_alert_positive)
            val which = intArrayOf(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE)
            for (i in ids.indices) {
                val view = findViewById<TextView>(ids[i])
                val button = buttons[i]
                // A slot never set hides its button, so a dialog given only a positive button
                // shows only that one.
                if (button == null) {
                    view.visibility = View.GONE
                    continue
                }
                view.setText(button.first)
                // The listener, if any, runs first with the dialog and the matching BUTTON_
                // constant, then the dialog closes; a null listener still closes it.
                view.setOnClickListener {
                    button.second?.onClick(this, which[i])
                    dismiss()
                }
            }
        }
    }
}
