package com.renvozo.airvid.net

import com.renvozo.airvid.utils.AppVersion
import com.renvozo.airvid.utils.sp.ApplicationConfig

/**
 * Every URL except ipUrl is resolved once, when this object is first accessed. A test domain
 * changed later takes effect only in a new process.
 */
object ApiUrls {

    //production
    const val intlBaseUrl = "https://api-intl.example"
    // Apis
    val ipUrl = intlBaseUrl + ipPath
    val advancedSwitchUrl = resolveDomain() + advancedSwitchPath
    val categoryMusicUrl = resolveDomain() + categoryMusicPath
    val materialMusicUrl = resolveDomain() + materialMusicPath
    val categoryBorderUrl = resolveDomain() + categoryBorderPath
    val materialBorderUrl = resolveDomain() + materialBorderPath
    val categoryFilterVUrl = resolveDomain() + categoryFilterVPath
    val materialFilterVUrl = resolveDomain() + materialFilterVPath
    val categoryTransitionUrl = resolveDomain() + categoryTransitionPath
    val materialTransitionUrl = resolveDomain() + materialTransitionPath
    val materialFontUrl = resolveDomain() + materialFontPath
    val categoryFontTemplateUrl = resolveDomain() + categoryFontTemplatePath
    val materialFontTemplateUrl = resolveDomain() + materialFontTemplatePath
    val categoryFontAnimationUrl = resolveDomain() + categoryFontAnimationPath
    val materialFontAnimationUrl = resolveDomain() + materialFontAnimationPath
    val chatUrl = resolveDomain() + chatPath
    val feedbackUrl = resolveDomain() + feedbackPath
    val storageUrl = resolveDomain() + storagePath

    //测试
    const val betaBaseUrl = "https://api-beta.example"

    private fun resolveDomain(): String {
        return if (AppVersion.isDebugMode) {
            ApplicationConfig.getDomainForTest()
        } else {
            intlBaseUrl
        }
    }

    /**
     * These paths are const and inlined into the URLs above. As plain vals they would still be
     * null when those URLs are built, putting "null" into the string.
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

}
