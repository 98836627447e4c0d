/*
 * Handles the IP lookup reply by parsing it into a LocationEntity. In update-only mode it merges
 * the reply into the stored location silently. Otherwise it replaces the stored location and
 * reports the outcome to the listener.
 */
package com.renvozo.airvid

import com.google.gson.Gson
import com.renvozo.airvid.entity.LocationEntity
import com.renvozo.airvid.net.HttpHelper
import com.renvozo.airvid.utils.LocationUtil

class LocatorCallback(val map: HashMap<String, String>, val justUpdateCity: Boolean, val listener: Locator.LocatorListener?) : HttpHelper.Callback {

    override fun onSuccess(response:String) {
        val info = Gson().fromJson(response, LocationEntity::class.java)
        if (justUpdateCity) {
            var localInfo = LocationUtil.getLocation()
            if (localInfo == null) {
                LocationUtil.setLocation(info)
            } else {
                // Keeps the country code resolved locally and overwrites only the city and country
                // names from the IP reply.
                localInfo.setCityName(info.getCityName())
                localInfo.setCountryName(info.getCountryName())
                LocationUtil.setLocation(localInfo)
            }
        } else {
            Locator.isLocated = true
            LocationUtil.setLocation(info)
            listener?.onLocateSuccess()
        }
    }

    override fun onError(errorCode: HttpHelper.ErrorCode, errorMsg:String) {
        // In update-only mode the listener has already had its success call, so errors are
        // dropped.
        if (!justUpdateCity) {
            Locator.isLocated = true
            listener?.onLocateFailed()
        }
    }
}
