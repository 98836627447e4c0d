package com.renvozo.airvid.edit.bean

/**
 * The chosen background music as kept in the edit config (Gson): material id, category, file, cut range and durations in ms.
 */
class SimpleMusicEntity {
    var id: String? = null
    var categoryId: String? = null
    var savePath: String? = null
    var cutStart = 0L
    var cutEnd = 0L
    var videoDurationMills = 0L
    var durationMills = 0L
    var position = 0
}
