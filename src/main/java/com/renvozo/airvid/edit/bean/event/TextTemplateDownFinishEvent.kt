package com.renvozo.airvid.edit.bean.event

/**
 * <p> 标题下载完成
 * </p>
 */
data class TextTemplateDownFinishEvent(var templateId: String)
