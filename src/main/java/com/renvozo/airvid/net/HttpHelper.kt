/*
 * Builds and sends HTTP requests described by mutable fields, which callers set before calling one
 * of the request methods. For GET, getHttpRequest turns params into a query string on url and
 * signs headers through RequestHeaders; both request variants then run it through the shared
 * HttpClient. requestSync reports its outcome through Callback with an ErrorCode, its typed
 * overload parses the body with Gson, and uploadSync sends a file with a fresh OkHttpClient.
 * requestAsync moves the callback form onto ThreadExecutor. createCommonParams supplies the
 * default parameter map.
 */
package com.renvozo.airvid.net

import android.text.TextUtils
import com.google.gson.Gson
import com.renvozo.airvid.utils.AppVersion
import com.renvozo.airvid.utils.LanguageUtil
import com.renvozo.airvid.utils.LocationUtil
import com.renvozo.airvid.utils.RequestHeaders
import com.renvozo.airvid.utils.sp.ApplicationConfig
import com.renvozo.airvid.utils.thread.AbsNamedRunnable
import com.renvozo.airvid.utils.thread.ThreadExecutor
import com.renvozo.grace.http.HttpClient
import com.renvozo.grace.http.HttpRequest
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.Debug.Debug
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

class HttpHelper() {

    var url: String? = null
    var method: Method? = null
    var callback: Callback? = null
    /**
     * Sent as a query string for GET and handed to HttpRequest as the fourth argument for POST.
     */
    var params: HashMap<String, String>? = null

    var filePath: String? = null
    /**
     * Content type for the uploadSync body, passed to MediaType.parse.
     */
    var mediaType: String = DEFAULT_MEDIA_TYPE

    /**
     * Only called after url and method are checked non-null, so the method!! dereferences hold.
     */
    private fun getHttpRequest(): HttpRequest {
        var httpRequest: HttpRequest
        if (method == Method.GET) {
            if (params != null && params!!.isNotEmpty()) {
                // Append non-empty params to the URL as a query string
                var gps = ""
                val it = params!!.iterator()
                while (it.hasNext()) {
                    val entry = it.next()
                    if (!TextUtils.isEmpty(entry.key) && !TextUtils.isEmpty(entry.value)) {
                        // The first kept entry gets "?", later ones "&"; for {a=1, b=""} the
                        // result is "?a=1" because entries with an empty key or value are dropped.
                        // Order follows HashMap iteration.
                        gps = if (TextUtils.isEmpty(gps)) "?" else "$gps&"
                        gps += "${entry.key}=${entry.value}"
                    }
                }
                // Writes the query into the url field itself, so the built request and later
                // logging see the extended URL.
                url += gps
            }
            httpRequest = HttpRequest(method!!.name, url, RequestHeaders.signHeaders())
        } else {
            httpRequest = HttpRequest(method!!.name, url, RequestHeaders.signHeaders(), params)
        }
        return httpRequest
    }

    /**
     * Every outcome is delivered through callback; if callback is null the result is simply
     * discarded. Only 200 counts as success here, so a 201 is reported as RESPONSE_NOT_OK.
     */
    fun requestSync(taskName: String) {
        if (url.isNullOrEmpty()|| method == null) {
            val code = ErrorCode.PARAMS_ERROR
            callback?.onError(code, code.message)
            return
        }

        Debug.d(TAG, "$taskName method = ${method!!.name} , URL = $url")
        try {
            val response = HttpClient.getInstance().execute(getHttpRequest())
            Debug.d(TAG, "$taskName 响应码 = ${response?.code() ?: -1}")
            if (response != null && response.code() == HTTP_OK) {
                val stringBody = response.bodyString()
                Debug.d(TAG, "$taskName result = $stringBody")
                if (TextUtils.isEmpty(stringBody)) {
                    callback?.onError(ErrorCode.RESPONSE_RESULT_EMPTY, ErrorCode.RESPONSE_RESULT_EMPTY.message)
                } else {
                    callback?.onSuccess(stringBody)
                }
            } else {
                // A null response is reported with code -1 in the message.
                callback?.onError(ErrorCode.RESPONSE_NOT_OK, "${ErrorCode.RESPONSE_NOT_OK.message} , 请求码 = ${response?.code() ?: -1}")
            }
        } catch (e: Exception) {
            Debug.e(TAG, e)
            // Any exception thrown during execution or body reading becomes EXCEPTION, with the
            // exception text as the message.
            callback?.onError(ErrorCode.EXCEPTION, e.toString())
        }
    }

