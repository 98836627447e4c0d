/*
 * Holds the feedback chat as one in-memory list that every method edits and returns. loadData
 * fills it from the server and appends a tip entry. addTextMsg and addImgMsg insert a pending
 * message at index 0 under a caller-chosen temporary id, and the matching send call later finds it
 * by that id to update it or flag sendError. Image sends upload the file first and then go through
 * sendTextMsg with the uploaded URL. When the lifecycle stops, failed entries are dropped and the
 * rest are saved locally.
 */
package com.renvozo.airvid.setting.feedback

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.net.Uri
import com.renvozo.airvid.R
import com.renvozo.airvid.entity.feedback.ChatDataEntity
import com.renvozo.airvid.entity.feedback.ChatEntity
import com.renvozo.airvid.net.FeedbackAPI
import com.renvozo.airvid.utils.sp.ApplicationConfig
import java.io.File

class FeedbackViewModel(application: Application) : AndroidViewModel(application), LifecycleObserver {

  private val chatEntities: MutableList<ChatEntity> by lazy {
    mutableListOf<ChatEntity>()
  }

  /**
   * Runs on ON_STOP. It removes failed entries from the live list itself, so the screen loses them
   * as well.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  private fun storeChatData2Local() {
    val chatDataEntity = ChatDataEntity()
    if (chatEntities.isNotEmpty()) {
      //非发送成功需要弃之
      val each = chatEntities.iterator()
      while (each.hasNext()) {
        val next = each.next()
        if (next.sendError) {
          each.remove()
        }
      }
    }
    chatDataEntity.data = chatEntities
    ApplicationConfig.saveFeedbackChatList(chatDataEntity)
  }

  /**
   *@param reload 是否需要重新请求数据
   */
  suspend fun loadData(reload: Boolean = true): MutableList<ChatEntity> {
    // Once any load has run, the list holds at least the tip entry, so a later call with reload
    // false returns the cache without a network call.
    if (chatEntities.isNotEmpty() && !reload) {
      return chatEntities
    }
    chatEntities.clear()
    val gid = FeedbackAPI.TOKEN
    // A null response or empty data leaves the list empty, so only the tip is added.
    FeedbackAPI.getChatList(gid)?.let { chatDataEntity ->
      return@let chatDataEntity.data?.apply {
        if (this.isNotEmpty()) {
          chatEntities.addAll(this)
        }
      }
    }
    //本地不存在聊天内容(为第一次反馈)
    val time = if (chatEntities.isNotEmpty()) {
      // The tip borrows the time of the last loaded entry; with nothing loaded it uses the current
      // time in seconds.
      chatEntities.last().time
    } else {
      System.currentTimeMillis() / 1000
    }
    //tips显示
    val tipsChat = ChatEntity("-1", "text", getApplication<Application>().getString(R.string.message_hint), 1, time)
    chatEntities.add(tipsChat)
    return chatEntities
  }

  fun addTextMsg(tmpId: String, content: String): MutableList<ChatEntity> {
    val time = System.currentTimeMillis() / 1000
    val newChat = ChatEntity(tmpId, "text", content, 2, time)
    chatEntities.add(0, newChat)
    return chatEntities
  }

  suspend fun sendTextMsg(tmpId: String, contact: String, content: String,
      contentType: String = "text"): MutableList<ChatEntity> {
    ApplicationConfig.setFeedbackContact(contact)
    val gid = FeedbackAPI.TOKEN
    val chatList = FeedbackAPI.sendTextMsg(gid, contact, content, contentType)?.let { textMessageEntity ->
      return@let textMessageEntity.data
    }
    // The lookup runs after the network call. If tmpId was never added, nothing is updated, but
    // replies are still inserted.
    var position = findPositionById(tmpId)
    if (chatList != null) {
      if (position != -1) {
        chatEntities[position].apply {
          id = chatList.id.toString()
          time = chatList.time
          uri = null
          this.content = chatList.content
          this.contentType = chatList.contentType
        }
      }
      //聊天内容不为空
      if (chatList.replies.isNotEmpty()) {
        // Replies go in front of everything in the order received.
        chatEntities.addAll(0, chatList.replies)
      }
    } else {
      if (position != -1) {
        chatEntities[position].sendError = true
      }
    }
    return chatEntities
  }

  fun addImgMsg(tmpId: String, uri: Uri, path: String): MutableList<ChatEntity> {
    val time = System.currentTimeMillis() / 1000
    val newChat = ChatEntity(tmpId, "image", path, 2, time, uri)
    chatEntities.add(0, newChat)
    return chatEntities
  }

  suspend fun sendImgMsg(tmpId: String, contact: String, uri: Uri, path: String): MutableList<ChatEntity> {
    //使用原始图片路径上传
    ApplicationConfig.setFeedbackContact(contact)
    val contentType = "image"
    val file = File(path)
    if (file.exists()) {
      // Size in whole kilobytes by integer division, so 1500 bytes gives 1.
      val size = file.length() / 1024
      FeedbackAPI.getUploadUrl(size)?.let { uploadUrlEntity ->
        val result = FeedbackAPI.upload(uploadUrlEntity.upload.url, path)
        if (result) {
          //上传成功后重新请求消息内容,字段content为图片地址
          val imgUrl = uploadUrlEntity.url.url
          // Only this path returns early. A missing file, no upload URL or a failed upload all
          // fall through to flag the message as failed.
          return sendTextMsg(tmpId, contact, imgUrl, contentType)
        }
      }
    }
    var position = findPositionById(tmpId)
    if (position != -1) {
      chatEntities[position].sendError = true
    }
    return chatEntities
  }

  /**
   * Linear scan returning the first match, or -1 when absent.
   */
  private fun findPositionById(id: String): Int {
    var position = -1
    if (chatEntities.isNotEmpty()) {
      for (i in 0 until chatEntities.size) {
        if (chatEntities[i].id == id) {
          position = i
          break
        }
      }
    }
    return position
  }
}
