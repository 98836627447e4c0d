package com.renvozo.airvid.edit.bean

/**
 * 选中的文字动画；isNone 表示“无动画”
 */
data class TextAnimConfig(val id: String, val jsonConfigs: List<JsonConfig>?, val audioPath: String?, val timeOffset: Long,
                          val configDirPath: String, val upZipPath: String?, val isNone: Boolean = false)
