/*
 * Reads whether the active network is Wi-Fi, afresh on every access of isWIFI. A missing
 * ConnectivityManager or no active network gives false.
 */
package com.renvozo.airvid.utils

import android.content.Context
import android.net.ConnectivityManager
import com.renvozo.library.application.BaseApplication

/**
 * 网络状态工具
 */
object NetworkUtils {
    val isWIFI: Boolean
        get() {
            val manager = BaseApplication.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            return manager?.activeNetworkInfo?.type == ConnectivityManager.TYPE_WIFI
        }
}
