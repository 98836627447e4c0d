/*
 * Builds the endpoint URLs by joining a base address with a fixed /v1 path. ipUrl always starts
 * from the production base. Every other URL starts from resolveDomain, which picks a test domain
 * in debug mode. Both routes end in server(), so a non-empty airvid.server property overrides the
 * base in every case. The path constants are private, so callers only ever see full URLs.
 */
package com.renvozo.airvid.net

import com.renvozo.airvid.utils.AppVersion
import com.renvozo.airvid.utils.sp.ApplicationConfig

/**
 * Every URL is resolved on each read. The system property airvid.server (e.g.
 * http://127.0.0.1:8080), when set, replaces the scheme and host of every URL.
 */
object ApiUrls {

    //production
    const val intlBaseUrl = "https://api-intl.example"
    // Apis
    val ipUrl get() = server(intlBaseUrl) + ipPath
    /**
     * Unlike ipUrl, these URLs go through resolveDomain, so a debug build sends them to the domain
     * stored in ApplicationConfig rather than to intlBaseUrl.
     */
    val advancedSwitchUrl get() = resolveDomain() + advancedSwitchPath
    val categoryMusicUrl get() = resolveDomain() + categoryMusicPath
    val materialMusicUrl get() = resolveDomain() + materialMusicPath
    val categoryBorderUrl get() = resolveDomain() + categoryBorderPath
    val materialBorderUrl get() = resolveDomain() + materialBorderPath
    val categoryFilterVUrl get() = resolveDomain() + categoryFilterVPath
    val materialFilterVUrl get() = resolveDomain() + materialFilterVPath
    val categoryTransitionUrl get() = resolveDomain() + categoryTransitionPath
    val materialTransitionUrl get() = resolveDomain() + materialTransitionPath
    val materialFontUrl get() = resolveDomain() + materialFontPath
    val categoryFontTemplateUrl get() = resolveDomain() + categoryFontTemplatePath
    val materialFontTemplateUrl get() = resolveDomain() + materialFontTemplatePath
    val categoryFontAnimationUrl get() = resolveDomain() + categoryFontAnimationPath
    val materialFontAnimationUrl get() = resolveDomain() + materialFontAnimationPath
    val chatUrl get() = resolveDomain() + chatPath
    val feedbackUrl get() = resolveDomain() + feedbackPath
    val storageUrl get() = resolveDomain() + storagePath

    //测试
    const val betaBaseUrl = "https://api-beta.example"

    /**
     * The debug check runs on every property read, so a change to the stored test domain applies
     * to the next URL built without a restart.
     */
    private fun resolveDomain(): String {
        return server(if (AppVersion.isDebugMode()) {
            ApplicationConfig.getDomainForTest()
        } else {
            intlBaseUrl
        })
    }

    private fun server(base: String) = System.getProperty("airvid.server")?.takeIf { it.isNotEmpty() } ?: base

    /**
     * Each path starts with a slash because it is appended directly to a base that has no trailing
     * slash.
     */
    private const val ipPath = "/v1/ip"
    private const val advancedSwitchPath = "/v1/advanced_switch"
    private const val categoryMusicPath = "/v1/category_music"
    private const val materialMusicPath = "/v1/material_music"
    private const val categoryBorderPath = "/v1/category_border"
    private const val materialBorderPath = "/v1/material_border"
    private const val categoryFilterVPath = "/v1/category_filter_v"
    private const val materialFilterVPath = "/v1/material_filter_v"
    private const val categoryTransitionPath = "/v1/category_transition"
    private const val materialTransitionPath = "/v1/material_transition"
    private const val materialFontPath = "/v1/material_font"
    private const val categoryFontTemplatePath = "/v1/category_font_template"
    private const val materialFontTemplatePath = "/v1/material_font_template"
    private const val categoryFontAnimationPath = "/v1/category_font_animation"
    private const val materialFontAnimationPath = "/v1/material_font_animation"
    private const val chatPath = "/v1/chat"
    private const val feedbackPath = "/v1/feedback"
    private const val storagePath = "/v1/storage"

    private const val pushTokenPath = "/v1/push_token"
    /**
     * Built the same way as the other resolveDomain URLs, so it also follows debug mode and the
     * airvid.server override.
     */
    val pushTokenUrl get() = resolveDomain() + pushTokenPath
}
