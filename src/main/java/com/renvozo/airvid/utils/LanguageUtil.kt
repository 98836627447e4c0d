package com.renvozo.airvid.utils

import android.content.Context

/**
 * 语言工具: the app's current language, e.g. "zh", or "zh-TW" when withCountry is set.
 */
object LanguageUtil {
    fun getLanguage(context: Context, withCountry: Boolean = false): String {
        val locale = context.resources.configuration.locale
        val language = locale.language
        return if (withCountry && !locale.country.isNullOrEmpty()) "$language-${locale.country}" else language
    }
}
