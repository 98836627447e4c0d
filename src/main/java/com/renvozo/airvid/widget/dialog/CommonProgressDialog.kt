/*
 * The init block sets a window with no title, the layout and a transparent background; setText
 * shows or hides the text line, and reset hides it.
 */
package com.renvozo.airvid.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.TextView
import com.renvozo.airvid.R

/** Modal loading spinner with an optional progress text. */
open class CommonProgressDialog(context: Context) : Dialog(context) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_common_progress)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    /**
     * Declared after the init block, so this lookup runs after setContentView; moved above it, the
     * lookup would run before the layout is set.
     */
    private val mTextView = findViewById<TextView>(R.id.tv_progress_text)

    fun setText(text: CharSequence?) {
        mTextView?.text = text
        mTextView?.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun reset() {
        setText(null)
    }
}
