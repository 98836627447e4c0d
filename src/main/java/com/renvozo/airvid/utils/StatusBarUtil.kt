/*
 * Adjusts the status bar: it measures the bar's height, pads views below it, lets the layout draw
 * under it with a chosen colour, or switches an activity to fullscreen. The height is looked up
 * once and kept in a process-wide field.
 */
package com.renvozo.airvid.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.support.annotation.ColorInt
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.ui.display.DensityUtil

object StatusBarUtil {

    const val TAG = "StatusBarUtil"

    private var statusBarHeight = 0

    fun getStatusBarHeight(context: Context):Int{
        // Zero means not yet measured. The system dimen is read first, with 25 dp as the fallback
        // (75 px at density 3), so later calls skip resources.
        if (statusBarHeight == 0){
            val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0){
                statusBarHeight = context.resources.getDimensionPixelOffset(resourceId)
            }
            if (statusBarHeight == 0) {
                statusBarHeight = DensityUtil.dpToPx(25F)
            }
        }
        return statusBarHeight
    }

    /**
     * 对于状态栏的话，要进行一个高度的布局
     */
    fun applyStatusBarPadding(view: View?) {
        val context = BaseApplication.getApplication()
        val statusBarHeight = StatusBarUtil.getStatusBarHeight(context)
        // Adds to the existing top padding, so calling this twice on one view pads it twice.
        view?.setPadding(view.paddingLeft, view.paddingTop + statusBarHeight, view.paddingRight, view.paddingBottom)
    }


    /**
     * 透明状态栏。注意：布局一定要顶到屏幕顶部。
     */
    fun setTranslucentStatusBar(window: Window?,@ColorInt statusBarColor: Int) {
        if (window == null) return
        // Drawing system bar backgrounds without the translucent flag lets statusBarColor apply,
        // and the layout flags below let content extend under the bar.
        window!!.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        window!!.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window!!.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        var option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        var color = statusBarColor
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23; older versions instead get a
        // fixed bar colour, regardless of the argument.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (statusBarColor != 0 && (statusBarColor - 0xff808080.toInt()) > 0) {
                option = option or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        } else {
            color = 0xff808080.toInt()
        }
        window.decorView.systemUiVisibility = option
        window!!.statusBarColor = color
        val params = window.attributes
        // Clears FLAG_FULLSCREEN so the bar shows again, for example after setFullscreen.
        params.flags = params.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
        window.attributes = params
    }

    fun setFullscreen(activity: Activity) {
        activity.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        activity.window.statusBarColor = Color.TRANSPARENT
    }

}
