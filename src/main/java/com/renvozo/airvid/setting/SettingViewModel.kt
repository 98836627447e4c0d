/*
 * Settings-screen view model that checks the feedback service for a chat message not yet stored
 * locally. It fetches the remote chat list with the fixed token, then compares it with the list
 * held in ApplicationConfig.
 */
package com.renvozo.airvid.setting

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LifecycleObserver
import com.renvozo.airvid.entity.feedback.ChatEntity
import com.renvozo.airvid.net.FeedbackAPI
import com.renvozo.airvid.utils.sp.ApplicationConfig

class SettingViewModel(application: Application) : AndroidViewModel(application), LifecycleObserver {

    /**
     * Returns the newest feedback message if it differs from the locally stored one, otherwise null.
     */
    suspend fun getNewFeedback(): ChatEntity?{
        val entity = FeedbackAPI.getChatList(token = FeedbackAPI.TOKEN)
        // A null response, null data or an empty remote list yields null.
        if(entity != null && entity.data != null && entity.data.isNotEmpty()){
            val chatList = ApplicationConfig.getFeedbackChatList()
            // Only element 0 of each list is compared, so an empty local list always lets the
            // remote message through.
            if(chatList.isNotEmpty() && chatList[0].id == entity.data[0].id){
                return null
            }
            return entity.data[0]
        }
        return null
    }

}
