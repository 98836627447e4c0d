/*
 * Holds shared constants for text templates in the companion object of an interface, so callers
 * read them as TextConst.X without an instance: template and animation ids, region codes, category
 * prefixes, effect upper limits, font ids and AR template ids.
 */
package com.renvozo.airvid.entity.text

interface TextConst {

    companion object {
        //默认的文字模板id
        const val TEMPLATE_DEFAULT_ID: String = "TTA0001"
        //无文字动画时使用的id
        const val TEXT_ANIMATION_NULL_ID: String = "TMA000"
        //支持的地区
        const val SUPPORT_ALL = 0 //默认支持所有地区
        const val SUPPORT_CHINA = 1 //国内
        const val SUPPORT_FOREIGN = 2 //国外
        //文字模板 类别样式及categoryId
        const val TEMPLATE_STYLE_NORMAL = "Normal"
        /**
         * Each category id is a three-letter prefix; the default template id TTA0001 and every id
         * in AR_ID_LIST begin with TEMPLATE_CATEGORY_ID_A.
         */
        const val TEMPLATE_CATEGORY_ID_A = "TTA"
        const val TEMPLATE_CATEGORY_ID_B = "TTB"
        const val TEMPLATE_CATEGORY_ID_C = "TTC"
        const val TEMPLATE_CATEGORY_ID_D = "TTD"
        const val TEMPLATE_CATEGORY_ID_E = "TTE"
        const val TEMPLATE_STYLE_CITY = "CityName"
        /**
         * 可调整的“描边”特效的取值上限
         */
        const val TEXT_OUTLINE_MAX: Float = 20.0f
        /**
         * 设定可调整的“阴影”特效范围
         */
        const val TEXT_SHADOW_MAX: Float = 10.0F
        /**
         * 可设定的“背景”透明度的取值上限
         */
        const val TEXT_BACKGROUND_ALPHA_MAX: Int = 255
        /**
         * 字体id
         */
        const val FONT_TF007 = "TF007"
        const val FONT_TF008 = "TF008"
        const val FONT_TF011 = "TF011"
        //lua配置中字体的前缀
        const val LUA_CONFIG_FONT_PREFIX = "fontPath"
        //AR类型的文字模板id
        val AR_ID_LIST = listOf("TTA0004", "TTA0005", "TTA0009", "TTA0017")
        //AR的templateStyle
        const val TEMPLATE_STYLE_AR = "ARText"


    }
}
