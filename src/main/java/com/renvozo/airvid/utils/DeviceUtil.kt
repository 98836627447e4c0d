/*
 * Reads screen sizes and runtime facts from the platform through the application context. The size
 * helpers query the default display through the WindowManager service. getContentHeight and
 * getNotchHeight share two lazily filled caches, the screen height and the long-screen flag, so
 * once filled their values stay fixed for the life of the object. A screen counts as long when its
 * aspect ratio is above 22:12, and in that case the status bar height is treated as the notch. The
 * reflection-based helpers catch errors and fall back to 0 or false.
 */
package com.renvozo.airvid.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.WindowManager
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.device.DensityUtil
import com.renvozo.library.util.Debug.Debug

object DeviceUtil {
    private const val TAG = "VVDeviceUtil"
    /**
     * Null until isLongScreen first runs; after that the result is kept, so later display changes
     * are not picked up.
     */
    private var cachedIsLongScreen: Boolean? = null
    /**
     * Zero means not yet read; getContentHeight fills it once from DensityUtil.
     */
    private var cachedHeight:Int = 0

    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String? = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    /**
     * 获取当前手机屏幕真实尺寸
     * @return [宽, 高]
     */
    private fun getRealScreenSize(): IntArray {
        val point = Point()
        val wm = BaseApplication.getApplication().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getRealSize(point)
        // After the swap below, width holds the longer side: a portrait point of 1080x2400 gives
        // width 2400 and height 1080, and [1080, 2400] is returned, shorter side first in either
        // orientation.
        var (width, height) = listOf(point.x, point.y)
        if (height > width) {
            width = point.y
            height = point.x
        }
        Debug.d(TAG, "Screen Real Size = $height * $width")
        return intArrayOf(height, width)
    }

    /**
     * 获取屏幕实际高度
     */
    @SuppressLint("ObsoleteSdkInt")
    fun getRealScreenHeight(): Int {
        val windowManager = BaseApplication.getApplication().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val metrics = DisplayMetrics()
        // getRealMetrics includes system decoration areas, while getMetrics, the only choice below
        // API 17, reports the app area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(metrics)
        } else {
            display.getMetrics(metrics)
        }
        return metrics.heightPixels
    }

    fun getScreenWidth(): Int {
        // Index 0 is the shorter side, so the result does not change between portrait and
        // landscape.
        return getRealScreenSize()[0]
    }

    fun getRawHeight():Int{
        return DensityUtil.getScreenWidth()
    }

    fun getContentHeight():Int{
        if (cachedHeight == 0) {
            cachedHeight = DensityUtil.getScreenHeight()
        }
        // Example: with a cached height of 2400 and a status bar of 80, a long screen gives 2320;
        // otherwise 2400 is returned unchanged.
        return if (isLongScreen()) cachedHeight - StatusBarUtil.getStatusBarHeight(BaseApplication.getApplication()) else cachedHeight
    }

    /**
     * 是否是常规比例之外的屏幕尺寸
     *
     * Q:比例是怎么算的？
     * A:长/短
     *
     * @return true 表示该屏是特殊比例屏幕
     */
    private fun isLongScreen(): Boolean {
        if (cachedIsLongScreen == null) {
            // Example: 2400/1080 ≈ 2.22 is above 22/12 ≈ 1.83, so true; 1920/1080 ≈ 1.78 gives
            // false. The float conversion keeps integer division from truncating the ratio.
            cachedIsLongScreen = DensityUtil.getScreenHeight() / DensityUtil.getScreenWidth().toFloat() > 22 / 12f
        }
        return cachedIsLongScreen!!
    }

    fun getNotchHeight():Int {
        // Uses the same cached flag as getContentHeight, so the height reported here matches what
        // that method subtracts.
        return if (isLongScreen()) StatusBarUtil.getStatusBarHeight(BaseApplication.getApplication()) else 0
    }

    fun getNavigationBarHeight(): Int {
        var navigationBarHeight = 0
        val windowManager = BaseApplication.getApplication().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val defaultDisplay = windowManager.defaultDisplay
        val metrics = DisplayMetrics()
        try {
            val c = Class.forName("android.view.Display")
            val method = c.getMethod("getRealMetrics", DisplayMetrics::class.java)
            method.invoke(defaultDisplay, metrics)
            val realHeight = metrics.heightPixels
            // Real height minus the display's reported app height; e.g. 2400 - 2270 = 130. If
            // reflection fails, 0 is returned.
            navigationBarHeight = realHeight - defaultDisplay.height

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return navigationBarHeight
    }

    fun is64BitRuntime():Boolean {
        try {
            val vmRuntimeClass = Class.forName("dalvik.system.VMRuntime")
            vmRuntimeClass.run {
                // getRuntime is static, so it is invoked with a null receiver; a null runtime ends
                // with false.
                val vmRuntime = getDeclaredMethod("getRuntime").invoke(null)?:return false
                // A null or non-Boolean result falls through to the false below.
                getDeclaredMethod("is64Bit").invoke(vmRuntime)?.let {
                    if (it is Boolean) {
                        return it
                    }
                }
            }
        } catch (th: Throwable) {
            // Catches Throwable rather than Exception, so linkage errors from the reflective
            // lookup are also swallowed here.
            Debug.w(th)
        }
        return false
    }
}
