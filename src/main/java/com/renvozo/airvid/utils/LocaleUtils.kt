/*
 * True when the default locale's language is Chinese, whatever the region.
 */
package com.renvozo.airvid.utils

import java.util.Locale

object LocaleUtils {
    @JvmStatic
    fun isChinese() = Locale.getDefault().language == Locale.CHINESE.language
}
