/*
 * Builds one shared map of HTTP request headers describing the app version, OS, language, country,
 * device model, channel, time zone and screen size, filled once when the object is first used.
 * signHeaders then writes an HMAC-SHA1 authorization value into that same map on each call and
 * hands the map back, so all callers share and see one mutable instance. Device model text is
 * filtered to printable ASCII before it is stored, and the time zone is reduced to whole GMT
 * hours.
 */
package com.renvozo.airvid.utils

import android.os.Build
import android.text.TextUtils
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.common.app.AppInfoUtil
import com.renvozo.library.common.device.DensityUtil
import com.renvozo.library.util.Debug.Debug
import com.renvozo.mtlab.hmacsha.HmacSHA1Sign
import com.renvozo.mtlab.hmacsha.NetTimeIntentService
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap

/**
 * HTTP请求头管理工具类
 * 用于统一管理应用网络请求中的通用请求头参数
 * 包含设备信息、系统信息和授权信息等
 * 以ConcurrentHashMap形式提供请求头
 */
object RequestHeaders {

    /**
     * 授权类型请求头
     */
    private const val AUTHORIZATION_TYPE_HEADER = "AuthorizationType"

    /**
     * 授权访问密钥
     * 用于生成授权签名
     */
    const val ACCESS_KEY = "YOUR_ACCESS_KEY"

    /**
     * 授权密钥
     * 用于生成授权签名
     */
    const val SECRET_KEY = "YOUR_SECRET_KEY"

    /**
     * 授权请求头
     */
    private const val AUTHORIZATION_HEADER = "Authorization"

    /**
     * 版本请求头
     * 标识应用版本号
     */
    private const val VERSION_HEADER = "Meitu-Version"

    /**
     * 操作系统类型请求头
     * 标识操作系统平台
     */
    private const val OS_TYPE_HEADER = "Meitu-Os-Type"

    /**
     * Android操作系统标识
     */
    private const val OS_ANDROID = "android"

    /**
     * 操作系统版本请求头
     * 标识操作系统版本号
     */
    private const val OS_VERSION_HEADER = "Meitu-Os-Version"

    /**
     * 语言请求头
     * 标识当前语言环境
     */
    private const val LANGUAGE_HEADER = "Meitu-Language"

    /**
     * 国家代码请求头
     * 标识用户所在国家代码
     */
    private const val COUNTRY_CODE_HEADER = "Meitu-Country-Code"

    /**
     * 设备型号请求头
     * 标识设备型号信息
     */
    private const val MODEL_HEADER = "Meitu-Model"

    /**
     * 渠道请求头
     * 标识应用分发渠道
     */
    private const val CHANNEL_HEADER = "Meitu-Channel"

    /**
     * 时区请求头
     * 标识设备时区信息
     */
    private const val TIMEZONE_HEADER = "Meitu-Timezone"

    /**
     * 内存请求头
     * 标识设备内存信息
     */
    private const val RAM_HEADER = "MEITU-RAM"

    /**
     * 屏幕高度请求头
     * 标识设备屏幕高度
     */
    private const val SCREEN_HEIGHT_HEADER = "MEITU-SCREEN-HEIGHT"

    /**
     * 屏幕宽度请求头
     * 标识设备屏幕宽度
     */
    private const val SCREEN_WIDTH_HEADER = "MEITU-SCREEN-WIDTH"

    /**
     * 启动时间请求头
     * 标识应用启动时间
     */
    private const val LAUNCH_TIME_HEADER = "MEITU-LAUNCH-TIME"

    /**
     * HTTP渠道请求头
     * 标识HTTP请求渠道
     */
    private const val CHANNEL_HTTP_HEADER = "HTTP_MEITU_CHANNEL"

    /**
     * 请求头集合
     * 存储所有需要添加到网络请求中的头信息
     */
    var headers: ConcurrentHashMap<String, String> = ConcurrentHashMap()