    /**
     * Uploads the file at filePath as a PUT body. Returns false when url or filePath is missing,
     * on any status other than 200 or 201, and on any exception.
     */
    fun uploadSync(taskName: String): Boolean {
        if (url.isNullOrEmpty() || filePath.isNullOrEmpty()) {
            return false
        }
        Debug.d(TAG, "$taskName URL = $url")

        val request = Request.Builder().apply {
            url(url!!)
            put(RequestBody.create(MediaType.parse(mediaType), File(filePath)))
        }.build()

        // A new client is built on each call with 20-second connect, read and write timeouts, and
        // it follows plain and SSL redirects.
        val client = OkHttpClient.Builder().apply {
            connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
            readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
            writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)

            retryOnConnectionFailure(true)
            followRedirects(true)
            followSslRedirects(true)
        }.build()

        return try {
            // use closes the response after its status is read.
            client.newCall(request).execute().use { response ->
                Debug.d(TAG, "$taskName Response Code = ${response.code()}")
                if (response.code() == HTTP_OK || response.code() == HTTP_CREATED) {
                    true
                } else {
                    false
                }
            }
        } catch (e: Exception) {
            Debug.d(TAG, e)
            false
        }
    }

    /**
     * The callback runs on the thread that ThreadExecutor.executeSlow uses, not on the caller's
     * thread.
     */
    fun requestAsync(taskName: String) {
        ThreadExecutor.executeSlow(object : AbsNamedRunnable(taskName) {
            override fun execute() {
                requestSync(runnableName)
            }
        })
    }

    /**
     * Unlike the callback form, this accepts 200 or 201 and signals every failure the same way: by
     * returning null.
     */
    fun <T> requestSync(taskName: String, classOfT: Class<T>): T? {
        if (url.isNullOrEmpty()|| method == null) {
            return null
        }

        Debug.d(TAG, "$taskName method = ${method?.name} , URL = $url")
        return try {
            val response = HttpClient.getInstance().execute(getHttpRequest())
            if (response != null && (response.code() == HTTP_OK || response.code() == HTTP_CREATED)) {
                val stringBody = response.bodyString()
                Debug.d(TAG, "$taskName result = $stringBody")
                if (!TextUtils.isEmpty(stringBody)) {
                    // A body that Gson cannot parse throws, and the catch below turns that into
                    // null.
                    Gson().fromJson(stringBody, classOfT)
                } else {
                    null
                }
            } else {
                Debug.d(TAG, "$taskName NOT OK ! Response Code = ${response?.code()}, body =  ${response?.bodyString()}")
                null
            }
        } catch (e: Exception) {
            Debug.d(TAG, e)
            null
        }
    }

    interface Callback {
        fun onSuccess(result: String)
        fun onError(errorCode: ErrorCode, message: String)
    }

    enum class Method {
        GET, POST
    }

    enum class ErrorCode(val message: String) {
        PARAMS_ERROR("参数错误"),
        RESPONSE_NOT_OK("请求失败"),
        RESPONSE_RESULT_EMPTY("响应结果为空"),
        EXCEPTION("请求异常")
    }

    companion object {
        private const val TAG = "HttpHelper"
        private const val HTTP_OK = 200
        private const val HTTP_CREATED = 201
        const val DEFAULT_MEDIA_TYPE = "image/jpeg"
        private const val CONNECT_TIMEOUT: Long = 20000
        private const val READ_TIMEOUT: Long = 20000
        private const val WRITE_TIMEOUT: Long = 20000

        /**
         * Adds update only when it is non-null. Adds phrase only in debug mode when the stored
         * value is non-empty.
         */
        fun createCommonParams(update:String? = null): HashMap<String, String> {
            val params = HashMap<String, String>()
            params.put("app_id", 124.toString())
            // When no country is known the value is "", and a GET request then drops it from the
            // query string.
            params.put("country_code", LocationUtil.getCountryCode() ?: "")
            params.put("version", AppVersion.getVersionName())
            if (AppVersion.isDebugMode() && ApplicationConfig.getPreEnvPwd().isNotEmpty()) {
                params.put("phrase", ApplicationConfig.getPreEnvPwd())
            }
            if (update != null) params.put("update", update)
            val gLang = LanguageUtil.getLanguage(BaseApplication.getApplication(), true)
            params.put("lang", gLang)
            return params
        }
    }
}
