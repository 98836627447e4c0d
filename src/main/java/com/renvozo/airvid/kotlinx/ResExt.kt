/*
 * Resource and size helpers: colors read through the application context, and whole-dp values
 * turned into floats for the dp conversions in TextExt.
 */
package com.renvozo.airvid.kotlinx

import android.support.v4.content.ContextCompat
import com.renvozo.airvid.AirVidApplication
import com.renvozo.airvid.utils.LocationUtil

fun getAppColor(res: Int): Int = ContextCompat.getColor(AirVidApplication.instance, res)

fun dpToPx(dp: Int): Float = dpToPx(dp.toFloat())

fun intDp(dp: Int): Int = dp(dp.toFloat())

/** Outside mainland China (by LocationUtil's country code). */
val isNotChina: Boolean
    get() = !LocationUtil.isMainlandChina()
