/*
 * Three edit modes. index and subtitleEntity live on each constant, so every user of that constant
 * shares them.
 */
package com.renvozo.airvid.edit.bean.subtitle

/**
 * 字幕编辑模式；index/subtitleEntity 为提交的字幕及其位置
 */
enum class SubtitleEditMode {
    NONE, ADD, UPDATE;

    var index = -1
    var subtitleEntity: SubtitleEntity? = null
}
