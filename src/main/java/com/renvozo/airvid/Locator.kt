/*
 * Works out the device's location, first from a country code resolved locally and then from an IP
 * lookup whose JSON reply LocatorCallback stores through LocationUtil. When a local country code
 * exists, the listener succeeds at once and the IP request only fills in the city and country
 * names. When no local code exists, the IP reply alone decides success or failure. isLocated is
 * shared with LocatorCallback.
 */
package com.renvozo.airvid

import android.content.Context
import android.text.TextUtils
import com.renvozo.airvid.entity.LocationEntity
import com.renvozo.airvid.net.ApiUrls
import com.renvozo.airvid.net.HttpHelper
import com.renvozo.airvid.utils.LanguageUtil
import com.renvozo.airvid.utils.LocationUtil
import com.renvozo.library.application.BaseApplication

object Locator {
    /**
     * Set true after either success or failure of the main lookup, so it means an attempt has
     * finished, not that a location is known.
     */
    var isLocated = false
    interface LocatorListener {
        fun onLocateSuccess()

        fun onLocateFailed()
    }

    fun locate(context: Context, ip: String = "", listener: Locator.LocatorListener? = null) {
        val countryCode = LocationUtil.resolveCountryCode(context)
        // No local code, so the IP request decides the outcome and reports to the listener.
        if (TextUtils.isEmpty(countryCode)) {
            locateByIp(ip, listener, false)
        } else {
            val info = LocationEntity()
            info.setCountryCode(countryCode)
            LocationUtil.setLocation(info)
            isLocated = true
            listener?.onLocateSuccess()

            // country is already known, the IP lookup only fills in the city
            locateByIp(ip, listener, true)
        }
    }

    private fun locateByIp(ip: String = "", listener: Locator.LocatorListener? = null, justUpdateCity: Boolean) {
        val params = HashMap<String, String>(4)
        val curLocale = LanguageUtil.getLanguage(BaseApplication.getApplication(), true)
        // Any locale containing "zh" asks for Chinese names, for example "zh_TW" sends "CN"; all
        // others send "EN".
        params.put("lang", if (curLocale.contains("zh")) "CN" else "EN")
        params.put("ip", ip)

        val httpHelper = HttpHelper()
        httpHelper.url = ApiUrls.ipUrl
        httpHelper.method = HttpHelper.Method.GET
        httpHelper.params = params
        httpHelper.callback = LocatorCallback(params, justUpdateCity, listener)
        httpHelper.requestAsync("LocationByIpTask")
    }
}
