/*
 * Reuses BaseFrameAdapter with the texture item layout for frame materials.
 */
package com.renvozo.airvid.edit.adapter

import com.renvozo.airvid.R
import com.renvozo.airvid.entity.frame.FrameMaterialEntity

class TextureFrameAdapter(dataSource: ArrayList<FrameMaterialEntity>) : BaseFrameAdapter(dataSource, R.layout.item_edit_texture) {
}
