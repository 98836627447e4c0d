/*
 * Pairs a subtitle id with a selection flag; the optional entity stays null unless set.
 */
package com.renvozo.airvid.edit.bean.event

import com.renvozo.airvid.edit.bean.subtitle.SubtitleEntity

data class TextSelectChangeEvent(
    val subtitleId: String,
    val isSelected: Boolean,
    var subtitleEntity: SubtitleEntity? = null
)
