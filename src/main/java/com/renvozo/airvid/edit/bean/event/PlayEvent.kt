package com.renvozo.airvid.edit.bean.event

/**
 * 时间线播放事件
 *
 * @param play 是否还需要播放 true - 点击播放按钮 false - 点击暂停按钮
 * @param isHidePlayIcon true - 隐藏播放按钮 false - 显示播放按钮
 *
 */
data class PlayEvent(val play: Boolean, val isHidePlayIcon: Boolean)
