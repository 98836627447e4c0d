/*
 * loadVideos queries the external video table on the fast executor through queryMedia and posts
 * the list to videoList, so observers receive it on the main thread. Until the first load ends,
 * the LiveData holds no value.
 */
package com.renvozo.airvid.album.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.provider.MediaStore
import com.renvozo.airvid.album.provider.MediaModel
import com.renvozo.airvid.utils.thread.AbsNamedRunnable
import com.renvozo.airvid.utils.thread.ThreadExecutor

/**
 * The device's videos for the album grid, newest first.
 */
class AlbumVideoViewModel(application: Application) : AndroidViewModel(application) {
    private val videoList = MutableLiveData<List<MediaModel>>()

    fun getVideoList(): LiveData<List<MediaModel>> = videoList

    fun loadVideos() = ThreadExecutor.executeFast(object : AbsNamedRunnable("LoadVideosTask") {
        override fun execute() {
            // The video type makes queryMedia add the duration column.
            videoList.postValue(queryMedia(getApplication(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaModel.MEDIA_TYPE_VIDEO))
        }
    })
}
