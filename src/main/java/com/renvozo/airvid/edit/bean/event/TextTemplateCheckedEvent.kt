package com.renvozo.airvid.edit.bean.event

/**
 * <p> 字幕样式Item Checked
 * </p>
 */
data class TextTemplateCheckedEvent(val id: String? = null)
