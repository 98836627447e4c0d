package com.renvozo.grace.http

import okhttp3.FormBody
import okhttp3.Request

/** In-house grace HTTP request: method, url, headers and (POST) form params. */
class HttpRequest(val method: String, val url: String?, val headers: Map<String, String>, val params: Map<String, String>? = null) {

    fun toRequest(): Request {
        // A null url makes this throw.
        val builder = Request.Builder().url(url!!)
        for ((k, v) in headers) builder.addHeader(k, v)
        // Any method other than GET gets a form body, even when params is null.
        if (method == "GET") return builder.get().build()
        val body = FormBody.Builder()
        params?.forEach { (k, v) -> body.add(k, v) }
        return builder.method(method, body.build()).build()
    }
}
