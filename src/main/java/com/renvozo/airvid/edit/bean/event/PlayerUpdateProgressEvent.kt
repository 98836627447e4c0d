package com.renvozo.airvid.edit.bean.event

/**
 * 更新当前播放进度
 *
 * @param progress 毫秒
 *
 */
data class PlayerUpdateProgressEvent(var progress: Long, var duration: Long)