    /**
     * 初始化请求头信息
     * 在对象初始化时收集设备和系统信息并构建请求头
     */
    init {
        // Runs once, on first access to the object, so values such as language and screen size are
        // captured then and never refreshed.
        val application = BaseApplication.getApplication()
        headers[AUTHORIZATION_TYPE_HEADER] = "1"

        // 设置应用版本信息
        headers[VERSION_HEADER] = AppInfoUtil.getAppVersion().toString()

        // 设置操作系统类型为Android
        headers[OS_TYPE_HEADER] = OS_ANDROID

        // 设置操作系统版本
        headers[OS_VERSION_HEADER] = Build.VERSION.RELEASE

        // 设置当前语言环境
        headers[LANGUAGE_HEADER] = LanguageUtil.getLanguage(application)

        // 获取国家代码信息
        var countryCode: String? = LocationUtil.resolveCountryCode(application)
        // An empty or null result falls back to the saved location's code, but only when a
        // location has been saved.
        if (TextUtils.isEmpty(countryCode) && LocationUtil.isHasSavedLocation) {
            countryCode = LocationUtil.getCountryCode()
        }
        // If neither source yields a code, the country header is left out rather than sent empty.
        if (countryCode != null && !TextUtils.isEmpty(countryCode)) {
            headers[COUNTRY_CODE_HEADER] = countryCode
        }

        // 设置设备型号信息
        headers[MODEL_HEADER] = sanitizeHeaderValue(Build.MODEL)

        // 获取渠道并添加到请求头
        val deviceId = AppVersion.getDeviceId()
        // The same device id fills both channel headers; without one, neither is set.
        if (deviceId != null && !TextUtils.isEmpty(deviceId)){
            headers[CHANNEL_HEADER] = deviceId
            headers[CHANNEL_HTTP_HEADER] = deviceId
        }

        // 获取时区信息
        val tz = TimeZone.getDefault()
        // rawOffset excludes daylight saving, so the header does not change when daylight saving
        // starts or ends.
        headers[TIMEZONE_HEADER] = formatGmtOffset(tz.rawOffset)

        // 设置屏幕尺寸信息
        headers[SCREEN_HEIGHT_HEADER] = "" + DensityUtil.getScreenHeight(application)
        // Screen sizes are sent as plain decimal strings.
        headers[SCREEN_WIDTH_HEADER] = "" + DensityUtil.getScreenWidth(application)
    }

    /**
     * 获取签名后的请求头
     * 生成HMAC-SHA1签名并添加到授权请求头中
     *
     * @return 包含签名信息的请求头集合
     */
    fun signHeaders(): ConcurrentHashMap<String, String> {
        // The map returned is the shared instance itself; if signing throws, the error is only
        // logged and the map keeps whatever Authorization value it last held, or none.
        try {
            // 生成HMAC-SHA1签名
            val auth = HmacSHA1Sign.getSignResult(
                ACCESS_KEY, SECRET_KEY,
                NetTimeIntentService.NET_TIME
            )
            // 将签名添加到授权请求头
            headers[AUTHORIZATION_HEADER] = auth
        } catch (throwable: Throwable) {
            Debug.printStackTrace(throwable)
        }
        return headers
    }

    /**
     * 清理请求头值
     * 过滤掉不可打印字符和控制字符，结果为空时返回 "UNKOWN"
     *
     * @param in 输入字符串
     * @return 清理后的字符串
     */
    private fun sanitizeHeaderValue(`in`: String): String {
        val out = StringBuilder()
        for (i in 0 until `in`.length) {
            val c = `in`[i]
            // Keeps only printable ASCII, space through tilde; tabs, newlines and non-ASCII
            // characters are dropped, so "AB-1\n" becomes "AB-1".
            if (c > '\u001f' && c < '\u007f') {
                out.append(c)
            } else {
                out.append("")
            }
        }
        // A value made only of dropped characters, or an empty input, gets the fixed placeholder
        // so the header is never empty.
        if (out.length == 0) {
            out.append("UNKOWN")
        }
        return out.toString()
    }

    /**
     * 格式化 GMT 时区偏移量
     * 将毫秒偏移量转换为 GMT±小时 格式的字符串（不补零，舍去分钟）
     *
     * @param offsetMillis 时区偏移量（毫秒）
     * @return 格式化后的时区字符串，如 "GMT+8"、"GMT-5"
     */
    private fun formatGmtOffset(offsetMillis: Int): String {
        val capacity = 1 + 6 + 2
        val timeZone = StringBuilder(capacity)
        // Milliseconds become whole minutes: 28,800,000 gives 480, and -18,000,000 gives -300
        // before the sign is stripped below.
        var offset = offsetMillis / 1000 / 60
        val sign: Char = if (offset < 0) {
            offset = -offset
            '-'
        } else {
            '+'
        }

        // 构建 GMT±小时 格式的字符串
        timeZone.append("GMT").append(sign)
        // Integer division keeps whole hours only, so 480 minutes gives GMT+8, 330 minutes gives
        // GMT+5, and a zero offset gives GMT+0.
        timeZone.append("" + offset / 60)
        return timeZone.toString()
    }
}
