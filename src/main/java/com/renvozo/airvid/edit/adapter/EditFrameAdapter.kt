/*
 * Frame list adapter that gives BaseFrameAdapter its data and the item_edit_frame layout.
 */
package com.renvozo.airvid.edit.adapter

import com.renvozo.airvid.R
import com.renvozo.airvid.entity.frame.FrameMaterialEntity

class EditFrameAdapter(dataSource: ArrayList<FrameMaterialEntity>) : BaseFrameAdapter(dataSource, R.layout.item_edit_frame) {
}
