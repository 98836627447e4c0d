package com.renvozo.airvid.kotlinx

import android.content.res.Resources
import android.support.v4.content.ContextCompat
import com.renvozo.airvid.AirVidApplication
import com.renvozo.airvid.utils.LocationUtil

fun getAppColor(res: Int): Int = ContextCompat.getColor(AirVidApplication.instance, res)

fun dpToPx(dp: Int): Float = dp * Resources.getSystem().displayMetrics.density

fun intDp(dp: Int): Int = (dpToPx(dp) + 0.5f).toInt()

/** Outside mainland China (by LocationUtil's country code). */
val isNotChina: Boolean
    get() = !LocationUtil.isMainlandChina()
