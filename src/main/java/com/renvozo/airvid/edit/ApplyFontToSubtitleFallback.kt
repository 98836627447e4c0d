/*
 * Applies a chosen font to a subtitle by writing the font file path and the font material's id.
 */
package com.renvozo.airvid.edit

import com.renvozo.airvid.edit.bean.subtitle.SubtitleEntity
import com.renvozo.airvid.entity.text.font.FontMaterialEntity

internal class ApplyFontToSubtitleFallback(
    private val path: String,
    private val fontMaterial: FontMaterialEntity,
    private val activity: EditActivity
) : (SubtitleEntity) -> Unit {
    override fun invoke(subtitle: SubtitleEntity) {
        subtitle.fontPath = path
        // When templateConfig is null, only the path changes.
        subtitle.templateConfig?.fontID = fontMaterial.mId
    }
}
