/*
 * Holds the string keys used for request parameters, grouped into client identity and locale, push
 * registration, list paging, and content and upload fields, so every request spells each key the
 * same way.
 */
package com.renvozo.airvid.net

object ParamKeys {

    const val appId = "app_id"
    const val countryCode = "country_code"
    const val version = "version"
    const val update = "update"
    const val lang = "lang"

    const val ip = "ip"
    const val key = "key"

    const val phrase = "phrase"

    //push
    const val pushToken = "push_token"
    const val pushChannel = "push_channel"

    //list paging
    const val lastId = "last_id"
    const val limit = "limit"

    const val contentType = "content_type"
    const val content = "content"
    const val isTest = "is_test"
    const val contact = "contact"

    const val size = "size"
    const val mimeType = "mime_type"

}
