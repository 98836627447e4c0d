/*
 * Every parameter of Message has a default, so absent JSON fields keep 0, an empty string or an
 * empty replies list.
 */
package com.renvozo.airvid.entity.feedback

/**
 * 发送反馈消息的返回数据，replies 为新的回复
 */
class TextMessageEntity(var data: Message? = null) {
    class Message(var id: Long = 0, var time: Long = 0, var content: String = "", var contentType: String = "",
                  var replies: List<ChatEntity> = ArrayList())
}
