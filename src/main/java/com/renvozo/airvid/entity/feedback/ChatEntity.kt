/*
 * The Transient annotation puts the JVM transient modifier on uri and sendError, which Gson skips,
 * so they hold only local sending state.
 */
package com.renvozo.airvid.entity.feedback

import android.net.Uri

/**
 * 反馈聊天消息；role 1 为客服/提示，2 为用户；time 单位秒
 */
class ChatEntity(var id: String, var contentType: String, var content: String, var role: Int, var time: Long,
                 @Transient var uri: Uri? = null) {
    @Transient
    var sendError = false
}
