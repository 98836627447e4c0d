package com.renvozo.airvid.edit.bean.event

/**
 * 空消息
 *
 */
class EmptyEvent
