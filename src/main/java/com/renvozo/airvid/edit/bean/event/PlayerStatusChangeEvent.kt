package com.renvozo.airvid.edit.bean.event

import com.renvozo.airvid.edit.bean.PlayerStatus

/**
 * 播放器播放状态变化
 *
 */
data class PlayerStatusChangeEvent(val status: PlayerStatus)
