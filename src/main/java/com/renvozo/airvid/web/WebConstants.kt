/*
 * Holds the intent extra key shared by web screens.
 */
package com.renvozo.airvid.web

object WebConstants {
    const val urlKey = "url"
}
