package com.renvozo.airvid.edit.bean

/**
 * 文字动画：动作配置、背景音乐与配置目录
 */
class TextAnimEntity(val actionID: String, val actions: List<JsonConfig>, val musicPath: String?, val timeOffset: Long, val configDirPath: String)
