/*
 * Applies a chosen font to a content entity by storing the font file path and the material's id.
 */
package com.renvozo.airvid.edit

import com.renvozo.airvid.edit.bean.subtitle.ContentEntity
import com.renvozo.airvid.entity.text.font.FontMaterialEntity

internal class ApplyFontToContent(
    private val path: String,
    private val fontMaterial: FontMaterialEntity,
    private val activity: EditActivity
) : (ContentEntity) -> Unit {
    override fun invoke(content: ContentEntity) {
        content.fontPath = path
        // When contentConfig is null, only the path changes.
        content.contentConfig?.fontID = fontMaterial.mId
    }
}
