/*
 * Short view helpers: visibility, click listeners taking a lambda, a left drawable on a text view,
 * and a short vibration.
 */
package com.renvozo.airvid.kotlinx

import android.content.Context
import android.os.Vibrator
import android.view.View
import android.widget.TextView

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.onClick(block: (View) -> Unit) = setOnClickListener { block(it) }

/**
 * Same as onClick, with nothing added.
 */
fun View.onClick4(block: (View) -> Unit) = onClick(block)


fun TextView.addLeftDrawable(res: Int) = setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0)

/**
 * as? gives null when there is no vibrator service, and the vibration is then skipped.
 */
@Suppress("DEPRECATION")
fun View.vibe(duration: Long = 10L) {
    (context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.vibrate(duration)
}
