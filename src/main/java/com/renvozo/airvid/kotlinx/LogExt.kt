package com.renvozo.airvid.kotlinx

import android.util.Log

fun logError(tag: String, msg: String?) {
    Log.e(tag, msg ?: "")
}

fun logError(tag: String, t: Throwable) {
    Log.e(tag, t.message, t)
}

/** Logs [msg] with this string as the tag. */
fun String.print(msg: String?) {
    Log.d(this, msg ?: "")
}
