/*
 * Stores the device gid once GidManager broadcasts it. The receiver is registered on the local
 * broadcast manager in AirVidApplication. It checks the action, reads the JSON extra, parses it
 * into GidInfo, logs it and saves its id in ApplicationConfig.
 */
package com.renvozo.airvid

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.renvozo.airvid.utils.sp.ApplicationConfig
import com.renvozo.library.deviceid.gid.GidConstants
import com.renvozo.library.deviceid.gid.GidInfo
import com.renvozo.library.deviceid.util.JsonUtil
import com.renvozo.library.util.Debug.Debug

/**
 * GIDInfoBroadcastReceiver
 * Gid
 */

class GIDInfoBroadcastReceiver : BroadcastReceiver() {
    private val tag = "GIDInfo"

    override fun onReceive(context: Context, intent: Intent) {
        Debug.logInfo(tag, "GIDInfoBroadcastReceiver onReceive")
        // Turns any intent with another action into null, so the block below is skipped.
        intent.let {
            if (intent.action == GidConstants.INTENT_UPDATE_GID_INFO_SUCCESS) {
                it
            } else {
                null
            }
        }?.let {
            // The JSON is carried under the same constant as the action; a missing extra ends
            // onReceive.
            val gidInfoJson: String? = it.getStringExtra(GidConstants.INTENT_UPDATE_GID_INFO_SUCCESS) ?: return
            try {
                val gidInfo = JsonUtil.fromJson(gidInfoJson, GidInfo::class.java)
                // updateDiff is the gid's age in milliseconds, the current time minus updateAt.
                Debug.logInfo(tag, "GIDInfo id = " + gidInfo.id + ", status = " + gidInfo.status + ","
                        + " updateDiff = " + (System.currentTimeMillis() - gidInfo.updateAt))
                ApplicationConfig.setOverseaGid(gidInfo.id)
            } catch (e: Throwable) {
                Debug.logException(e)
            }
        }
    }
}
