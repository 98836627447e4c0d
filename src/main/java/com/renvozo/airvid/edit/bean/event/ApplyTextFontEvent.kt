/*
 * Event carrying a chosen font material entity, with toString overridden to use its own label.
 */
package com.renvozo.airvid.edit.bean.event

import com.renvozo.airvid.entity.text.font.FontMaterialEntity

/**
 *
 * 应用由选择器选择的字体
 */
data class ApplyTextFontEvent(
    val fontEntity: FontMaterialEntity
) {
    override fun toString(): String {
        return "ApplyTextFontEven(fontEntity=$fontEntity)"
    }
}
