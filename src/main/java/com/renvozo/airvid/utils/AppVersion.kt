/*
 * Reads the app's version code and name from the package info returned by AppInfoUtil, falling
 * back to 0 and an empty string when none is available, and reports debug mode as always off.
 */
package com.renvozo.airvid.utils

import android.content.pm.PackageInfo
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.common.app.AppInfoUtil
import com.renvozo.airvid.utils.DeviceUtil
import com.renvozo.library.util.Debug.Debug
import kotlin.jvm.JvmStatic

object AppVersion {

    const val MAGIC_NUMBER: Int = 124

    @JvmStatic
    fun isDebugMode(): Boolean {
        return false
    }

    fun getVersionCode(): Int {
        val pInfo: PackageInfo? = AppInfoUtil.getPackageInfo()
        return pInfo?.versionCode ?: 0
    }

    fun getVersionName(): String {
        val pInfo: PackageInfo? = AppInfoUtil.getPackageInfo()
        return pInfo?.versionName ?: ""
    }

    /**
     * Any exception thrown by DeviceUtil is logged and turned into a null result.
     */
    fun getDeviceId(): String? {
        var deviceId: String?
        try {
            deviceId = DeviceUtil.getDeviceId(BaseApplication.getApplication())
        } catch (e: Exception) {
            Debug.logException(e)
            deviceId = null
        }
        return deviceId
    }

}
