package com.renvozo.grace.http

/** In-house grace HTTP response: a() = status code, e() = body text. */
class HttpResponse(private val code: Int, private val body: String?) {
    fun a(): Int = code
    fun e(): String = body ?: ""
}
