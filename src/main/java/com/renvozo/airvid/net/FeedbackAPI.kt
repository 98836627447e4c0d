/*
 * Runs feedback-chat network calls as suspend functions. Each call switches to Dispatchers.IO,
 * builds a fresh HttpHelper with a URL from ApiUrls, sets the method, and blocks there on
 * requestSync or uploadSync. It returns the parsed entity, or a Boolean for uploads. Apart from
 * TOKEN, no state is shared between calls, so they can run concurrently.
 */
package com.renvozo.airvid.net

import com.renvozo.airvid.entity.feedback.ChatDataEntity
import com.renvozo.airvid.entity.feedback.TextMessageEntity
import com.renvozo.airvid.entity.feedback.UploadUrlEntity
import com.renvozo.airvid.utils.AppVersion
import com.renvozo.library.client.Teemo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object FeedbackAPI {

    /**
     * Read once, when FeedbackAPI is first used; if Teemo.getGid() returns null at that moment,
     * TOKEN stays empty for the life of the process.
     */
    val TOKEN = Teemo.getGid() ?: ""

    /**
     * A lastChatID of -1 means no cursor, so last_id is left out. For example, getChatList(t, 57)
     * sends push_token=t, limit=20 and last_id=57.
     */
    suspend fun getChatList(token: String, lastChatID: Int = -1, limit: Int = 20): ChatDataEntity? {
        return withContext(Dispatchers.IO) {
            val helper = HttpHelper()
            helper.url = ApiUrls.chatUrl
            helper.method = HttpHelper.Method.GET

            // Despite the name, this map is assigned to helper.params; the call-specific keys are
            // added on top of the common set.
            val headers = HttpHelper.createCommonParams()
            headers["push_token"] = token
            headers["limit"] = limit.toString()
            if (lastChatID != -1) {
                headers["last_id"] = lastChatID.toString()
            }

            helper.params = headers

            return@withContext helper.requestSync("GetChatListTask", ChatDataEntity::class.java)
        }
    }

    suspend fun getUploadUrl(size: Long, mediaType: String = "image/jpeg"): UploadUrlEntity? {
        return withContext(Dispatchers.IO) {
            val helper = HttpHelper()
            helper.url = ApiUrls.storageUrl
            helper.method = HttpHelper.Method.GET

            val headers = HttpHelper.createCommonParams()
            headers["size"] = size.toString()
            headers["mime_type"] = mediaType

            helper.params = headers

            return@withContext helper.requestSync("GetUploadUrlTask", UploadUrlEntity::class.java)
        }
    }

    suspend fun sendTextMsg(
        token: String,
        contact: String,
        content: String,
        contentType: String = "text"
    ): TextMessageEntity? {
        return withContext(Dispatchers.IO) {
            val helper = HttpHelper()
            helper.url = ApiUrls.feedbackUrl
            helper.method = HttpHelper.Method.POST

            // is_test is evaluated on every call, giving "2" while AppVersion reports debug mode
            // and "1" otherwise.
            val params = HttpHelper.createCommonParams()
            params["push_token"] = token
            params["push_channel"] = "1"
            params["content_type"] = contentType
            params["content"] = content
            params["is_test"] = if (AppVersion.isDebugMode()) {
                "2"
            } else {
                "1"
            }
            params["contact"] = contact

            helper.params = params

            return@withContext helper.requestSync("SendTextMsgTask", TextMessageEntity::class.java)
        }
    }

    suspend fun upload(
        uploadUrl: String,
        filePath: String,
        mediaType: String = "image/jpeg"
    ): Boolean {
        return withContext(Dispatchers.IO) {
            // No common parameters are added here, only the target URL, file path and media type;
            // the Boolean from uploadSync is returned unchanged.
            HttpHelper().apply {
                url = uploadUrl
                this.filePath = filePath
                this.mediaType = mediaType
            }.uploadSync("UploadTask")
        }
    }
}
