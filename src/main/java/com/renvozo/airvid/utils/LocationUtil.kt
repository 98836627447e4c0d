/*
 * Resolves the user's country and location. setLocation caches a location in memory and stores it
 * as JSON in ApplicationConfig; getLocation tries the cache, then the stored JSON, then the system
 * locale's country, and getCountryCode and the region checks build on it. In debug mode a test
 * location from ApplicationConfig overrides the country code, while resolveCountryCode reads the
 * SIM country instead.
 */
package com.renvozo.airvid.utils

import android.content.Context
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.google.gson.Gson
import com.renvozo.airvid.entity.LocationEntity
import com.renvozo.airvid.utils.sp.ApplicationConfig
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.Debug.Debug
import java.util.Locale

/**
 * 定位操作类
 *
 */

object LocationUtil {
    /**
     * 国家的缩写为欧盟区域的字符串
     */
    private const val EU_COUNTRY_CODES: String = "AT,BE,BG,CY,HR,CZ,DK,EE,FI,FR,DE,GR,HU,IE,IT,LV,LT,LU,MT,NL,PL,PT,RO,SK,SI,ES,SE,GB"
    /**
     * Split on commas by isGreaterChina, so the uppercased input must equal one whole code.
     */
    private const val CHINA_REGION_CODES: String = "CN,HK,TW,MO"
    /**
     * 缓存下位置信息
     */
    private var cachedLocation: LocationEntity? = null


    /**
     * 是否为欧盟国家的检测结果缓存
     */
    private var cachedEuCheck: Boolean? = null
    /**
     * SIM卡的国家缩写
     */
    private var simCountryCode: String = ""

    /**
     * 从本地读取位置信息
     */
    private fun loadSavedLocation(): LocationEntity? {
        // Returns null both when nothing is stored and when the stored JSON fails to parse; the
        // parse error is only logged.
        var locationEntity: LocationEntity? = null
        val jsonStr = ApplicationConfig.getLocationEntity()
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                locationEntity = Gson().fromJson(jsonStr, LocationEntity::class.java)
            } catch (e: Exception) {
                Debug.printStackTrace(e)
            }

        }
        return locationEntity
    }

    /**
     * 判断是否存有保存的位置信息
     */
    val isHasSavedLocation: Boolean
        get() = !TextUtils.isEmpty(ApplicationConfig.getLocationEntity())

    /**
     * 是否欧盟的国家
     */
    fun isEuCountry(countryCode: String?): Boolean {
        // Null or empty codes return false without touching cachedEuCheck.
        if (TextUtils.isEmpty(countryCode)) {
            return false
        }

        val result = EU_COUNTRY_CODES.contains(countryCode!!.uppercase())
        cachedEuCheck = result
        return result
    }

    /**
     * 是否为CN、HK、TW、MO地区
     */
    fun isGreaterChina(countryCode: String? = getCountryCode()): Boolean {
        // The default argument calls getCountryCode, so omitting it applies the debug override and
        // the location fallback; for example, "hk" uppercases to HK and returns true.
        return if (countryCode != null) {
            CHINA_REGION_CODES.split(",").contains(countryCode.uppercase())
        } else {
            false
        }
    }

    /**
     * 是否是大陆的
     */
    fun isMainlandChina(countryCode: String? = getCountryCode()): Boolean {
        // Case-insensitive: "cn" and "CN" both match, while "HK" does not.
        return if (countryCode != null) {
            "CN" == countryCode.uppercase()
        } else {
            false
        }
    }

    /**
     * 根据上下文返回所在国家的缩写
     */
    fun resolveCountryCode(context: Context): String {
        // 调试模式下优先使用测试选择的地区
        if (AppVersion.isDebugMode()) {
            // A test location without a country code falls through to the SIM lookup.
            val testCountryCode = ApplicationConfig.getSelectLocationForTest()?.countryCode
            if (testCountryCode != null) {
                return testCountryCode
            }
        }
        if (TextUtils.isEmpty(simCountryCode)) {
            // A null manager leaves the code empty.
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?

            if (telephonyManager != null) {
                simCountryCode = telephonyManager.simCountryIso
            }
            if (TextUtils.isEmpty(simCountryCode)) {
                simCountryCode = ""
            }

        }
        // The SIM country is returned as reported, without the uppercasing that getCountryCode
        // applies.
        return simCountryCode
    }

    /**
     * 获取国家的缩写
     */
    fun getCountryCode(): String? {
        // 调试模式下优先使用测试选择的地区
        if (AppVersion.isDebugMode()) {
            val testCountryCode = ApplicationConfig.getSelectLocationForTest()?.countryCode
            if (testCountryCode != null) {
                return testCountryCode
            }
        }
        val location = getLocation()
        // Uppercased with the default locale; the result is null when the location or its country
        // code is null.
        return location?.countryCode?.uppercase(Locale.getDefault())
    }

    /**
     * 获取地点的位置信息
     */
    fun getLocation(): LocationEntity? {
        // The locale fallback is not cached, so each call builds a new entity with only the
        // country code set, until setLocation or a stored location fills cachedLocation.
        if (cachedLocation == null) {
            val loc = loadSavedLocation()
            if (loc == null) {
                // 读取系统配置
                val locationEntity = LocationEntity()
                locationEntity.countryCode = BaseApplication.getApplication().resources.configuration.locale.country
                return locationEntity
            } else {
                cachedLocation = loc
                return cachedLocation
            }
        } else {
            return cachedLocation
        }
    }

    /**
     * 获取城市名称
     */
    val cityName: String?
        get() {
            val location = getLocation()
            return location?.cityName
        }

    /**
     * 设置是哪个位置
     */
    fun setLocation(data: LocationEntity?) {
        // Null input is ignored, keeping the previous cache and stored JSON.
        if (data == null) {
            return
        }
        cachedLocation = data
        // Persisted so that loadSavedLocation can read it back after a restart.
        ApplicationConfig.setLocationEntity(Gson().toJson(data))
    }
}
