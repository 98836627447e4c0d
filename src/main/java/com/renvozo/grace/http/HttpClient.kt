/*
 * Runs each HttpRequest synchronously on the caller's thread through one OkHttp client, which is
 * created on the first getInstance() call and then shared, and returns the status code and body
 * text as an HttpResponse.
 */
package com.renvozo.grace.http

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/** In-house grace HTTP client: getInstance() = shared client, execute(request) runs a request. */
class HttpClient private constructor() {
    /**
     * Connecting, reading and writing each give up after 15 seconds.
     */
    private val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build()

    fun execute(request: HttpRequest): HttpResponse =
            client.newCall(request.toRequest()).execute().use { HttpResponse(it.code(), it.body()?.string()) }

    companion object {
        private val client by lazy { HttpClient() }

        @JvmStatic
        fun getInstance(): HttpClient = client
    }
}
