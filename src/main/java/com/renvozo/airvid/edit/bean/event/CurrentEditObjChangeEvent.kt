package com.renvozo.airvid.edit.bean.event

import com.renvozo.airvid.entity.text.template.TextTemplateEntity

/**
 * 代表当前编辑模板配置变化了
 *
 */
data class CurrentEditObjChangeEvent(
    val configEntity: TextTemplateEntity.ConfigEntity?
)
