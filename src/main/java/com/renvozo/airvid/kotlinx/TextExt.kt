/*
 * View, keyboard, resource and logging helpers: show and hide wrappers that accept null and call
 * the View extensions in ViewExt, enable and visibility toggles, inflation, keyboard hiding, dp
 * conversion through DensityUtil, and a paused check on the player.
 */
package com.renvozo.airvid.kotlinx

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import com.renvozo.airvid.AirVidApplication
import com.renvozo.library.util.device.DensityUtil
import com.renvozo.mtmvcore.application.MTMVPlayer

/**
 * Nothing happens for a null view.
 */
fun gone(view: View?) = view?.gone()

fun visible(view: View?) = view?.visible()

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.isVisible() = visibility == View.VISIBLE

fun View.enabled() {
    isEnabled = true
}

fun View.disable() {
    isEnabled = false
}

/**
 * The view gets this group's layout params but is not attached, so the caller adds it, as
 * RecyclerView holders need.
 */
fun ViewGroup.inflateView(layoutRes: Int): View = LayoutInflater.from(context).inflate(layoutRes, this, false)

fun hideKeyboard(activity: Activity) {
    // When nothing has focus, the window's root view is used, so there is still a window token to
    // close the keyboard with.
    val view = activity.currentFocus ?: activity.window.decorView
    (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
}

fun dpToPx(dp: Float): Float = DensityUtil.dp2pxFloat(dp)

fun dp(dp: Float): Int = DensityUtil.dp2px(dp)

fun getAppDrawable(res: Int): Drawable? = ContextCompat.getDrawable(AirVidApplication.instance, res)

/**
 * Paused means only not playing, so a player that never started counts as paused.
 */
fun exIsPaused(player: MTMVPlayer) = !player.isPlaying

/** Logs [msg] under [tag], prefixed with this text. */
fun String.printWithTag(tag: String, msg: String) {
    // The message comes first: "saved".printWithTag("T", "file") logs "file saved".
    Log.d(tag, "$msg $this")
}
