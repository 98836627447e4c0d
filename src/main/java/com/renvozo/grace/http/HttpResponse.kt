package com.renvozo.grace.http

/** In-house grace HTTP response: code() = status code, bodyString() = body text. */
class HttpResponse(private val code: Int, private val body: String?) {
    fun code(): Int = code
    fun bodyString(): String = body ?: ""
}
