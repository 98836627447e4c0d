/*
 * Feeds frame material entities into BaseFrameAdapter with the item_edit_templates layout, adding
 * nothing else.
 */
package com.renvozo.airvid.edit.adapter

import com.renvozo.airvid.R
import com.renvozo.airvid.entity.frame.FrameMaterialEntity

class FrameMaterialAdapter(dataSource: ArrayList<FrameMaterialEntity>) : BaseFrameAdapter(dataSource, R.layout.item_edit_templates)
