/*
 * Two player states. Each constant holds one mutable position, shared by all code that uses that
 * constant.
 */
package com.renvozo.airvid.edit.bean

/**
 * 播放器状态，position 为状态变化时的播放位置
 */
enum class PlayerStatus {
    START, PAUSE;

    var position = 0L
}
